/*
 * Drives client-side CIWS turret visuals. trackTarget and visualState store one state per CIWS
 * entity id. Each client tick's END phase turns the turret toward its target and plays firing
 * particles and sounds. States are dropped when they time out, when the keyed entity stops passing
 * SBWDroneDetector's checks, or when their update throws. Turret getters and setters are reached
 * by reflection, with Method lookups cached by class, name and parameter types, and entity
 * rotation is the fallback when those calls fail.
 */
package com.brirevio.client;

import com.brirevio.AdvancedCIWSMod;
import com.brirevio.config.AdvancedCIWSConfig;
import com.brirevio.integration.SBWDroneDetector;
import com.brirevio.network.VisualStatePacket;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

@OnlyIn(Dist.CLIENT)
public final class ClientCIWSTrackingHandler {
    /**
     * A state lives 20 ticks past its last update: expiresAt is now + 20 and removal needs
     * expiresAt < now, so an update at tick 100 is last applied on tick 120 and dropped on tick
     * 121.
     */
    private static final int TRACK_TIMEOUT_TICKS = 20;
    /**
     * Firing visuals run while firingUntil >= now, so a firing update at tick 100 shows them on
     * ticks 100 through 106 unless a later update replaces the state.
     */
    private static final int FIRING_TIMEOUT_TICKS = 6;
    /**
     * Checked only in visualState: once the map holds more than this many entries, every state is
     * discarded before the new one is added.
     */
    private static final int MAX_ACTIVE_TARGETS = 256;
    private static final long ERROR_LOG_INTERVAL_TICKS = 200L;
    /**
     * Keyed by CIWS entity id, each value replaced wholesale on update; being a ConcurrentHashMap,
     * puts made while the tick loop iterates and removes do not throw
     * ConcurrentModificationException.
     */
    private static final Map<Integer, ActiveVisualState> ACTIVE_STATES = new ConcurrentHashMap<>();
    private static final Map<MethodKey, Method> METHOD_CACHE = new ConcurrentHashMap<>();
    /**
     * Starts at 0, so no error is logged until world time reaches at least 200.
     */
    private static long lastErrorLogTick;

    private ClientCIWSTrackingHandler() {
    }

    /**
     * Starts a fresh state with zero synced angles and no firing window; the stored position is
     * the drone's when it is active, otherwise Vec3.f_82478_, used only if the drone cannot be
     * re-resolved on a tick.
     */
    public static void trackTarget(int ciwsId, int droneId) {
        // Negative ids are rejected here; elsewhere a negative targetId means there is no drone to
        // look up.
        if (!AdvancedCIWSConfig.clientTrackingEnabled() || ciwsId < 0 || droneId < 0) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null || minecraft.f_91073_ == null) {
            return;
        }

        Entity drone = minecraft.f_91073_.m_6815_(droneId);
        Vec3 targetPosition = SBWDroneDetector.isActiveEntity(drone)
                ? drone.m_20191_().m_82399_()
                : Vec3.f_82478_;

        long now = minecraft.f_91073_.m_46467_();
        ACTIVE_STATES.put(ciwsId, new ActiveVisualState(droneId, targetPosition, 0.0F, 0.0F, now + TRACK_TIMEOUT_TICKS, 0L, 0));
    }

    /**
     * Replaces the state for packet.ciwsId() with the server's target, position, angles and firing
     * flag; a non-firing packet sets firingUntil to 0, ending firing visuals at once.
     */
    public static void visualState(VisualStatePacket packet) {
        if (!AdvancedCIWSConfig.clientTrackingEnabled() || packet == null || packet.ciwsId() < 0) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null || minecraft.f_91073_ == null) {
            return;
        }

        if (ACTIVE_STATES.size() > MAX_ACTIVE_TARGETS) {
            ACTIVE_STATES.clear();
        }

        long now = minecraft.f_91073_.m_46467_();
        long firingUntil = packet.firing() ? now + FIRING_TIMEOUT_TICKS : 0L;
        ACTIVE_STATES.put(packet.ciwsId(), new ActiveVisualState(
                packet.targetId(),
                packet.targetPosition(),
                packet.yaw(),
                packet.pitch(),
                now + TRACK_TIMEOUT_TICKS,
                firingUntil,
                packet.animationTick()));

        if (AdvancedCIWSConfig.debugLoggingEnabled()) {
            AdvancedCIWSMod.LOGGER.debug("Advanced CIWS client received visual state ciws={} target={} firing={}", packet.ciwsId(), packet.targetId(), packet.firing());
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !AdvancedCIWSConfig.clientTrackingEnabled()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // With no f_91073_ every state is discarded, so none is applied once f_91073_ is set
        // again.
        if (minecraft.f_91073_ == null) {
            ACTIVE_STATES.clear();
            return;
        }

        long now = minecraft.f_91073_.m_46467_();
        Iterator<Map.Entry<Integer, ActiveVisualState>> iterator = ACTIVE_STATES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ActiveVisualState> entry = iterator.next();
            ActiveVisualState state = entry.getValue();
            if (state.expiresAt() < now) {
                iterator.remove();
                continue;
            }

            Entity ciws = minecraft.f_91073_.m_6815_(entry.getKey());
            // The keyed entity must be active and pass isHpj11Ciws; otherwise its state is removed
            // at once instead of waiting for expiry.
            if (!SBWDroneDetector.isActiveEntity(ciws) || !SBWDroneDetector.isHpj11Ciws(ciws)) {
                iterator.remove();
                continue;
            }

            try {
                // The live drone position is re-read each tick so aim follows movement between
                // packets; the synced targetPosition is used when targetId is negative or the
                // drone is not active.
                Entity drone = state.targetId() >= 0 ? minecraft.f_91073_.m_6815_(state.targetId()) : null;
                Vec3 targetPosition = SBWDroneDetector.isActiveEntity(drone)
                        ? drone.m_20191_().m_82399_()
                        : state.targetPosition();
                applySmoothAim(ciws, targetPosition, state.yaw(), state.pitch());

                if (state.firingUntil() >= now) {
                    playFiringVisuals(minecraft, ciws, targetPosition, now);
                }
            } catch (Throwable throwable) {
                rethrowIfFatal(throwable);
                iterator.remove();
                logClientTrackingError(now, throwable);
            }
        }
    }

    /**
     * Aims at targetPosition when the vector between origin and target is usable, else keeps the
     * synced angles, then turns at most 18 degrees of yaw and 14 of pitch per call.
     */
    private static void applySmoothAim(Entity ciws, Vec3 targetPosition, float syncedYaw, float syncedPitch) {
        // Origin falls back to m_146892_ when getShootPos cannot be called or returns a non-finite
        // value.
        Vec3 origin = getShootPos(ciws).orElse(ciws.m_146892_());
        Vec3 vector = origin.m_82505_(targetPosition);
        float targetYaw = syncedYaw;
        float targetPitch = syncedPitch;
        // A non-finite vector, or one whose m_82556_ is at or below 1.0E-6, would give meaningless
        // angles, so the synced yaw and pitch are kept.
        if (isFinite(vector) && vector.m_82556_() > 1.0E-6D) {
            double horizontal = vector.m_165924_();
            // Yaw example: a vector of (0, 0, 1) gives atan2(1, 0) = 90 degrees, minus 90 = 0; a
            // vector of (1, 0, 0) gives 0 - 90 = -90.
            targetYaw = (float) (Math.atan2(vector.f_82481_, vector.f_82479_) * 180.0D / Math.PI) - 90.0F;
            // Pitch is negated, so a positive y component gives a negative pitch; (0, 1, 1) gives
            // -45.
            targetPitch = (float) -(Math.atan2(vector.f_82480_, horizontal) * 180.0D / Math.PI);
        }

        // Current angles come from the turret getters when they return a Float, else from
        // m_146908_ and m_146909_.
        float currentYaw = getFloat(ciws, "getTurretYRot").orElse(ciws.m_146908_());
        float currentPitch = getFloat(ciws, "getTurretXRot").orElse(ciws.m_146909_());
        float nextYaw = approachDegrees(currentYaw, targetYaw, 18.0F);
        float nextPitch = approachDegrees(currentPitch, targetPitch, 14.0F);

        // A void setter yields null from Method.invoke, which is not FAILED, so the entity
        // fallback runs only when the setter is missing or the call throws.
        if (invoke(ciws, "setTurretYRot", new Class<?>[]{float.class}, nextYaw) == InvokeResult.FAILED) {
            ciws.m_146922_(nextYaw);
        }
        if (invoke(ciws, "setTurretXRot", new Class<?>[]{float.class}, nextPitch) == InvokeResult.FAILED) {
            ciws.m_146926_(nextPitch);
        }
    }

    /**
     * Particles spawn on even ticks and the sound on every sixth tick; a firing window of ticks
     * 100 to 106 gives particles on 100, 102, 104 and 106 and sound on 102.
     */
    private static void playFiringVisuals(Minecraft minecraft, Entity ciws, Vec3 targetPosition, long now) {
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        Vec3 origin = getShootPos(ciws).orElse(ciws.m_146892_());
        if (AdvancedCIWSConfig.particlesEnabled() && isFinite(origin) && isFinite(targetPosition) && now % 2L == 0L) {
            minecraft.f_91073_.m_7106_(ParticleTypes.f_123797_, origin.f_82479_, origin.f_82480_, origin.f_82481_, 0.0D, 0.0D, 0.0D);
            if (AdvancedCIWSConfig.ENABLE_TRACERS.get()) {
                // dir, built from targetPosition, origin and the factor 0.35, offsets the tracer's
                // start point and also serves as its velocity.
                Vec3 dir = targetPosition.m_82546_(origin).m_82541_().m_82490_(0.35D);
                minecraft.f_91073_.m_7106_(ParticleTypes.f_175830_, origin.f_82479_ + dir.f_82479_, origin.f_82480_ + dir.f_82480_, origin.f_82481_ + dir.f_82481_, dir.f_82479_, dir.f_82480_, dir.f_82481_);
            }
        }

        if (AdvancedCIWSConfig.soundsEnabled() && now % 6L == 0L) {
            minecraft.f_91073_.m_7785_(ciws.m_20185_(), ciws.m_20186_(), ciws.m_20189_(), SoundEvents.f_11798_, SoundSource.HOSTILE, 0.35F, 1.8F, false);
        }
    }

    private static Optional<Vec3> getShootPos(Entity ciws) {
        // Calls getShootPos("Main", 1.0F); the FAILED marker, any non-Vec3 result or a non-finite
        // vector becomes empty.
        Object result = invoke(ciws, "getShootPos", new Class<?>[]{String.class, float.class}, "Main", 1.0F);
        return result instanceof Vec3 vec3 && isFinite(vec3) ? Optional.of(vec3) : Optional.empty();
    }

    private static Optional<Float> getFloat(Entity entity, String methodName) {
        Object result = invoke(entity, methodName, new Class<?>[0]);
        // Only a boxed Float counts; FAILED or any other type gives empty.
        return result instanceof Float value ? Optional.of(value) : Optional.empty();
    }

    /**
     * Returns the method's result, or FAILED when the entity is null, m_213877_() is true, no
     * public method matches, or the call throws; the marker keeps failure distinct from a null
     * return.
     */
    private static Object invoke(Entity entity, String methodName, Class<?>[] parameterTypes, Object... args) {
        if (entity == null || entity.m_213877_()) {
            return InvokeResult.FAILED;
        }

        try {
            // The runtime class is part of the key, so each entity subclass gets its own cache
            // entry.
            MethodKey key = new MethodKey(entity.getClass(), methodName, List.of(parameterTypes));
            Method method = METHOD_CACHE.computeIfAbsent(key, MethodKey::resolve);
            if (method == null) {
                return InvokeResult.FAILED;
            }
            return method.invoke(entity, args);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            return InvokeResult.FAILED;
        }
    }

    private static void logClientTrackingError(long now, Throwable throwable) {
        // Needs debug logging and at least 200 ticks since the last logged error; a suppressed
        // error leaves lastErrorLogTick unchanged.
        if (!AdvancedCIWSConfig.debugLoggingEnabled() || now - lastErrorLogTick < ERROR_LOG_INTERVAL_TICKS) {
            return;
        }

        lastErrorLogTick = now;
        AdvancedCIWSMod.LOGGER.warn("Advanced CIWS client visual tracking skipped an invalid entity update", throwable);
    }

    private static void rethrowIfFatal(Throwable throwable) {
        // VirtualMachineError such as OutOfMemoryError propagates out of the tick loop instead of
        // being swallowed.
        if (throwable instanceof VirtualMachineError vmError) {
            throw vmError;
        }
        // ThreadDeath is matched by class name rather than by type.
        if ("java.lang.ThreadDeath".equals(throwable.getClass().getName()) && throwable instanceof Error error) {
            throw error;
        }
    }

    private static boolean isFinite(Vec3 vec3) {
        return vec3 != null && Double.isFinite(vec3.f_82479_) && Double.isFinite(vec3.f_82480_) && Double.isFinite(vec3.f_82481_);
    }

    /**
     * Steps along the shorter arc, capped at maxStep: current 170 and target -170 give a wrapped
     * delta of 20, capped to 18, returning 188, which is not wrapped back into range.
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
     * Java's % keeps the dividend's sign, giving a value in (-360, 360) that the shifts move into
     * [-180, 180): 190 becomes -170 and -200 becomes 160.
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
     * Marker returned by invoke so callers can tell failure apart from any real result, null
     * included.
     */
    private enum InvokeResult {
        FAILED
    }

    /**
     * expiresAt and firingUntil are world times compared with m_46467_; firingUntil 0 means not
     * firing, and a negative targetId means no drone to re-resolve.
     */
    private record ActiveVisualState(int targetId, Vec3 targetPosition, float yaw, float pitch, long expiresAt, long firingUntil, int animationTick) {
    }

    /**
     * Resolves only public methods, including inherited ones. A missing method yields null, which
     * computeIfAbsent does not store. The parameter types are held as a list, which records compare
     * by content, so a lookup of the same class, name and types hits the cache.
     */
    private record MethodKey(Class<?> owner, String name, List<Class<?>> parameterTypes) {
        private Method resolve() {
            try {
                Method method = owner.getMethod(name, parameterTypes.toArray(new Class<?>[0]));
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException | SecurityException exception) {
                return null;
            }
        }
    }
}
