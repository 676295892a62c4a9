/*
 * Checks the client-side tracking of one turret aimed at a drone six blocks away. The constructor
 * spawns that drone for every test, next to the turret field. Each test runs world ticks and then
 * reads the turret's rotation, the client particle list or the handler's private method cache.
 */
package com.brirevio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brirevio.TestGame;

import example.GameWorld;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.jupiter.api.Test;
import superbwarfare.Hpj11Turret;

/** The client side: turn limits, the firing window, the expiry of an entry, and the method cache. */
class ClientCIWSTrackingHandlerTest {
    private final GameWorld world = TestGame.world();
    private final Hpj11Turret turret = world.spawnTurret(0.5, 64, 0.5, 50);

    ClientCIWSTrackingHandlerTest() {
        world.spawnDrone(false, 0.5, 70, 6.5);
    }

    @Test
    void turnsAtMost18Yaw14PitchATickAndShowsFiringForSixTicks() {
        world.tick(30);
        float yaw = turret.getTurretYRot();
        float pitch = turret.getTurretXRot();
        turret.setTurretYRot(yaw + 90.0F);
        turret.setTurretXRot(pitch + 40.0F);
        world.clientTick();
        // One client tick moves the yaw 72 of the 90 degrees asked and the pitch 26 of the 40
        // asked, so a large jump is not taken whole.
        assertEquals(yaw + 72.0F, turret.getTurretYRot(), 1.0E-3F);
        assertEquals(pitch + 26.0F, turret.getTurretXRot(), 1.0E-3F);

        world.client.particles.clear();
        world.tick(6);
        assertEquals(6, world.client.particles.size());
        world.tick(3);
        // Three further ticks add no particle, so the firing display stops after six ticks.
        assertEquals(6, world.client.particles.size());
    }

    @Test
    void anEntryLapsesTwentyTicksAfterItsLastPacket() {
        world.tick(10);
        // The player is moved 1000 blocks away, so that no later packet refreshes this turret's
        // entry.
        world.player.setPos(0, 64, 1000);
        world.tick(19);
        turret.setTurretYRot(90.0F);
        world.tick(1);
        // Nineteen ticks after the move the entry still holds, so the 90 written is not kept; one
        // tick later, at twenty, it has lapsed and 90 stands.
        assertEquals(72.0F, turret.getTurretYRot(), 1.0E-3F);
        turret.setTurretYRot(90.0F);
        world.tick(1);
        assertEquals(90.0F, turret.getTurretYRot(), 1.0E-3F);
    }

    @Test
    void theMethodCacheHoldsOneEntryPerMethod() throws ReflectiveOperationException {
        Field field = ClientCIWSTrackingHandler.class.getDeclaredField("METHOD_CACHE");
        field.setAccessible(true);
        Map<?, ?> cache = (Map<?, ?>) field.get(null);
        world.tick(10);
        int size = cache.size();
        world.tick(300);
        // The cache size reached after ten ticks must hold over 300 more ticks, so repeated calls
        // reuse their entries.
        assertEquals(size, cache.size());
    }
}
