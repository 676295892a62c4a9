// Stand-in of Minecraft's ServerLevel: holds the entities and blocks, counts game time, records particles sent.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private long gameTime;

    public ServerLevel() {
        super(false, new ConcurrentHashMap<>(), new HashSet<>());
    }

    @Override
    public long m_46467_() {
        return gameTime;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return entities.values().stream().filter(entity -> entity instanceof ServerPlayer && !entity.m_213877_()).map(ServerPlayer.class::cast).toList();
    }

    /** The entity and block stores, which the client level of this process shows too. */
    public Map<Integer, Entity> entitiesView() {
        return entities;
    }

    public Set<BlockPos> blocksView() {
        return solidBlocks;
    }

    public void addFreshEntity(Entity entity) {
        entities.put(entity.m_19879_(), entity);
    }

    public void setBlockSolid(BlockPos pos) {
        solidBlocks.add(pos);
    }

    /** One tick of the world: time advances and live entities move; removed ones are kept for the status but no longer found. */
    public void tick() {
        gameTime++;
        entities.values().stream().filter(entity -> !entity.m_213877_()).forEach(Entity::tick);
    }

    /** sendParticles(type, x, y, z, count, dx, dy, dz, speed) */
    public int m_8767_(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (int i = 0; i < count; i++) {
            particles.add(type.name());
        }
        return m_6907_().size();
    }
}
