/*
 * Runs the server targeting handler through world ticks and checks its effects on drone health,
 * turret ammo and shot count, the stored target UUID and the debug text. The fixture puts a turret
 * with 50 ammo at (0.5, 64, 0.5) and a drone with 20 health 6 blocks up and 6 along z. Extra
 * turrets sit 200 or 300 blocks away, each with a player joined at its spot.
 */
package com.brirevio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirevio.TestGame;
import com.brirevio.config.AdvancedCIWSConfig;

import example.GameWorld;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;
import superbwarfare.Drone;
import superbwarfare.Hpj11Turret;
import superbwarfare.SbwEntities;

/** Firing: lock, sight, cooldown, ammo, damage, destruction, an operator, idling, and a failing turret. */
class CIWSTargetingHandlerTest {
    private final GameWorld world = TestGame.world();
    private final Hpj11Turret turret = world.spawnTurret(0.5, 64, 0.5, 50);
    private final Drone drone = world.spawnDrone(false, 0.5, 70, 6.5);

    @Test
    void firesOnTheThirdLockedScanAndNeverThroughAWall() {
        world.tick(20);
        assertEquals(20.0F, drone.getHealth());
        world.tick(10);
        // Health is still 20 after 20 ticks and drops to 12 by tick 30, which is one hit of 8.
        assertEquals(12.0F, drone.getHealth());

        world.join("Guard", 300.5, 64, 0.5);
        Hpj11Turret walled = world.spawnTurret(300.5, 64, 0.5, 50);
        Drone hidden = world.spawnDrone(false, 300.5, 70, 6.5);
        // A column at x 300, z 3, from y 60 to 79, stands between the turret at z 0.5 and the
        // drone at z 6.5.
        for (int y = 60; y < 80; y++) {
            world.placeBlock(300, y, 3);
        }
        world.tick(40);
        // The turret still holds the hidden drone as its target, but deals no damage and spends no
        // ammo.
        assertEquals(hidden.m_20149_(), walled.getTargetUUID());
        assertEquals(20.0F, hidden.getHealth());
        assertEquals(50, walled.getAmmoCount("Main"));
    }

    @Test
    void cooldownSpacesTheShots() {
        AdvancedCIWSConfig.FIRE_COOLDOWN_TICKS.set(25);
        world.tick(50);
        assertEquals(49, turret.getAmmoCount("Main"));
        world.tick(10);
        // With a 25-tick cooldown, ammo falls from 50 to 49 within 50 ticks and to 48 by tick 60.
        assertEquals(48, turret.getAmmoCount("Main"));
    }

    @Test
    void ammoAndDamageSettings() {
        turret.setAmmo(0);
        world.tick(30);
        assertEquals(20.0F, drone.getHealth());
        AdvancedCIWSConfig.REQUIRE_AMMO.set(false);
        world.tick(10);
        assertEquals(12.0F, drone.getHealth());
        // Without ammo the drone is untouched; once ammo is no longer required a hit lands, yet
        // the shot counter stays at 0.
        assertEquals(0, turret.getShotsFired());

        turret.setAmmo(5);
        AdvancedCIWSConfig.DAMAGE_PER_HIT.set(0.0D);
        world.tick(10);
        assertEquals(12.0F, drone.getHealth());
        // With ammo back and a damage of zero, a shot is counted but health stays at 12.
        assertEquals(1, turret.getShotsFired());
    }

    @Test
    void aDroneAtNoHealthIsDestroyedAndTheTurretIdles() {
        Drone swarm = world.spawnDrone(true, 0.5, 68, 3.5);
        world.tick(30);
        // The swarm drone is 5 blocks from the turret, nearer than the 8.5 of the fixture drone,
        // and it is removed within 30 ticks.
        assertTrue(swarm.m_213877_());
        drone.m_146870_();
        world.tick(10);
        // With both drones gone, the stored target is cleared to an empty string.
        assertEquals("", turret.getTargetUUID());
    }

    @Test
    void aControlledTurretIsLeftToItsOperator() {
        // A passenger on the turret means no target is set and no damage is dealt.
        turret.passengers.add(world.player);
        world.tick(30);
        assertEquals("", turret.getTargetUUID());
        assertEquals(20.0F, drone.getHealth());
    }

    @Test
    void aFailingTurretIsDisabledAloneAndReturnsAfterTheStaleCleanup() {
        AtomicBoolean failing = new AtomicBoolean(true);
        // This override throws while the flag is set, so every targeting tick on this turret
        // fails.
        Hpj11Turret broken = new Hpj11Turret(SbwEntities.HPJ_11, world.server) {
            @Override
            public LivingEntity m_146895_() {
                if (failing.get()) {
                    throw new IllegalStateException("broken turret");
                }
                return super.m_146895_();
            }
        };
        broken.setPos(0.5, 64, -200);
        world.server.addFreshEntity(broken);
        Drone brokensTarget = world.spawnDrone(false, 0.5, 70, -194);
        world.join("Guard", 0.5, 64, -200);
        world.tick(30);
        assertEquals("disabled after targeting tick failure", CIWSTargetingHandler.debugTarget(broken));
        // The fixture turret still hits its own drone, so only the failing turret is disabled.
        assertEquals(12.0F, drone.getHealth());

        failing.set(false);
        // At 25200 ticks in all the turret is no longer disabled but has no target yet; ten ticks
        // later it locks its drone again.
        world.tick(25170);
        assertEquals("", broken.getTargetUUID());
        world.tick(10);
        assertEquals(brokensTarget.m_20149_(), broken.getTargetUUID());
    }
}
