// Stand-in of Minecraft's Level: its entities, the solid blocks the host placed, game time, and the sounds asked of it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

public abstract class Level {
    /** Particles and sounds asked of this level, by name, oldest first. */
    public final List<String> particles = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();
    protected final Map<Integer, Entity> entities;
    protected final Set<BlockPos> solidBlocks;
    private final boolean clientSide;

    protected Level(boolean clientSide, Map<Integer, Entity> entities, Set<BlockPos> solidBlocks) {
        this.clientSide = clientSide;
        this.entities = entities;
        this.solidBlocks = solidBlocks;
    }

    /** getGameTime() */
    public abstract long m_46467_();

    /** isClientSide() */
    public boolean m_5776_() {
        return clientSide;
    }

    /** players() */
    public abstract List<? extends Player> m_6907_();

    /** getEntitiesOfClass(Class, AABB, Predicate): live entities of the class whose box meets the area */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.m_213877_() && type.isInstance(entity) && entity.m_20191_().intersects(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** getEntity(int id): null when absent or removed */
    public Entity m_6815_(int id) {
        Entity entity = entities.get(id);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities.values());
    }

    /** clip(ClipContext): the nearest solid block the segment hits, else a MISS at its end */
    public HitResult m_45547_(ClipContext context) {
        HitResult result = new HitResult(HitResult.Type.MISS);
        double best = Double.MAX_VALUE;
        for (BlockPos pos : solidBlocks) {
            var hit = new AABB(pos.x(), pos.y(), pos.z(), pos.x() + 1, pos.y() + 1, pos.z() + 1).clip(context.from(), context.to());
            if (hit.isPresent() && context.from().m_82505_(hit.get()).m_82556_() < best) {
                best = context.from().m_82505_(hit.get()).m_82556_();
                result = new HitResult(HitResult.Type.BLOCK);
            }
        }
        return result;
    }

    /** playSound(except, pos, sound, source, volume, pitch) */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound.name());
    }
}
