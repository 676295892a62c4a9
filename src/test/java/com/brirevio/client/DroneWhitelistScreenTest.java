/*
 * Drives the drone whitelist screen by clicking at fixed GUI points and typing, then reads what
 * the turret stored or which messages the player saw. open writes the given owner names to the
 * turret before opening the screen, so each case starts from a known list. add clicks the input
 * box, types and then clicks Add. saves counts the player's messages that contain "Saved", so each
 * button or close can be matched to one save.
 */
package com.brirevio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brirevio.TestGame;
import com.brirevio.data.DroneWhitelistData;

import example.GameWorld;

import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.Test;
import superbwarfare.Hpj11Turret;

/**
 * The whitelist screen at the 427x240 GUI: input box at (75, 129), Remove at (75, 157), Add at
 * (289, 157), Save at (113, 197), Done at (221, 197), four list rows of 14 from (75, 57).
 */
class DroneWhitelistScreenTest {
    private final GameWorld world = TestGame.world();
    private final Hpj11Turret turret = world.spawnTurret(0, 64, 3, 0);

    private Screen open(String... names) {
        DroneWhitelistData data = new DroneWhitelistData();
        List.of(names).forEach(data::addOwnerName);
        DroneWhitelistData.save(turret, data);
        TestGame.openWhitelist(world, turret);
        return world.screen();
    }

    private void add(Screen screen, String text) {
        // The point (100, 135) is inside the input box, which focuses it so the typed text lands
        // there; (300, 165) is inside Add.
        screen.m_6375_(100, 135, 0);
        TestGame.type(world, text);
        screen.m_6375_(300, 165, 0);
    }

    private List<String> saved() {
        return DroneWhitelistData.load(turret).ownerNames();
    }

    private long saves() {
        return world.player.shownMessages.stream().filter(message -> message.contains("Saved")).count();
    }

    @Test
    void addSelectRemoveAndScroll() {
        Screen screen = open("alice");
        EditBox input = (EditBox) screen.children().get(0);
        add(screen, "   ");
        add(screen, " Bob");
        input.m_94144_("ALICE");
        screen.m_6375_(300, 165, 0);
        screen.m_6375_(100, 165, 0);
        screen.m_6375_(300, 207, 0);
        // After a blank add, a " Bob" add, an ALICE add, a Remove and Done, only alice is stored.
        assertEquals(List.of("alice"), saved());

        screen = open("a", "b", "c", "d", "e", "f", "g", "h");
        input = (EditBox) screen.children().get(0);
        // Rows are 14 high from y 57, so row 0 spans 57 to 70 and row 1 spans 71 to 84; y 74 picks
        // row 1, "b", and copies it into the input.
        screen.m_6375_(100, 60 + 14, 0);
        assertEquals("b", input.m_94155_());
        screen.m_6050_(100, 60, -3.0D);
        screen.m_6375_(100, 60, 0);
        assertEquals("b", input.m_94155_());
        // Remove after the scroll still drops b, leaving the other seven names.
        screen.m_6375_(100, 165, 0);
        screen.m_6375_(300, 207, 0);
        assertEquals(List.of("a", "c", "d", "e", "f", "g", "h"), saved());
    }

    @Test
    void saveDoneAndCloseSendOneSaveEach() {
        Screen screen = open();
        screen.m_6375_(150, 205, 0);
        screen.m_7379_();
        // Save followed by a close adds up to one save, while Done alone and a close alone each
        // add one more.
        assertEquals(1, saves());
        open().m_6375_(300, 207, 0);
        assertEquals(2, saves());
        open().m_7379_();
        assertEquals(3, saves());
    }

    @Test
    void theServerRefusesAFarOrUnloadedTurret() {
        Screen screen = open("alice");
        add(screen, "bob");
        // At z 20 the player is 17 blocks from the turret at z 3, and the server refuses the save
        // as too far.
        world.player.setPos(0, 64, 20);
        screen.m_6375_(150, 205, 0);
        assertEquals("[action bar] No H/PJ-11 CIWS nearby", TestGame.lastMessage(world.player));
        // With the turret removed, the refusal changes to the not-loaded message.
        turret.m_146870_();
        screen.m_6375_(150, 205, 0);
        assertEquals("[action bar] That CIWS is not loaded", TestGame.lastMessage(world.player));
        // The raw persistent tag still lists only alice, so neither refused save wrote bob.
        assertEquals(List.of("alice"), DroneWhitelistData.fromTag(turret.getPersistentData().m_128469_(DroneWhitelistData.ROOT_KEY)).ownerNames());
    }
}
