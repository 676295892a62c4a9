// Stand-in of Minecraft's ClientLevel: in one process it shows the server level's entities and time; records local particles and sounds.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true, server.entitiesView(), server.blocksView());
        this.server = server;
    }

    @Override
    public long m_46467_() {
        return server.m_46467_();
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return server.m_6907_();
    }

    /** addParticle(type, x, y, z, vx, vy, vz) */
    public void m_7106_(ParticleOptions type, double x, double y, double z, double vx, double vy, double vz) {
        particles.add(type.name());
    }

    /** playLocalSound(x, y, z, sound, source, volume, pitch, delayed) */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        sounds.add(sound.name());
    }
}
