/*
 * Classifies entities from the superbwarfare mod by registry key and picks targets for HPJ-11 CIWS
 * entities. findTargetFor gathers drones inside a box grown by the detection range and sorts them
 * nearest first. It then passes up to the configured per-scan cap through isValidTarget, which
 * applies the flying-only option, the range check and the whitelist loaded for that CIWS. Owner
 * lookups try typed interfaces first and fall back to reflective getController, getOwner and
 * getOwnerUUID calls, which return empty on any failure. Public entry points gate on
 * isActiveEntity, so null, dead or removed entities yield false, empty or "invalid".
 */
package com.brirevio.integration;

import com.brirevio.config.AdvancedCIWSConfig;
import com.brirevio.data.DroneWhitelistData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class SBWDroneDetector {
    public static final ResourceLocation HPJ_11 = new ResourceLocation("superbwarfare", "hpj_11");
    public static final ResourceLocation DRONE = new ResourceLocation("superbwarfare", "drone");
    public static final ResourceLocation SWARM_DRONE = new ResourceLocation("superbwarfare", "swarm_drone");

    private SBWDroneDetector() {}

    /**
     * Only live entities whose registry key is exactly superbwarfare:hpj_11 count; the same check
     * backs the wrench and the look-at search.
     */
    public static boolean isHpj11Ciws(final Entity entity) {
        return isActiveEntity(entity) && HPJ_11.equals(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()));
    }

    public static boolean isSBWDrone(final Entity entity) {
        if (!isActiveEntity(entity)) {
            return false;
        }
        final var type = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return DRONE.equals(type) || SWARM_DRONE.equals(type);
    }

    /**
     * Swarm drones only need to fail the first state check; other drones must fail both.
     * Non-drones return false before either check runs.
     */
    public static boolean isFlyingDrone(final Entity entity) {
        if (!isSBWDrone(entity)) {
            return false;
        }
        final var key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (SWARM_DRONE.equals(key)) {
            return !entity.m_20096_();
        }
        return !entity.m_20096_() && !entity.m_20069_();
    }

    /**
     * Returns the nearest valid drone among the first MAX_TARGETS_PER_SCAN candidates by distance.
     * Returns empty for an inactive CIWS or one with no level.
     */
    public static Optional<Entity> findTargetFor(final Entity ciws) {
        if (!isActiveEntity(ciws) || ciws.m_9236_() == null) {
            return Optional.empty();
        }
        final double range = AdvancedCIWSConfig.DETECTION_RANGE.get();
        final DroneWhitelistData data = DroneWhitelistData.load(ciws);
        final Level level = ciws.m_9236_();
        // The box is a cube, so the squared-distance filter below trims its corners to a sphere; a
        // range of 64 gives a threshold of 4096.
        final AABB box = ciws.m_20191_().m_82400_(range);
        final List<Entity> candidates = new ArrayList<>(level.m_6443_(Entity.class, box,
                entity -> isSBWDrone(entity) && entity.m_20280_(ciws) <= squared(range)));
        Entity best = null;
        double bestDistance = Double.MAX_VALUE;
        int scanned = 0;
        final int maxTargets = AdvancedCIWSConfig.MAX_TARGETS_PER_SCAN.get();
        // Sorting before the cap means the cap drops the farthest drones. With a cap of 3 and five
        // drones, only the three nearest are checked, even if all three are whitelisted and the
        // other two are not.
        candidates.sort(Comparator.comparingDouble(entity -> entity.m_20280_(ciws)));
        for (final Entity candidate : candidates) {
            // scanned counts every candidate, including invalid ones, so whitelisted or grounded
            // drones use up the cap.
            if (scanned++ >= maxTargets) {
                break;
            }
            if (!isValidTarget(ciws, candidate, data)) {
                continue;
            }
            final double distance = candidate.m_20280_(ciws);
            // The list is ascending, so the first valid candidate is already the nearest; the
            // strict less-than keeps it against later ties.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return Optional.ofNullable(best);
    }

    /**
     * Repeats the drone and range checks so the result holds even when called apart from
     * findTargetFor. The whitelist's isWhitelisted receives the entity, both owner lookups and the
     * two config flags, and a true answer rejects the drone.
     */
    public static boolean isValidTarget(final Entity ciws, final Entity candidate, final DroneWhitelistData data) {
        if (!isActiveEntity(ciws) || candidate == ciws || !isSBWDrone(candidate)) {
            return false;
        }
        if (AdvancedCIWSConfig.TARGET_ONLY_FLYING_DRONES.get() && !isFlyingDrone(candidate)) {
            return false;
        }
        if (candidate.m_20280_(ciws) > squared(AdvancedCIWSConfig.DETECTION_RANGE.get())) {
            return false;
        }
        final Optional<UUID> ownerUuid = getDroneOwnerUuid(candidate);
        final Optional<String> ownerName = getDroneOwnerName(candidate);
        return !data.isWhitelisted(
                candidate,
                ownerUuid,
                ownerName,
                AdvancedCIWSConfig.ALLOW_NAME_WHITELIST.get(),
                AdvancedCIWSConfig.ALLOW_OWNER_WHITELIST.get());
    }

    /**
     * Lookup order is live controller entity, projectile owner, ownable owner, then a reflective
     * getOwner that must return a live entity. The first hit wins, so a controlled drone reports
     * its controller's name.
     */
    public static Optional<String> getDroneOwnerName(final Entity drone) {
        final Optional<Entity> controller = getControllerEntity(drone);
        if (controller.isPresent()) {
            return Optional.of(controller.get().m_7755_().getString());
        }
        if (drone instanceof Projectile projectile && projectile.m_19749_() != null) {
            return Optional.of(projectile.m_19749_().m_7755_().getString());
        }
        if (drone instanceof OwnableEntity ownable && ownable.m_269323_() != null) {
            return Optional.of(ownable.m_269323_().m_7755_().getString());
        }
        return reflectEntity(drone, "getOwner").map(owner -> owner.m_7755_().getString());
    }

    /**
     * This order differs from the name lookup: the stored owner UUID comes first and the
     * controller last. For a controlled drone, the name and the UUID can therefore refer to
     * different entities.
     */
    public static Optional<UUID> getDroneOwnerUuid(final Entity drone) {
        if (drone instanceof OwnableEntity ownable && ownable.m_21805_() != null) {
            return Optional.of(ownable.m_21805_());
        }
        if (drone instanceof Projectile projectile && projectile.m_19749_() != null) {
            return Optional.of(projectile.m_19749_().m_20148_());
        }
        final Optional<UUID> reflectedOwner = reflectUuid(drone, "getOwnerUUID");
        if (reflectedOwner.isPresent()) {
            return reflectedOwner;
        }
        return getControllerEntity(drone).map(Entity::m_20148_);
    }

    /**
     * getMethod finds only public methods, inherited ones included. A missing method, an access
     * failure or an exception thrown by the getter yields empty, as does a returned entity that is
     * dead or removed.
     */
    private static Optional<Entity> getControllerEntity(final Entity drone) {
        if (!isActiveEntity(drone)) {
            return Optional.empty();
        }
        try {
            final Method method = drone.getClass().getMethod("getController");
            final Object value = method.invoke(drone);
            return value instanceof Entity controller && isActiveEntity(controller) ? Optional.of(controller) : Optional.empty();
        } catch (final ReflectiveOperationException | RuntimeException ignored) {
            return Optional.empty();
        }
    }

    /**
     * Casts a ray from the eye along the look direction for maxDistance and returns the first live
     * HPJ-11 it crosses. If the ray finds none, falls back to the nearest HPJ-11 around the
     * player, even one behind them.
     */
    public static Optional<Entity> findLookedAtCiws(final ServerPlayer player, final double maxDistance) {
        if (!isActiveEntity(player) || player.m_9236_() == null) {
            return Optional.empty();
        }
        final Vec3 eye = player.m_146892_();
        final Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(maxDistance));
        // The box stretches from the player along the look vector and is padded by 1.5 so entities
        // slightly off the ray are still tested.
        final AABB searchBox = player.m_20191_()
                .m_82369_(player.m_20154_().m_82490_(maxDistance))
                .m_82400_(1.5D);
        final EntityHitResult hit = ProjectileUtil.m_37287_(
                player, eye, end, searchBox, entity -> isHpj11Ciws(entity) && entity.m_6084_(), maxDistance * maxDistance);
        if (hit != null && isHpj11Ciws(hit.m_82443_())) {
            return Optional.of(hit.m_82443_());
        }
        // The fallback uses a cube grown by maxDistance and ranks by squared distance to the
        // player, ignoring facing.
        return player.m_9236_().m_6443_(Entity.class, player.m_20191_().m_82400_(maxDistance), SBWDroneDetector::isHpj11Ciws)
                .stream()
                .min(Comparator.comparingDouble(entity -> entity.m_20280_(player)));
    }

    /**
     * Traces blocks only, from the muzzle to the centre of the target's box. Fluids are ignored
     * and entities are not part of the clip, so another entity in the way does not block sight.
     */
    public static boolean hasLineOfSight(final Entity ciws, final Entity target, final Vec3 muzzle) {
        if (!isActiveEntity(ciws) || !isActiveEntity(target) || muzzle == null || ciws.m_9236_() == null) {
            return false;
        }
        final HitResult result = ciws.m_9236_().m_45547_(new ClipContext(
                muzzle,
                target.m_20191_().m_82399_(),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                ciws));
        // Any result other than a block hit, including a miss, counts as a clear line.
        return result.m_6662_() != HitResult.Type.BLOCK;
    }

    /**
     * Builds a one-line string from the registry key, the custom name if set (otherwise the
     * default name), the owner, and the UUID string.
     */
    public static String describe(final Entity entity) {
        if (!isActiveEntity(entity)) {
            return "invalid";
        }
        final var type = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        final String name = entity.m_8077_() && entity.m_7770_() != null
                ? entity.m_7770_().getString()
                : entity.m_7755_().getString();
        // Falls back to the owner UUID only when no owner name resolves, then to "none".
        final String owner = getDroneOwnerName(entity).or(() -> getDroneOwnerUuid(entity).map(UUID::toString)).orElse("none");
        return type + " name=" + name + " owner=" + owner + " uuid=" + entity.m_20149_();
    }

    private static Optional<Entity> reflectEntity(final Entity entity, final String methodName) {
        if (!isActiveEntity(entity)) {
            return Optional.empty();
        }
        try {
            final Method method = entity.getClass().getMethod(methodName);
            final Object value = method.invoke(entity);
            return value instanceof Entity resolved && isActiveEntity(resolved) ? Optional.of(resolved) : Optional.empty();
        } catch (final ReflectiveOperationException | RuntimeException ignored) {
            return Optional.empty();
        }
    }

    private static Optional<UUID> reflectUuid(final Entity entity, final String methodName) {
        if (!isActiveEntity(entity)) {
            return Optional.empty();
        }
        try {
            final Method method = entity.getClass().getMethod(methodName);
            final Object value = method.invoke(entity);
            return value instanceof UUID uuid ? Optional.of(uuid) : Optional.empty();
        } catch (final ReflectiveOperationException | RuntimeException ignored) {
            return Optional.empty();
        }
    }

    /**
     * The liveness gate used throughout: the entity must be non-null, alive and not removed.
     */
    public static boolean isActiveEntity(final Entity entity) {
        return entity != null && entity.m_6084_() && !entity.m_213877_();
    }

    private static double squared(final double value) {
        return value * value;
    }
}
