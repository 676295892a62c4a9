/*
 * Exercises the mod end to end through GameWorld: each test takes a world from TestGame.world(),
 * which loads the mod at most once per run and rereads its config, then spawns entities, ticks,
 * right-clicks or runs commands and checks what players were sent or shown. The mod load,
 * registries and config file are shared by all tests, so a test that edits the config must restore
 * it; every world gets a newly joined local player.
 */
package com.brirevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirevio.data.DroneWhitelistData;

import example.GameWorld;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import superbwarfare.Drone;
import superbwarfare.Hpj11Turret;

/** One test a job of the mod, each started as the example host starts it. */
class JobsTest {
    /**
     * Checks what loading alone produces: the wrench's stack size and durability, that it is the
     * only entry of tab f_256869_ while OTHER stays empty, the config file written with defaults,
     * four message types on the main channel and the advancedciws command root.
     */
    @Test
    void loadRegistersWrenchTabConfigChannelAndCommand() throws Exception {
        GameWorld world = TestGame.world();
        Item wrench = ForgeRegistries.ITEMS.getValue(new ResourceLocation("sbw_advanced_ciws", "drone_control_wrench"));
        assertEquals(1, wrench.getMaxStackSize());
        assertEquals(128, wrench.getMaxDamage());
        assertEquals(List.of(wrench), world.loader.tabs.get(CreativeModeTabs.f_256869_).stream().map(ItemStack::m_41720_).toList());
        assertTrue(world.loader.tabs.get(CreativeModeTabs.OTHER).isEmpty());
        String config = Files.readString(TestGame.GAME_DIR.resolve("config/sbw_advanced_ciws-common.toml"));
        assertTrue(config.contains("[advanced_ciws]") && config.contains("#Maximum drone detection range in blocks.\n\t#Range: 8 ~ 512\n\tdetectionRange = 96"), config);
        // Counts setting lines by their ' = ', so adding or removing a config entry changes this
        // 23.
        assertEquals(23, config.lines().filter(line -> line.contains(" = ")).count());
        assertEquals(4, NetworkRegistry.CHANNELS.get(new ResourceLocation("sbw_advanced_ciws", "main")).messageTypes().size());
        assertTrue(world.loader.commands.getDispatcher().getRoot().getChildren().containsKey("advancedciws"));
    }

    /**
     * Writes a hand-made config before the world is created, since TestGame.world() rereads it:
     * with defence off the turret picks no target in 40 ticks, and the 9999 range, outside the 8 ~
     * 512 range the generated file states, reads as 96.
     */
    @Test
    void configFileEditsApplyAfterRestart() throws Exception {
        Path file = TestGame.GAME_DIR.resolve("config/sbw_advanced_ciws-common.toml");
        try {
            Files.writeString(file, "[advanced_ciws]\nenableDroneDefense = false\ndetectionRange = 9999\n");
            GameWorld world = TestGame.world();
            Hpj11Turret turret = world.spawnTurret(0, 64, 10, 50);
            world.spawnDrone(false, 3, 70, 12);
            world.tick(40);
            assertEquals("", turret.getTargetUUID());
            assertEquals(96, com.brirevio.config.AdvancedCIWSConfig.DETECTION_RANGE.get());
            assertTrue(Files.readString(file).contains("enableDroneDefense = false"));
        } finally {
            Files.delete(file);
            TestGame.world();
        }
    }

    @Test
    void wrenchTooltipHasTwoTranslatedColouredLines() {
        GameWorld world = TestGame.world();
        List<Component> lines = world.wrench().getTooltipLines(world.server);
        assertEquals(3, lines.size());
        assertEquals(ChatFormatting.GRAY, ((MutableComponent) lines.get(1)).getStyle());
        assertEquals(ChatFormatting.DARK_AQUA, ((MutableComponent) lines.get(2)).getStyle());
        assertFalse(lines.get(1).getString().startsWith("tooltip."));
        assertFalse(lines.get(2).getString().startsWith("tooltip."));
    }

    /**
     * Three clicks that must not open anything come first: empty hand, wrench without sneaking,
     * then sneaking with the wrench on a drone. Only the sneaking wrench click on the turret is
     * taken; it sends one packet to the clicker alone, and the screen shows the stored 'Alice' as
     * 'alice'.
     */
    @Test
    void sneakingRightClickWithWrenchOpensTheStoredWhitelist() {
        GameWorld world = TestGame.world();
        Hpj11Turret turret = world.spawnTurret(0, 64, 3, 0);
        DroneWhitelistData stored = new DroneWhitelistData();
        stored.addOwnerName("Alice");
        DroneWhitelistData.save(turret, stored);
        ServerPlayer other = world.join("Bob", 2, 64, 0);
        assertFalse(world.rightClick(world.player, turret));
        world.player.setMainHandItem(world.wrench());
        assertFalse(world.rightClick(world.player, turret));
        world.player.setShiftKeyDown(true);
        assertFalse(world.rightClick(world.player, world.spawnDrone(false, 1, 64, 1)));
        assertNull(world.screen());

        assertTrue(world.rightClick(world.player, turret));
        assertEquals(List.of("OpenWhitelistScreenPacket"), world.player.receivedPackets);
        assertTrue(other.receivedPackets.isEmpty());
        assertEquals("[action bar] Opened the CIWS drone whitelist", TestGame.lastMessage(world.player));
        assertTrue(world.render().drawnText.containsAll(List.of("Drone Whitelist", "alice")));
    }

    /**
     * The click points are tied to where the whitelist screen lays out its widgets, so moving a
     * widget breaks this test; the typed '  Bob ' is saved as 'bob', trimmed and lower-cased, and
     * the last click leaves no screen open.
     */
    @Test
    void screenEditsAreSavedOnTheTurret() {
        GameWorld world = TestGame.world();
        Hpj11Turret turret = world.spawnTurret(0, 64, 3, 0);
        TestGame.openWhitelist(world, turret);
        world.screen().m_6375_(100, 135, 0);
        TestGame.type(world, "  Bob ");
        world.screen().m_6375_(300, 165, 0);
        world.screen().m_6375_(300, 207, 0);
        assertNull(world.screen());
        assertEquals(List.of("bob"), DroneWhitelistData.load(turret).ownerNames());
        assertEquals("[action bar] Saved the CIWS drone whitelist", TestGame.lastMessage(world.player));
    }

    /**
     * From the turret at (0, 64, 10) the near drone is sqrt(4²+6²+4²) ≈ 8.2 blocks away and the
     * far one sqrt(20²+16²+20²) ≈ 32.5, both inside 96, so nearness decides. After 20 ticks the
     * lock is on with no damage yet; 10 more take the near drone from 20 to 12 health for one
     * round of ammo, ten particles and one sound.
     */
    @Test
    void turretLocksOnAndShootsTheNearestDrone() {
        GameWorld world = TestGame.world();
        Hpj11Turret turret = world.spawnTurret(0, 64, 10, 50);
        Drone near = world.spawnDrone(false, 4, 70, 14);
        Drone far = world.spawnDrone(false, 20, 80, 30);
        world.tick(20);
        assertEquals(near.m_20149_(), turret.getTargetUUID());
        assertEquals(20.0F, near.getHealth());
        world.tick(10);
        assertEquals(12.0F, near.getHealth());
        assertEquals(20.0F, far.getHealth());
        assertEquals(49, turret.getAmmoCount("Main"));
        assertEquals(10, world.server.particles.size());
        assertEquals(1, world.server.sounds.size());
    }

    /**
     * The player named Far is 190 blocks from the turret along z and must get no packets, while
     * the local player gets both the tracking and the visual packet.
     */
    @Test
    void nearbyPlayersGetTrackingPacketsAndTheClientTurnsTheTurret() {
        GameWorld world = TestGame.world();
        ServerPlayer distant = world.join("Far", 0, 64, 200);
        Hpj11Turret turret = world.spawnTurret(0, 64, 10, 50);
        world.spawnDrone(false, 4, 70, 14);
        world.tick(10);
        assertTrue(world.player.receivedPackets.containsAll(List.of("TrackTargetPacket", "VisualStatePacket")));
        assertTrue(distant.receivedPackets.isEmpty());
        // Setting the yaw away and running one client tick shows the client turning it: 90 becomes
        // 72, checked to within 0.001.
        turret.setTurretYRot(90.0F);
        world.clientTick();
        assertEquals(72.0F, turret.getTurretYRot(), 1.0E-3F);
    }

    /**
     * The first debug runs with no turret, so the target reads 'no target'; after a turret, a
     * drone named scout and 10 ticks, the target line names the drone's type, name and owner.
     */
    @Test
    void debugCommandPrintsSettingsAndTarget() {
        GameWorld world = TestGame.world();
        world.command("/advancedciws debug");
        assertEquals("[chat] CIWS range: 96, cooldown: 6 ticks, require ammo: true, target: no target", TestGame.lastMessage(world.player));
        world.spawnTurret(0, 64, 3, 0);
        world.spawnDrone(false, 2, 70, 6).setCustomName(Component.m_237113_("scout"));
        world.tick(10);
        world.command("/advancedciws debug");
        assertTrue(TestGame.lastMessage(world.player).contains("target: superbwarfare:drone name=scout owner=none"));
    }

    /**
     * shownMessages keeps every message since this world's player joined, so indices 2 and 3 are
     * the third command's two lines, after the error and the 'no entries' line.
     */
    @Test
    void listWhitelistPrintsOwnersAndUuids() {
        GameWorld world = TestGame.world();
        world.command("/advancedciws listwhitelist");
        assertEquals("[error] No H/PJ-11 CIWS nearby", TestGame.lastMessage(world.player));
        Hpj11Turret turret = world.spawnTurret(0, 64, 3, 0);
        world.command("/advancedciws listwhitelist");
        assertEquals("[chat] This CIWS has no whitelist entries", TestGame.lastMessage(world.player));
        DroneWhitelistData data = new DroneWhitelistData();
        data.addOwnerName("alice");
        UUID owner = UUID.randomUUID();
        data.addOwnerUuid(owner);
        DroneWhitelistData.save(turret, data);
        world.command("/advancedciws listwhitelist");
        assertEquals(List.of("[chat] Whitelisted owners: alice", "[chat] Whitelisted owner UUIDs: " + owner),
                world.player.shownMessages.subList(2, 4));
    }

    /**
     * At level 2 with no turret the command answers 'No H/PJ-11 CIWS nearby', so it exists at that
     * level; at level 1 the dispatcher treats it as unknown and the stored list stays, and back at
     * level 2 it clears the list.
     */
    @Test
    void clearWhitelistNeedsPermissionTwoAndATurret() {
        GameWorld world = TestGame.world();
        world.player.setPermissionLevel(2);
        world.command("/advancedciws clearwhitelist");
        assertEquals("[error] No H/PJ-11 CIWS nearby", TestGame.lastMessage(world.player));
        Hpj11Turret turret = world.spawnTurret(0, 64, 3, 0);
        DroneWhitelistData data = new DroneWhitelistData();
        data.addOwnerName("alice");
        DroneWhitelistData.save(turret, data);
        world.player.setPermissionLevel(1);
        world.command("/advancedciws clearwhitelist");
        assertTrue(TestGame.lastMessage(world.player).startsWith("[error] Unknown or incomplete command"));
        assertFalse(DroneWhitelistData.load(turret).isEmpty());
        world.player.setPermissionLevel(2);
        world.command("/advancedciws clearwhitelist");
        assertEquals("[chat] Cleared the CIWS drone whitelist", TestGame.lastMessage(world.player));
        assertTrue(DroneWhitelistData.load(turret).isEmpty());
    }
}
