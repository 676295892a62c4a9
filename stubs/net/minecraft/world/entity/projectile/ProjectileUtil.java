// Stand-in of Minecraft's ProjectileUtil: the entity ray test.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** getEntityHitResult: the nearest entity in box, other than the shooter, whose box the segment hits within maxDistSqr; else null */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistSqr) {
        EntityHitResult best = null;
        double bestDistance = maxDistSqr;
        for (Entity entity : shooter.m_9236_().m_6443_(Entity.class, box, filter)) {
            if (entity == shooter) {
                continue;
            }
            var hit = entity.m_20191_().clip(from, to);
            if (hit.isPresent() && from.m_82505_(hit.get()).m_82556_() < bestDistance) {
                bestDistance = from.m_82505_(hit.get()).m_82556_();
                best = new EntityHitResult(entity);
            }
        }
        return best;
    }
}
