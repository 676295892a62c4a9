/*
 * Checks the whitelist data on its own. It covers how names and UUIDs are normalised when added,
 * an NBT tag round trip of all three lists, and a network buffer round trip that caps each list
 * and rejects a count that is too large.
 */
package com.brirevio.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

class DroneWhitelistDataTest {
    @Test
    void namesAreNormalisedAndBadEntriesDropped() {
        DroneWhitelistData data = new DroneWhitelistData();
        UUID owner = UUID.randomUUID();
        assertTrue(data.addOwnerName(" Alice "));
        // Names are trimmed and lower-cased, so "alice" after " Alice " is a duplicate and the add
        // returns false.
        assertFalse(data.addOwnerName("alice"));
        // Blank, null and unparseable input are refused by returning false, not by throwing.
        assertFalse(data.addOwnerName("   "));
        assertFalse(data.addDroneName(null));
        assertFalse(data.addOwnerUuid("not-a-uuid"));
        // A UUID string with spaces around it is trimmed and accepted.
        assertTrue(data.addOwnerUuid(" " + owner + " "));
        assertEquals(List.of("alice"), data.ownerNames());
        assertEquals(List.of(owner), data.ownerUuids());
        // Lookups by owner name also ignore case.
        assertTrue(data.containsOwnerName("ALICE"));
    }

    @Test
    void nbtRoundTripKeepsAllThreeLists() {
        DroneWhitelistData data = new DroneWhitelistData();
        data.addDroneName("Scout");
        data.addOwnerName("bob");
        data.addOwnerUuid(UUID.randomUUID());
        DroneWhitelistData back = DroneWhitelistData.fromTag(data.toTag());
        assertEquals(data.droneNames(), back.droneNames());
        assertEquals(data.ownerNames(), back.ownerNames());
        assertEquals(data.ownerUuids(), back.ownerUuids());
    }

    @Test
    void packetRoundTripCapsListsAndRejectsOversizedCounts() {
        DroneWhitelistData data = new DroneWhitelistData();
        IntStream.range(0, 130).forEach(i -> data.addDroneName("drone" + i));
        data.addOwnerName("bob");
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        data.write(buf);
        DroneWhitelistData back = DroneWhitelistData.read(buf);
        // Of the 130 drone names written, the first 128 come back, while the one owner name is
        // kept whole.
        assertEquals(data.droneNames().subList(0, 128), back.droneNames());
        assertEquals(List.of("bob"), back.ownerNames());

        FriendlyByteBuf oversized = new FriendlyByteBuf(Unpooled.buffer());
        // A lone count of 129, one over the cap, makes read throw IllegalArgumentException even
        // though no entries follow.
        oversized.m_130130_(129);
        assertThrows(IllegalArgumentException.class, () -> DroneWhitelistData.read(oversized));
    }
}
