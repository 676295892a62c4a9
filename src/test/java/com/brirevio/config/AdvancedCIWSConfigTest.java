/*
 * Checks how the config flags combine into the derived switches and that the per-chunk turret cap
 * limits targeting. Each test calls TestGame.world() before it sets any value, even where the
 * world itself is not used.
 */
package com.brirevio.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirevio.TestGame;

import example.GameWorld;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import superbwarfare.Hpj11Turret;

class AdvancedCIWSConfigTest {
    @Test
    void flagPairsCombineAsDocumented() {
        TestGame.world();
        AdvancedCIWSConfig.ENABLE_DRONE_DEFENSE.set(false);
        assertFalse(AdvancedCIWSConfig.targetingEnabled());
        assertFalse(AdvancedCIWSConfig.clientTrackingEnabled());
        // With drone defense on, turning off only the radar renderer still turns off client
        // tracking.
        AdvancedCIWSConfig.ENABLE_DRONE_DEFENSE.set(true);
        AdvancedCIWSConfig.ENABLE_RADAR_RENDERER.set(false);
        assertTrue(AdvancedCIWSConfig.targetingEnabled());
        assertFalse(AdvancedCIWSConfig.clientTrackingEnabled());

        // The one effects flag turns off both particles and sounds.
        AdvancedCIWSConfig.ENABLE_TARGET_EFFECTS.set(false);
        assertFalse(AdvancedCIWSConfig.particlesEnabled());
        assertFalse(AdvancedCIWSConfig.soundsEnabled());

        AdvancedCIWSConfig.DEBUG_LOGGING.set(true);
        assertTrue(AdvancedCIWSConfig.debugLoggingEnabled());
    }

    @Test
    void theChunkCapLimitsTurretsHandledInOneScan() {
        GameWorld world = TestGame.world();
        AdvancedCIWSConfig.MAX_CIWS_PER_CHUNK.set(1);
        Hpj11Turret first = world.spawnTurret(1, 64, 1, 0);
        Hpj11Turret second = world.spawnTurret(4, 64, 1, 0);
        world.spawnDrone(false, 2, 70, 5);
        world.tick(10);
        // Both turrets, at x 1 and x 4 with z 1, are in the same chunk, so a cap of one leaves
        // just one of them with a target after ten ticks.
        assertEquals(1, Stream.of(first, second).filter(turret -> !turret.getTargetUUID().isEmpty()).count());
    }
}
