/*
 * Runs automatic turret defence on the server. At the end of a level tick, on each scan interval,
 * it finds turret entities near active players and picks a target for each. It then aims, syncs
 * visual state to clients and, once the lock has held long enough, deals damage and plays effects.
 * Per-turret state lives in static concurrent maps keyed by entity UUID, so it lasts across ticks
 * until it is cleared on target loss or pruned after a long absence. Turret-specific calls for
 * aiming, ammo and firing go through a cached reflection lookup, and a sentinel result marks any
 * failure.
 */
package com.brirevio.server;

import com.brirevio.AdvancedCIWSMod;
import com.brirevio.config.AdvancedCIWSConfig;
import com.brirevio.integration.SBWDroneDetector;
import com.brirevio.network.AdvancedCIWSNetwork;
import com.brirevio.network.VisualStatePacket;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class CIWSTargetingHandler {
    /**
     * Largest angle between the barrel direction and the aim vector that still counts as locked;
     * isAimCloseEnough compares the dot product against cos(2.5°), about 0.99905.
     */
    private static final double LOCK_ANGLE_DEGREES = 2.5D;
    /**
     * Consecutive locked scans needed before the first shot; the count lives in LOCKED_SCANS and
     * is dropped whenever lock or line of sight is lost.
     */
    private static final int LOCK_CONFIRM_SCANS = 3;
    /**
     * Minimum ticks between two debug log lines that share a key.
     */
    private static final long DEBUG_LOG_INTERVAL_TICKS = 200L;
    private static final long STATE_CLEANUP_INTERVAL_TICKS = 1200L;
    /**
     * 20 * 60 * 20 = 24000 ticks without a sighting before cleanupStaleState drops a turret's
     * entries.
     */
    private static final long STALE_STATE_TICKS = 20L * 60L * 20L;
    private static final long SOUND_INTERVAL_TICKS = 10L;
    /**
     * Upper bound for the non-firing visual sync interval; syncVisualState clamps the configured
     * interval into 2..3 ticks.
     */
    private static final int ACTIVE_VISUAL_SYNC_TICKS = 3;
    /**
     * Ticks between idle visual packets for a turret with no target.
     */
    private static final int IDLE_VISUAL_SYNC_TICKS = 20;

    /**
     * Game tick at or after which the turret may fire again; a missing entry means it may fire
     * now.
     */
    private static final Map<UUID, Long> NEXT_FIRE_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_SOUND_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_SYNC_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_VISUAL_SYNC_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, UUID> LAST_SYNC_TARGET = new ConcurrentHashMap<>();
    /**
     * Counter bumped once per firing packet so clients can advance the firing animation; removed
     * when the turret loses its target.
     */
    private static final Map<UUID, Integer> ANIMATION_TICK = new ConcurrentHashMap<>();
    /**
     * Last scan tick on which each turret was processed; this drives stale-state cleanup. Disabled
     * turrets are skipped before this map is written, so their entry ages out, and cleanup then
     * also lifts the disable after 24000 ticks.
     */
    private static final Map<UUID, Long> LAST_SEEN_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, String> LAST_TARGET_DESCRIPTION = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LOCKED_SCANS = new ConcurrentHashMap<>();
    /**
     * Keys are strings such as "engage:" plus the turret UUID, so each log site is rate-limited
     * per turret.
     */
    private static final Map<String, Long> LAST_DEBUG_LOG_TICK = new ConcurrentHashMap<>();
    /**
     * An empty Optional caches a miss, so a method a class lacks is not searched for again.
     */
    private static final Map<MethodKey, Optional<Method>> METHOD_CACHE = new ConcurrentHashMap<>();
    /**
     * Turrets that threw during a targeting tick; onLevelTick skips them until cleanup removes the
     * entry.
     */
    private static final Set<UUID> DISABLED_CIWS = ConcurrentHashMap.newKeySet();

    private CIWSTargetingHandler() {
    }

    /**
     * Turrets are found by scanning a box around each active player, widened to detection range
     * plus 32 blocks, so only turrets near some player are processed. handledCiws stops a turret
     * that is in range of two players from being ticked twice in one scan.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || event.level == null
                || event.level.m_5776_()
                || !AdvancedCIWSConfig.targetingEnabled()
                || !(event.level instanceof ServerLevel level)) {
            return;
        }

        long gameTime = level.m_46467_();
        int scanInterval = AdvancedCIWSConfig.TARGET_SCAN_INTERVAL_TICKS.get();
        // Example: with interval 5, tick 100 scans and ticks 101 to 104 return; an interval of 0
        // or 1 scans every tick.
        if (scanInterval > 1 && gameTime % scanInterval != 0L) {
            return;
        }

        // Snapshot, so the loop does not iterate the level's live player collection.
        List<ServerPlayer> players = List.copyOf(level.m_6907_());
        if (players.isEmpty()) {
            return;
        }

        Set<UUID> handledCiws = new HashSet<>();
        Map<Long, Integer> ciwsPerChunk = new HashMap<>();
        double activeRange = AdvancedCIWSConfig.DETECTION_RANGE.get() + 32.0D;
        for (ServerPlayer player : players) {
            if (!SBWDroneDetector.isActiveEntity(player)) {
                continue;
            }

            List<Entity> candidates;
            // A failed scan around one player is logged and skipped, so the other players' areas
            // are still handled.
            try {
                AABB activeBox = player.m_20191_().m_82400_(activeRange);
                candidates = new ArrayList<>(level.m_6443_(Entity.class, activeBox, SBWDroneDetector::isHpj11Ciws));
            } catch (Throwable throwable) {
                rethrowIfFatal(throwable);
                logDebug(level, "scan:" + player.m_20149_(),
                        "Advanced CIWS entity scan failed near player {}", player.m_36316_().getName());
                continue;
            }

            for (Entity ciws : candidates) {
                if (!SBWDroneDetector.isActiveEntity(ciws)) {
                    continue;
                }

                UUID ciwsUuid = ciws.m_20148_();
                // add returns false for a turret already handled in this scan.
                if (DISABLED_CIWS.contains(ciwsUuid) || !handledCiws.add(ciwsUuid)) {
                    continue;
                }

                // Caps processing per chunk per scan; with a cap of 2, the third turret found in
                // the same chunk is skipped, and which one that is depends on scan order.
                long chunkKey = ciws.m_146902_().m_45588_();
                int chunkCount = ciwsPerChunk.getOrDefault(chunkKey, 0);
                if (chunkCount >= AdvancedCIWSConfig.MAX_CIWS_PER_CHUNK.get()) {
                    logDebug(level, "chunk-limit:" + chunkKey,
                            "Advanced CIWS skipped extra H/PJ-11 systems in chunk {}", chunkKey);
                    continue;
                }

                ciwsPerChunk.put(chunkKey, chunkCount + 1);
                LAST_SEEN_TICK.put(ciwsUuid, gameTime);
                // A non-fatal throwable from one turret disables only that turret; fatal VM errors
                // still propagate.
                try {
                    handleCiwsTick(level, ciws, gameTime);
                } catch (Throwable throwable) {
                    rethrowIfFatal(throwable);
                    disableCiws(level, ciws, "targeting tick", throwable);
                }
            }
        }

        // Runs every 1200 ticks, but only on ticks that are also scan ticks, since non-scan ticks
        // returned above; with interval 7 the first match is tick 8400.
        if (gameTime % STATE_CLEANUP_INTERVAL_TICKS == 0L) {
            cleanupStaleState(gameTime);
        }
    }

    /**
     * Returns the last target description, the message set by disableCiws, or the translated
     * no-target text when the turret has none or the argument is null.
     */
    public static String debugTarget(Entity ciws) {
        if (ciws == null) {
            return Component.m_237115_("message.sbw_advanced_ciws.debug.no_target").getString();
        }
        return LAST_TARGET_DESCRIPTION.getOrDefault(ciws.m_20148_(),
                Component.m_237115_("message.sbw_advanced_ciws.debug.no_target").getString());
    }

    /**
     * Aiming and visual sync run on every scan that has a target. Firing additionally needs line
     * of sight, a lock held for LOCK_CONFIRM_SCANS consecutive scans, an expired cooldown and ammo
     * (unless ammo is not required).
     */
    private static void handleCiwsTick(ServerLevel level, Entity ciws, long gameTime) {
        // A CIWS with a controlling passenger is left to its operator
        if (!SBWDroneDetector.isActiveEntity(ciws) || ciws.m_146895_() != null) {
            // Drops lock, animation and description state, so any later target starts its lock
            // count from zero, then keeps clients updated with the idle packet.
            clearCiwsState(ciws);
            syncIdleVisualState(level, ciws, gameTime);
            return;
        }

        Optional<Entity> target = SBWDroneDetector.findTargetFor(ciws);
        if (target.isEmpty() || !SBWDroneDetector.isActiveEntity(target.get())) {
            clearCiwsState(ciws);
            setTargetUuid(ciws, "");
            syncIdleVisualState(level, ciws, gameTime);
            return;
        }

        Entity drone = target.get();
        LAST_TARGET_DESCRIPTION.put(ciws.m_20148_(), SBWDroneDetector.describe(drone));
        setTargetUuid(ciws, drone.m_20149_());

        // Aiming and both syncs happen before the fire checks, so clients see tracking even on
        // scans that do not shoot.
        AimState aimState = trackCiwsAtTarget(ciws, drone);
        syncTrackTarget(level, ciws, drone, gameTime);
        syncVisualState(level, ciws, drone, aimState, false, gameTime);

        // Losing lock or sight resets the consecutive count, so firing needs LOCK_CONFIRM_SCANS
        // fresh locked scans.
        if (!SBWDroneDetector.hasLineOfSight(ciws, drone, aimState.origin()) || !aimState.locked()) {
            LOCKED_SCANS.remove(ciws.m_20148_());
            return;
        }

        // The first locked scan gives 1 and the third gives 3, which passes. The count is not
        // reset after firing, so a held lock fires again as soon as the cooldown ends.
        int lockedScans = LOCKED_SCANS.merge(ciws.m_20148_(), 1, Integer::sum);
        if (lockedScans < LOCK_CONFIRM_SCANS) {
            return;
        }

        long nextFire = NEXT_FIRE_TICK.getOrDefault(ciws.m_20148_(), 0L);
        if (gameTime < nextFire) {
            return;
        }

        // When ammo cannot be read, REQUIRE_AMMO true gives 0 (no shot) and false gives 1, which
        // also allows the reflected gun call. A readable count of 0 with REQUIRE_AMMO false still
        // fires but skips that call.
        int ammo = getAmmoCount(ciws).orElse(AdvancedCIWSConfig.REQUIRE_AMMO.get() ? 0 : 1);
        boolean canFire = !AdvancedCIWSConfig.REQUIRE_AMMO.get() || ammo > 0;
        if (!canFire) {
            return;
        }

        boolean sbwShot = false;
        // The reflected gun call needs a living shooter, and the nearest player fills that role.
        // Damage below is applied whether or not this call succeeds.
        if (AdvancedCIWSConfig.USE_SBW_SHOOTING.get() && ammo > 0) {
            Optional<LivingEntity> shootingActor = findShootingActor(level, ciws);
            if (shootingActor.isPresent()) {
                sbwShot = fireMainGun(ciws, shootingActor.get());
            } else {
                logDebug(level, "no-shooter:" + ciws.m_20149_(),
                        "H/PJ-11 {} skipped SBW firing animation because no nearby server player was found",
                        ciws.m_20149_());
            }
        }

        // Damage, effects and the firing packet run on every permitted shot; the firing packet is
        // not held back by the sync interval.
        damageDrone(ciws, drone);
        playEffects(level, ciws, drone, aimState.origin(), gameTime);
        syncVisualState(level, ciws, drone, aimState, true, gameTime);
        // The cooldown counts from this tick; cooldown 4 at tick 100 allows the next shot at tick
        // 104.
        NEXT_FIRE_TICK.put(ciws.m_20148_(), gameTime + AdvancedCIWSConfig.FIRE_COOLDOWN_TICKS.get());
        logDebug(level, "engage:" + ciws.m_20149_(),
                "H/PJ-11 {} engaged {}{}",
                ciws.m_20149_(),
                SBWDroneDetector.describe(drone),
                sbwShot ? " with SBW firing animation" : "");
    }

    /**
     * Returns an unlocked state with zero vectors when either entity is inactive. It keeps the
     * turret's current rotation when the aim vector is non-finite or shorter than 1e-3, meaning
     * the predicted point sits on the origin.
     */
    public static AimState trackCiwsAtTarget(Entity ciws, Entity drone) {
        if (!SBWDroneDetector.isActiveEntity(ciws) || !SBWDroneDetector.isActiveEntity(drone)) {
            return new AimState(Vec3.f_82478_, Vec3.f_82478_, 0.0F, 0.0F, false);
        }

        // Prefers the reflected shoot position of the "Main" weapon; falls back when that method
        // is missing or returns a non-finite vector.
        Vec3 origin = getShootPos(ciws).orElse(ciws.m_146892_());
        // Lead the target by two ticks of its current motion
        Vec3 predicted = drone.m_20191_().m_82399_().m_82549_(drone.m_20184_().m_82490_(2.0D));
        Vec3 rawAimVector = origin.m_82505_(predicted);
        if (!isFinite(rawAimVector) || rawAimVector.m_82556_() < 1.0E-6D) {
            return new AimState(origin, Vec3.f_82478_, ciws.m_146908_(), ciws.m_146909_(), false);
        }

        // Normalised so the dot product in isAimCloseEnough equals the cosine of the angle.
        Vec3 aimVector = rawAimVector.m_82541_();
        aimAt(ciws, aimVector);
        float yaw = yawFromVector(aimVector);
        float pitch = pitchFromVector(aimVector);
        // Yaw and pitch describe the desired direction, while locked reflects where the barrel
        // points after aimAt, which can lag when the fallback rotation is step-limited.
        return new AimState(origin, aimVector, yaw, pitch, isAimCloseEnough(ciws, aimVector));
    }

    /**
     * Sends the target point, desired rotation, firing flag and animation counter to clients.
     * Non-firing packets are limited to one per interval, and firing packets always go out.
     */
    private static void syncVisualState(ServerLevel level, Entity ciws, Entity drone, AimState aimState, boolean firing, long gameTime) {
        if (!AdvancedCIWSConfig.clientTrackingEnabled() || !SBWDroneDetector.isActiveEntity(ciws) || !SBWDroneDetector.isActiveEntity(drone)) {
            return;
        }

        UUID ciwsUuid = ciws.m_20148_();
        long lastSync = LAST_VISUAL_SYNC_TICK.getOrDefault(ciwsUuid, Long.MIN_VALUE);
        // Configured 10 gives min(3, 10) = 3; configured 1 gives max(2, 1) = 2. The firing value
        // of 2 is never checked below, because firing skips the check.
        int interval = firing ? 2
                : Math.max(2, Math.min(ACTIVE_VISUAL_SYNC_TICKS, AdvancedCIWSConfig.PACKET_SYNC_INTERVAL_TICKS.get()));
        // The MIN_VALUE sentinel is tested first, because gameTime minus Long.MIN_VALUE would
        // overflow.
        if (!firing && lastSync != Long.MIN_VALUE && gameTime - lastSync < interval) {
            return;
        }

        Vec3 target = drone.m_20191_().m_82399_();
        // Only firing packets advance the counter; tracking packets resend the current value,
        // starting at 0.
        int animationTick = firing ? ANIMATION_TICK.merge(ciwsUuid, 1, Integer::sum) : ANIMATION_TICK.getOrDefault(ciwsUuid, 0);
        VisualStatePacket packet = new VisualStatePacket(
                ciws.m_19879_(),
                drone.m_19879_(),
                target.f_82479_,
                target.f_82480_,
                target.f_82481_,
                aimState.yaw(),
                aimState.pitch(),
                firing,
                animationTick
        );

        // On failure the sync tick is not recorded, so the next scan retries.
        try {
            AdvancedCIWSNetwork.sendVisualState(level, ciws, packet);
            LAST_VISUAL_SYNC_TICK.put(ciwsUuid, gameTime);
            logDebug(level, "visual:" + ciws.m_20149_(), "Advanced CIWS synced visual state {} firing={}", ciws.m_20149_(), firing);
        } catch (Throwable throwable) {
            rethrowIfFatal(throwable);
            logDebug(level, "visual-fail:" + ciws.m_20149_(), "Advanced CIWS visual state sync failed for {}", ciws.m_20149_());
        }
    }

    /**
     * The idle packet carries -1 as target id, the turret's own position and its current rotation,
     * at most once per 20 ticks. It shares LAST_VISUAL_SYNC_TICK with syncVisualState, so the two
     * kinds are throttled together.
     */
    private static void syncIdleVisualState(ServerLevel level, Entity ciws, long gameTime) {
        if (!AdvancedCIWSConfig.clientTrackingEnabled() || !SBWDroneDetector.isActiveEntity(ciws)) {
            return;
        }

        UUID ciwsUuid = ciws.m_20148_();
        long lastSync = LAST_VISUAL_SYNC_TICK.getOrDefault(ciwsUuid, Long.MIN_VALUE);
        if (lastSync != Long.MIN_VALUE && gameTime - lastSync < IDLE_VISUAL_SYNC_TICKS) {
            return;
        }

        Vec3 pos = ciws.m_20182_();
        VisualStatePacket packet = new VisualStatePacket(
                ciws.m_19879_(),
                -1,
                pos.f_82479_,
                pos.f_82480_,
                pos.f_82481_,
                ciws.m_146908_(),
                ciws.m_146909_(),
                false,
                0
        );
        AdvancedCIWSNetwork.sendVisualState(level, ciws, packet);
        LAST_VISUAL_SYNC_TICK.put(ciwsUuid, gameTime);
    }

    /**
     * Sends at once when the target differs from the last one sent, otherwise only after
     * PACKET_SYNC_INTERVAL_TICKS. clearCiwsState removes the stored target, so the next target
     * after a loss always counts as changed, including the first send while LAST_SYNC_TICK still
     * holds its sentinel.
     */
    private static void syncTrackTarget(ServerLevel level, Entity ciws, Entity drone, long gameTime) {
        if (!AdvancedCIWSConfig.clientTrackingEnabled() || !SBWDroneDetector.isActiveEntity(ciws) || !SBWDroneDetector.isActiveEntity(drone)) {
            return;
        }

        UUID ciwsUuid = ciws.m_20148_();
        UUID droneUuid = drone.m_20148_();
        UUID lastTarget = LAST_SYNC_TARGET.get(ciwsUuid);
        long lastSync = LAST_SYNC_TICK.getOrDefault(ciwsUuid, Long.MIN_VALUE);
        boolean targetChanged = !droneUuid.equals(lastTarget);
        if (!targetChanged && gameTime - lastSync < AdvancedCIWSConfig.PACKET_SYNC_INTERVAL_TICKS.get()) {
            return;
        }

        try {
            AdvancedCIWSNetwork.sendTrackTarget(level, ciws, drone);
            // Target and tick are recorded only after a successful send.
            LAST_SYNC_TARGET.put(ciwsUuid, droneUuid);
            LAST_SYNC_TICK.put(ciwsUuid, gameTime);
            logDebug(level, "packet:" + ciws.m_20149_(), "Advanced CIWS synced visual target {} -> {}",
                    ciws.m_20149_(),
                    drone.m_20149_());
        } catch (Throwable throwable) {
            rethrowIfFatal(throwable);
            logDebug(level, "packet-fail:" + ciws.m_20149_(), "Advanced CIWS visual sync failed for {}", ciws.m_20149_());
        }
    }

    private static Optional<Vec3> getShootPos(Entity ciws) {
        Object result = invoke(ciws, "getShootPos", new Class<?>[]{String.class, float.class}, "Main", 1.0F);
        // A failed call returns the sentinel, which is not a Vec3, so it maps to empty.
        return result instanceof Vec3 vec3 && isFinite(vec3) ? Optional.of(vec3) : Optional.empty();
    }

    private static Optional<Vec3> getShootVec(Entity ciws) {
        Object result = invoke(ciws, "getShootVec", new Class<?>[]{String.class, float.class}, "Main", 1.0F);
        // Normalised only when its squared length exceeds 1e-6; shorter vectors give empty, so
        // callers use their fallback.
        return result instanceof Vec3 vec3 && isFinite(vec3) && vec3.m_82556_() > 1.0E-6D ? Optional.of(vec3.m_82541_()) : Optional.empty();
    }

    private static Optional<Integer> getAmmoCount(Entity ciws) {
        Object result = invoke(ciws, "getAmmoCount", new Class<?>[]{String.class}, "Main");
        // Only an Integer counts; any other result gives empty, and handleCiwsTick applies its
        // ammo default.
        return result instanceof Integer count ? Optional.of(count) : Optional.empty();
    }

    /**
     * Prefers the turret's own auto-aim method; any result other than the failure sentinel,
     * including null from a void method, counts as handled.
     */
    private static void aimAt(Entity ciws, Vec3 aimVector) {
        if (!isFinite(aimVector) || aimVector.m_82556_() < 1.0E-6D) {
            return;
        }

        Object result = invoke(ciws, "turretAutoAimFromVector", new Class<?>[]{Vec3.class}, aimVector);
        if (result != InvokeResult.FAILED) {
            return;
        }

        // Fallback when the turret has no auto-aim method: rotate the entity a limited step per tick
        double horizontal = aimVector.m_165924_();
        // Same formulas as yawFromVector and pitchFromVector. Yaw moves at most 8 degrees and
        // pitch at most 6 per call, so a current yaw of 0 aiming toward 30 becomes 8, and lock can
        // take several scans.
        float yaw = (float) (Math.atan2(aimVector.f_82481_, aimVector.f_82479_) * 180.0D / Math.PI) - 90.0F;
        float pitch = (float) -(Math.atan2(aimVector.f_82480_, horizontal) * 180.0D / Math.PI);
        ciws.m_146922_(approachDegrees(ciws.m_146908_(), yaw, 8.0F));
        ciws.m_146926_(approachDegrees(ciws.m_146909_(), pitch, 6.0F));
    }

    private static boolean isAimCloseEnough(Entity ciws, Vec3 aimVector) {
        // Both vectors are unit length, so a dot product above cos(2.5°) ≈ 0.99905 means they are
        // under 2.5 degrees apart.
        Vec3 shootVec = getShootVec(ciws).orElse(ciws.m_20154_()).m_82541_();
        if (!isFinite(shootVec) || shootVec.m_82556_() < 1.0E-6D) {
            return false;
        }
        double dot = shootVec.m_82526_(aimVector);
        return Double.isFinite(dot) && dot > Math.cos(Math.toRadians(LOCK_ANGLE_DEGREES));
    }

    /**
     * Picks the nearest active player within detection range plus 64 blocks, comparing squared
     * distances against the squared limit. Ties go to the later player in the list, and the result
     * is empty when nobody is in range.
     */
    private static Optional<LivingEntity> findShootingActor(ServerLevel level, Entity ciws) {
        double maxDistance = AdvancedCIWSConfig.DETECTION_RANGE.get() + 64.0D;
        double bestDistance = maxDistance * maxDistance;
        ServerPlayer nearestPlayer = null;

        for (ServerPlayer player : List.copyOf(level.m_6907_())) {
            if (!SBWDroneDetector.isActiveEntity(player)) {
                continue;
            }
            double distance = player.m_20280_(ciws);
            if (distance <= bestDistance) {
                bestDistance = distance;
                nearestPlayer = player;
            }
        }

        return Optional.ofNullable(nearestPlayer);
    }

    /**
     * True whenever the reflected call ran, whatever it returned.
     */
    private static boolean fireMainGun(Entity ciws, LivingEntity shootingActor) {
        if (!SBWDroneDetector.isActiveEntity(ciws) || !SBWDroneDetector.isActiveEntity(shootingActor)) {
            return false;
        }
        Object result = invoke(ciws, "vehicleShoot", new Class<?>[]{LivingEntity.class, String.class}, shootingActor, "Main");
        return result != InvokeResult.FAILED;
    }

    private static void setTargetUuid(Entity ciws, String targetUuid) {
        if (SBWDroneDetector.isActiveEntity(ciws)) {
            invoke(ciws, "setTargetUUID", new Class<?>[]{String.class}, targetUuid);
        }
    }

    /**
     * Skips when the configured damage is zero or negative. After the hit, the target counts as
     * destroyed unless it passes both entity checks and reports health above 0; a missing health
     * method counts as 1.0.
     */
    private static void damageDrone(Entity ciws, Entity drone) {
        if (!SBWDroneDetector.isActiveEntity(ciws) || !SBWDroneDetector.isActiveEntity(drone)) {
            return;
        }

        float damage = AdvancedCIWSConfig.DAMAGE_PER_HIT.get().floatValue();
        if (damage <= 0.0F) {
            return;
        }

        DamageSource source = drone.m_269291_().m_269264_();
        // Reset invulnerability so rapid hits are not swallowed
        drone.f_19802_ = 0;
        drone.m_6469_(source, damage);
        // Set both before and after, so the next scan's hit is not absorbed by a window this hit
        // opened.
        drone.f_19802_ = 0;

        if (drone.m_6084_() && !drone.m_213877_() && reflectedHealth(drone).orElse(1.0F) > 0.0F) {
            return;
        }

        // Tries the target's own destroy method first. The entity is discarded directly when that
        // method fails, and discarded anyway for projectiles.
        if (invoke(drone, "destroy", new Class<?>[0]) == InvokeResult.FAILED || drone instanceof Projectile) {
            drone.m_146870_();
        }
    }

    private static Optional<Float> reflectedHealth(Entity drone) {
        Object result = invoke(drone, "getHealth", new Class<?>[0]);
        // Only a Float return counts as a health value.
        if (result instanceof Float value) {
            return Optional.of(value);
        }
        return Optional.empty();
    }

    /**
     * Particles spawn at the target's bounding-box point, plus a tracer puff at the origin when
     * tracers are on. Sound is throttled per turret to once per 10 ticks, and each part catches
     * its own failures so one does not stop the other.
     */
    private static void playEffects(ServerLevel level, Entity ciws, Entity drone, Vec3 origin, long gameTime) {
        if (!SBWDroneDetector.isActiveEntity(ciws) || !SBWDroneDetector.isActiveEntity(drone)) {
            return;
        }

        if (AdvancedCIWSConfig.particlesEnabled() && isFinite(origin)) {
            try {
                Vec3 target = drone.m_20191_().m_82399_();
                level.m_8767_(ParticleTypes.f_123810_, target.f_82479_, target.f_82480_, target.f_82481_, 4, 0.2D, 0.2D, 0.2D, 0.01D);
                level.m_8767_(ParticleTypes.f_175830_, target.f_82479_, target.f_82480_, target.f_82481_, 4, 0.3D, 0.3D, 0.3D, 0.02D);
                if (AdvancedCIWSConfig.ENABLE_TRACERS.get()) {
                    level.m_8767_(ParticleTypes.f_123797_, origin.f_82479_, origin.f_82480_, origin.f_82481_, 2, 0.03D, 0.03D, 0.03D, 0.05D);
                }
            } catch (Throwable throwable) {
                rethrowIfFatal(throwable);
                logDebug(level, "particles:" + ciws.m_20149_(), "Advanced CIWS particle spawn failed for {}", ciws.m_20149_());
            }
        }

        if (AdvancedCIWSConfig.soundsEnabled()) {
            long nextSound = NEXT_SOUND_TICK.getOrDefault(ciws.m_20148_(), 0L);
            if (gameTime < nextSound) {
                return;
            }
            try {
                level.m_5594_(null, ciws.m_20183_(), SoundEvents.f_11798_, SoundSource.HOSTILE, 0.9F, 1.8F);
                NEXT_SOUND_TICK.put(ciws.m_20148_(), gameTime + SOUND_INTERVAL_TICKS);
            } catch (Throwable throwable) {
                rethrowIfFatal(throwable);
                logDebug(level, "sound:" + ciws.m_20149_(), "Advanced CIWS sound playback failed for {}", ciws.m_20149_());
            }
        }
    }

    /**
     * Returns the method's result, or InvokeResult.FAILED when the entity is null or fails its
     * entity check, the method is absent, or the call throws. The sentinel lets callers tell
     * failure from a legitimate null, such as a void method's return.
     */
    private static Object invoke(Entity entity, String methodName, Class<?>[] parameterTypes, Object... args) {
        if (entity == null || entity.m_213877_()) {
            return InvokeResult.FAILED;
        }

        try {
            Optional<Method> method = METHOD_CACHE.computeIfAbsent(new MethodKey(entity.getClass(), methodName, parameterTypes), MethodKey::resolve);
            if (method.isEmpty()) {
                return InvokeResult.FAILED;
            }
            return method.get().invoke(entity, args);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return InvokeResult.FAILED;
        }
    }

    /**
     * Marks the turret disabled, clears its engagement state and target field, and stores the
     * message debugTarget will report. Timers such as NEXT_FIRE_TICK stay until stale cleanup.
     */
    private static void disableCiws(ServerLevel level, Entity ciws, String system, Throwable throwable) {
        if (ciws == null) {
            AdvancedCIWSMod.LOGGER.error("Advanced CIWS disabled unknown H/PJ-11 after {} failure", system, throwable);
            return;
        }

        UUID uuid = ciws.m_20148_();
        DISABLED_CIWS.add(uuid);
        clearCiwsState(ciws);
        LAST_TARGET_DESCRIPTION.put(uuid, "disabled after " + system + " failure");
        setTargetUuid(ciws, "");
        AdvancedCIWSMod.LOGGER.error(
                "Advanced CIWS disabled H/PJ-11 {} after {} failure. This prevents one bad CIWS instance from closing the game.",
                ciws.m_20149_(),
                system,
                throwable
        );
        logDebug(level, "disabled:" + ciws.m_20149_(), "Advanced CIWS disabled instance {}", ciws.m_20149_());
    }

    /**
     * Clears only engagement state; cooldowns, sound and sync timers, last-seen and the disabled
     * flag survive a target loss.
     */
    private static void clearCiwsState(Entity ciws) {
        if (ciws == null) {
            return;
        }
        UUID uuid = ciws.m_20148_();
        LAST_TARGET_DESCRIPTION.remove(uuid);
        LOCKED_SCANS.remove(uuid);
        LAST_SYNC_TARGET.remove(uuid);
        ANIMATION_TICK.remove(uuid);
    }

    /**
     * Drops every entry of turrets unseen for more than 24000 ticks, including the disable flag;
     * it iterates a copy while removing from the maps.
     */
    private static void cleanupStaleState(long gameTime) {
        for (Map.Entry<UUID, Long> entry : List.copyOf(LAST_SEEN_TICK.entrySet())) {
            if (gameTime - entry.getValue() <= STALE_STATE_TICKS) {
                continue;
            }

            UUID uuid = entry.getKey();
            LAST_SEEN_TICK.remove(uuid);
            NEXT_FIRE_TICK.remove(uuid);
            NEXT_SOUND_TICK.remove(uuid);
            LAST_SYNC_TICK.remove(uuid);
            LAST_VISUAL_SYNC_TICK.remove(uuid);
            LAST_SYNC_TARGET.remove(uuid);
            ANIMATION_TICK.remove(uuid);
            LAST_TARGET_DESCRIPTION.remove(uuid);
            LOCKED_SCANS.remove(uuid);
            DISABLED_CIWS.remove(uuid);
        }
    }

    /**
     * Logs at most once per key per 200 ticks, and the first call for a key always logs; a null
     * level uses tick 0.
     */
    private static void logDebug(ServerLevel level, String key, String message, Object... args) {
        if (!AdvancedCIWSConfig.debugLoggingEnabled()) {
            return;
        }

        long now = level == null ? 0L : level.m_46467_();
        long last = LAST_DEBUG_LOG_TICK.getOrDefault(key, Long.MIN_VALUE);
        if (last != Long.MIN_VALUE && now - last < DEBUG_LOG_INTERVAL_TICKS) {
            return;
        }

        LAST_DEBUG_LOG_TICK.put(key, now);
        AdvancedCIWSMod.LOGGER.info(message, args);
    }

    /**
     * Rethrows VirtualMachineError and ThreadDeath (matched by class name); every other throwable
     * returns so the caller can log it or disable the turret.
     */
    private static void rethrowIfFatal(Throwable throwable) {
        if (throwable instanceof VirtualMachineError fatal) {
            throw fatal;
        }
        if ("java.lang.ThreadDeath".equals(throwable.getClass().getName()) && throwable instanceof Error error) {
            throw error;
        }
    }

    private static boolean isFinite(Vec3 vec) {
        return vec != null && Double.isFinite(vec.f_82479_) && Double.isFinite(vec.f_82480_) && Double.isFinite(vec.f_82481_);
    }

    /**
     * Moves along the shorter way round, clamped to maxStep. Current 350, target 10, step 8: the
     * delta wraps from -340 to 20, clamps to 8, and gives 358, which is not wrapped back into
     * range.
     */
    private static float approachDegrees(float current, float target, float maxStep) {
        float delta = wrapDegrees(target - current);
        if (delta > maxStep) {
            delta = maxStep;
        }
        if (delta < -maxStep) {
            delta = -maxStep;
        }
        return current + delta;
    }

    /**
     * A vector along +z gives 0, along +x gives -90, and along -x gives 90.
     */
    private static float yawFromVector(Vec3 vector) {
        return (float) (Math.atan2(vector.f_82481_, vector.f_82479_) * 180.0D / Math.PI) - 90.0F;
    }

    /**
     * Upward vectors give negative pitch: straight up is -90 and level is 0.
     */
    private static float pitchFromVector(Vec3 vector) {
        return (float) -(Math.atan2(vector.f_82480_, vector.m_165924_()) * 180.0D / Math.PI);
    }

    /**
     * Maps into [-180, 180): 350 becomes -10 and -190 becomes 170. Java's % keeps the dividend's
     * sign, which is why both corrections are needed.
     */
    private static float wrapDegrees(float value) {
        value %= 360.0F;
        if (value >= 180.0F) {
            value -= 360.0F;
        }
        if (value < -180.0F) {
            value += 360.0F;
        }
        return value;
    }

    /**
     * Sentinel from invoke for any failure, distinct from every value a reflected method can
     * return.
     */
    private enum InvokeResult {
        FAILED
    }

    /**
     * One aim pass: shoot origin, unit or zero aim vector, desired yaw and pitch in degrees, and
     * whether the barrel is within LOCK_ANGLE_DEGREES.
     */
    public record AimState(Vec3 origin, Vec3 aimVector, float yaw, float pitch, boolean locked) {
    }

    private record MethodKey(Class<?> owner, String name, Class<?>[] parameterTypes) {
        /**
         * Finds a public method, inherited ones included, with exactly these parameter types;
         * missing or denied lookups give empty, which the cache keeps.
         */
        private Optional<Method> resolve() {
            try {
                Method method = owner.getMethod(name, parameterTypes);
                method.setAccessible(true);
                return Optional.of(method);
            } catch (NoSuchMethodException | SecurityException ignored) {
                return Optional.empty();
            }
        }

        /**
         * Overridden because a record's generated equals compares the array component by
         * reference, so the fresh parameter array built on each call would never match a cached
         * key.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof MethodKey that)) {
                return false;
            }
            return owner.equals(that.owner) && name.equals(that.name) && Arrays.equals(parameterTypes, that.parameterTypes);
        }

        /**
         * Hashes the array by content to stay consistent with equals.
         */
        @Override
        public int hashCode() {
            int result = owner.hashCode();
            result = 31 * result + name.hashCode();
            result = 31 * result + Arrays.hashCode(parameterTypes);
            return result;
        }
    }
}
