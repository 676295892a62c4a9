/*
 * Declares the mod's common config spec under an advanced_ciws section and exposes each setting as
 * a static value handle, all built once in the static initializer. register attaches the spec to
 * the mod loading context under a fixed file name, and values are read through get when used.
 * Several settings have a legacy duplicate, and the helper methods combine each pair: targeting
 * and client tracking need every related flag true, particles and sounds need the legacy master
 * toggle plus their own flag, and debug logging turns on if either of its two flags is true.
 */
package com.brirevio.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public final class AdvancedCIWSConfig {
    /**
     * Built only after every value below has been defined between push and pop, so all keys sit
     * inside the advanced_ciws section.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Setting either this or ENABLE_DRONE_DEFENSE to false makes targetingEnabled return false.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLE_TARGETING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_DRONE_DEFENSE;
    public static final ForgeConfigSpec.IntValue DETECTION_RANGE;
    public static final ForgeConfigSpec.IntValue FIRE_COOLDOWN_TICKS;
    /**
     * TARGET_SCAN_INTERVAL_TICKS and SCAN_INTERVAL_TICKS share the same default and bounds, and no
     * helper here combines them, so which one takes effect depends on the code that reads it.
     */
    public static final ForgeConfigSpec.IntValue TARGET_SCAN_INTERVAL_TICKS;
    public static final ForgeConfigSpec.IntValue SCAN_INTERVAL_TICKS;
    /**
     * Defaults to 5 ticks, within bounds of 1 to 200.
     */
    public static final ForgeConfigSpec.IntValue PACKET_SYNC_INTERVAL_TICKS;
    public static final ForgeConfigSpec.IntValue MAX_TARGETS_PER_SCAN;
    public static final ForgeConfigSpec.IntValue MAX_CIWS_PER_CHUNK;
    /**
     * Shown in the debug command output alongside DETECTION_RANGE and FIRE_COOLDOWN_TICKS.
     */
    public static final ForgeConfigSpec.BooleanValue REQUIRE_AMMO;
    public static final ForgeConfigSpec.BooleanValue USE_SBW_SHOOTING;
    public static final ForgeConfigSpec.DoubleValue DAMAGE_PER_HIT;
    public static final ForgeConfigSpec.BooleanValue TARGET_ONLY_FLYING_DRONES;
    public static final ForgeConfigSpec.BooleanValue ALLOW_OWNER_WHITELIST;
    public static final ForgeConfigSpec.BooleanValue ALLOW_NAME_WHITELIST;

    public static final ForgeConfigSpec.BooleanValue ENABLE_RADAR_RENDERER;
    public static final ForgeConfigSpec.BooleanValue ENABLE_TRACERS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_PARTICLES;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SOUNDS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CLIENT_TRACKING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_TARGET_EFFECTS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_DEBUG_LOGGING;
    /**
     * Either this flag or ENABLE_DEBUG_LOGGING on its own is enough to enable debugLoggingEnabled.
     */
    public static final ForgeConfigSpec.BooleanValue DEBUG_LOGGING;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Every key defined until pop is nested under the advanced_ciws section of the TOML file.
        builder.push("advanced_ciws");

        ENABLE_TARGETING = builder.comment("Enable automatic anti-drone targeting for SBW H/PJ-11 CIWS entities.")
                .define("enableTargeting", true);
        ENABLE_DRONE_DEFENSE = builder.comment("Legacy alias for enableTargeting. Leave true unless you need to disable older configs.")
                .define("enableDroneDefense", true);
        // defineInRange attaches bounds to the value, here a default of 96 held between 8 and 512
        // blocks by the spec's validation.
        DETECTION_RANGE = builder.comment("Maximum drone detection range in blocks.")
                .defineInRange("detectionRange", 96, 8, 512);
        FIRE_COOLDOWN_TICKS = builder.comment("Minimum ticks between automatic CIWS shots.")
                .defineInRange("fireCooldownTicks", 6, 1, 200);
        TARGET_SCAN_INTERVAL_TICKS = builder.comment("Ticks between server-side CIWS target scans. Higher values reduce load in large modpacks.")
                .defineInRange("targetScanIntervalTicks", 10, 1, 200);
        SCAN_INTERVAL_TICKS = builder.comment("Legacy scan interval. Kept for old configs; targetScanIntervalTicks is used by new builds.")
                .defineInRange("scanIntervalTicks", 10, 1, 200);
        PACKET_SYNC_INTERVAL_TICKS = builder.comment("Minimum ticks between visual target sync packets for the same CIWS.")
                .defineInRange("packetSyncIntervalTicks", 5, 1, 200);
        MAX_TARGETS_PER_SCAN = builder.comment("Maximum drone candidates evaluated per CIWS scan.")
                .defineInRange("maxTargetsPerScan", 64, 1, 512);
        MAX_CIWS_PER_CHUNK = builder.comment("Maximum active CIWS systems processed per chunk during one scan pass.")
                .defineInRange("maxCiwsPerChunk", 4, 1, 64);
        REQUIRE_AMMO = builder.comment("When true, only fire through SBW's weapon system if the CIWS has main-gun ammo.")
                .define("requireAmmo", true);
        USE_SBW_SHOOTING = builder.comment("When true, calls SBW's internal vehicleShoot method with a nearby server player context so the CIWS shows its normal firing animation.")
                .define("useSbwShooting", true);
        // The lower bound of 0.0 is allowed, and the default of 8.0 is a double within 0 to 1000.
        DAMAGE_PER_HIT = builder.comment("Direct damage applied to the locked drone after each valid automatic shot.")
                .defineInRange("damagePerHit", 8.0D, 0.0D, 1000.0D);
        TARGET_ONLY_FLYING_DRONES = builder.comment("When true, ignore SBW drone entities that are landed or in water.")
                .define("targetOnlyFlyingDrones", true);
        ALLOW_OWNER_WHITELIST = builder.comment("Allow owner UUID whitelist checks when SBW exposes drone ownership.")
                .define("allowOwnerWhitelist", true);
        ALLOW_NAME_WHITELIST = builder.comment("Allow custom drone name whitelist checks.")
                .define("allowNameWhitelist", true);

        ENABLE_RADAR_RENDERER = builder.comment("Enable client-side CIWS visual target tracking/radar-style sync.")
                .define("enableRadarRenderer", true);
        ENABLE_TRACERS = builder.comment("Enable CIWS tracer-style visual effects when present.")
                .define("enableTracers", true);
        ENABLE_PARTICLES = builder.comment("Enable lock-on particles.")
                .define("enableParticles", true);
        ENABLE_SOUNDS = builder.comment("Enable targeting and firing sounds from this addon.")
                .define("enableSounds", true);
        // Read only through clientTrackingEnabled in this class, where it must be true together
        // with ENABLE_RADAR_RENDERER and targeting.
        ENABLE_CLIENT_TRACKING = builder.comment("Legacy visual-only client turret tracking toggle. Must be enabled together with enableRadarRenderer.")
                .define("enableClientTracking", true);
        ENABLE_TARGET_EFFECTS = builder.comment("Legacy master toggle for lock-on particles and vanilla targeting sounds.")
                .define("enableTargetEffects", true);
        ENABLE_DEBUG_LOGGING = builder.comment("Enable throttled diagnostic logging for targeting, packets, renderer/client tracking and scan failures.")
                .define("enableDebugLogging", false);
        DEBUG_LOGGING = builder.comment("Legacy debug logging toggle. enableDebugLogging is preferred.")
                .define("debugLogging", false);

        builder.pop();
        SPEC = builder.build();
    }

    private AdvancedCIWSConfig() {
    }

    public static void register() {
        // COMMON places one file shared by client and server sides, and the explicit file name is
        // used instead of a derived default.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC, "sbw_advanced_ciws-common.toml");
    }

    public static boolean targetingEnabled() {
        // Both flags default to true, so turning off either one disables targeting; for example
        // enableTargeting=true with enableDroneDefense=false gives false.
        return ENABLE_TARGETING.get() && ENABLE_DRONE_DEFENSE.get();
    }

    public static boolean clientTrackingEnabled() {
        // All three must hold: targeting on, the renderer flag and the legacy tracking toggle;
        // disabling targeting therefore also disables client tracking.
        return targetingEnabled() && ENABLE_RADAR_RENDERER.get() && ENABLE_CLIENT_TRACKING.get();
    }

    public static boolean particlesEnabled() {
        // The legacy master toggle gates particles; with enableTargetEffects=false,
        // enableParticles=true still yields false.
        return ENABLE_TARGET_EFFECTS.get() && ENABLE_PARTICLES.get();
    }

    public static boolean soundsEnabled() {
        // Same pattern as particlesEnabled: the master toggle and the sound flag must both be
        // true.
        return ENABLE_TARGET_EFFECTS.get() && ENABLE_SOUNDS.get();
    }

    public static boolean debugLoggingEnabled() {
        // Uses OR rather than AND, so setting either the new or the legacy flag to true enables
        // logging; both default to false.
        return ENABLE_DEBUG_LOGGING.get() || DEBUG_LOGGING.get();
    }
}
