/*
 * Checks which drone findTargetFor picks for one turret at the origin. Drones are placed along the
 * z axis, so their distance decides the order. Tests change config values in place and run the
 * search again. In every case shown, the pick is the nearest drone that range, the flying-only
 * rule, the three whitelists and the scan budget leave.
 */
package com.brirevio.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brirevio.TestGame;
import com.brirevio.config.AdvancedCIWSConfig;
import com.brirevio.data.DroneWhitelistData;

import example.GameWorld;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;
import superbwarfare.Drone;
import superbwarfare.Hpj11Turret;

/** Which drone a turret picks: range, flying only, the three whitelists and their flags, the scan budget. */
class SBWDroneDetectorTest {
    private final GameWorld world = TestGame.world();
    private final Hpj11Turret turret = world.spawnTurret(0, 64, 0, 0);

    private Optional<Entity> target() {
        return SBWDroneDetector.findTargetFor(turret);
    }

    @Test
    void rangeAndFlyingOnly() {
        Drone far = world.spawnDrone(false, 0, 64, 100);
        // A drone 100 blocks away is out of the default range and is found once the range is 128.
        assertEquals(Optional.empty(), target());
        AdvancedCIWSConfig.DETECTION_RANGE.set(128);
        assertEquals(Optional.of(far), target());

        Drone landed = world.spawnDrone(false, 0, 64, 5);
        landed.setOnGround(true);
        Drone wetDrone = world.spawnDrone(false, 0, 64, 6);
        wetDrone.setInWater(true);
        Drone wetSwarm = world.spawnDrone(true, 0, 64, 7);
        wetSwarm.setInWater(true);
        // The landed drone at 5 and the wet one at 6 are skipped, while the wet swarm drone at 7
        // still counts as flying and is nearer than the one at 100.
        assertEquals(Optional.of(wetSwarm), target());
        AdvancedCIWSConfig.TARGET_ONLY_FLYING_DRONES.set(false);
        // With flying-only off, the landed drone at 5 becomes the nearest.
        assertEquals(Optional.of(landed), target());
    }

    @Test
    void whitelistsByNameOwnerNameAndOwnerUuidEachBehindItsFlag() {
        UUID offlineOwner = UUID.randomUUID();
        world.spawnDrone(false, 0, 70, 3).setCustomName(Component.m_237113_("Scout"));
        Drone alices = world.spawnDrone(false, 0, 70, 4);
        alices.setOwnerUUID(world.join("Alice", 0, 64, -5).m_20148_());
        world.spawnDrone(false, 0, 70, 5).setOwnerUUID(offlineOwner);
        Drone free = world.spawnDrone(false, 0, 70, 20);
        DroneWhitelistData data = new DroneWhitelistData();
        data.addDroneName("scout");
        data.addOwnerName("alice");
        data.addOwnerUuid(offlineOwner);
        DroneWhitelistData.save(turret, data);
        // Scout at 3 is excluded by drone name regardless of case, Alice's drone at 4 by owner
        // name, and the one at 5 by owner UUID although that owner never joined, which leaves the
        // free drone at 20.
        assertEquals(Optional.of(free), target());

        AdvancedCIWSConfig.ALLOW_OWNER_WHITELIST.set(false);
        // With the owner flag off, Alice's drone at 4 is picked ahead of the UUID-listed drone at
        // 5, which is farther away.
        assertEquals(Optional.of(alices), target());
        AdvancedCIWSConfig.ALLOW_NAME_WHITELIST.set(false);
        // With name whitelisting also off, Scout at z 3 is the pick.
        assertEquals(3.0D, target().orElseThrow().m_20189_());
    }

    @Test
    void theScanBudgetCoversOnlyTheNearestCandidates() {
        world.spawnDrone(false, 0, 70, 3).setCustomName(Component.m_237113_("friend"));
        Drone second = world.spawnDrone(false, 0, 70, 6);
        DroneWhitelistData data = new DroneWhitelistData();
        data.addDroneName("friend");
        DroneWhitelistData.save(turret, data);
        AdvancedCIWSConfig.MAX_TARGETS_PER_SCAN.set(1);
        // A budget of one covers only the nearest candidate, the whitelisted friend at 3, so
        // nothing is found; a budget of two reaches the drone at 6.
        assertEquals(Optional.empty(), target());
        AdvancedCIWSConfig.MAX_TARGETS_PER_SCAN.set(2);
        assertEquals(Optional.of(second), target());
    }
}
