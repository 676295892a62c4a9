/*
 * Holds a CIWS whitelist of drone names, drone-owner names and owner UUIDs, and moves it between
 * the entity's persistent data under ROOT_KEY, a CompoundTag and a network buffer. Names are
 * trimmed and lower-cased on every add, remove and lookup, so matching ignores case and
 * surrounding spaces, and blank entries are dropped. Insertion-ordered sets discard duplicates
 * while keeping order. load and save handle the whole tag at once, so callers load, edit and then
 * save. isWhitelisted checks the drone's own name first, then the owner name, then the owner UUID,
 * each gated by its allow flag.
 */
package com.brirevio.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;

public class DroneWhitelistData {
    public static final String ROOT_KEY = "sbw_advanced_ciws";

    private static final String NAMES_KEY = "DroneNameWhitelist";
    private static final String OWNER_NAMES_KEY = "OwnerNameWhitelist";
    private static final String OWNER_UUIDS_KEY = "OwnerUuidWhitelist";
    /**
     * These caps apply only to the network form: write truncates to these counts and read rejects
     * larger ones. The NBT path has no cap.
     */
    private static final int MAX_DRONE_NAMES = 128;
    private static final int MAX_OWNER_NAMES = 128;
    private static final int MAX_OWNER_UUIDS = 128;

    private final Set<String> droneNames = new LinkedHashSet<>();
    private final Set<String> ownerNames = new LinkedHashSet<>();
    private final Set<UUID> ownerUuids = new LinkedHashSet<>();

    public static DroneWhitelistData load(Entity ciws) {
        // A null entity, or one for which the m_213877_ check is true, yields an empty whitelist
        // without reading persistent data.
        if (ciws == null || ciws.m_213877_()) {
            return new DroneWhitelistData();
        }
        CompoundTag tag = ciws.getPersistentData().m_128469_(ROOT_KEY);
        // Stored entries pass through the add methods, so blank names and unparsable UUID strings
        // are skipped instead of failing the load.
        return fromTag(tag);
    }

    public static void save(Entity ciws, DroneWhitelistData data) {
        if (ciws == null || ciws.m_213877_()) {
            return;
        }
        // A null data argument stores an empty whitelist, so the key is always overwritten and
        // never left holding the previous contents.
        ciws.getPersistentData().m_128365_(ROOT_KEY, data == null ? new DroneWhitelistData().toTag() : data.toTag());
    }

    public static DroneWhitelistData fromTag(CompoundTag tag) {
        DroneWhitelistData data = new DroneWhitelistData();
        // List element type 8 is a string tag
        ListTag names = tag.m_128437_(NAMES_KEY, 8);
        for (int i = 0; i < names.size(); i++) {
            // Going through addDroneName normalizes entries again, so hand-edited NBT with mixed
            // case or padding is folded to one form and entries that become equal collapse into
            // one.
            data.addDroneName(names.m_128778_(i));
        }
        ListTag ownerNames = tag.m_128437_(OWNER_NAMES_KEY, 8);
        for (int i = 0; i < ownerNames.size(); i++) {
            data.addOwnerName(ownerNames.m_128778_(i));
        }
        ListTag ownerUuids = tag.m_128437_(OWNER_UUIDS_KEY, 8);
        for (int i = 0; i < ownerUuids.size(); i++) {
            // Strings that UUID.fromString cannot parse are silently skipped.
            data.addOwnerUuid(ownerUuids.m_128778_(i));
        }
        return data;
    }

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        ListTag names = new ListTag();
        for (String name : droneNames) {
            names.add(StringTag.m_129297_(name));
        }
        tag.m_128365_(NAMES_KEY, names);

        ListTag ownerNamesTag = new ListTag();
        for (String ownerName : ownerNames) {
            ownerNamesTag.add(StringTag.m_129297_(ownerName));
        }
        tag.m_128365_(OWNER_NAMES_KEY, ownerNamesTag);

        ListTag ownerIds = new ListTag();
        for (UUID ownerUuid : ownerUuids) {
            // UUIDs are stored in string form, which matches the string parse used in fromTag.
            ownerIds.add(StringTag.m_129297_(ownerUuid.toString()));
        }
        tag.m_128365_(OWNER_UUIDS_KEY, ownerIds);
        return tag;
    }

    public static DroneWhitelistData read(FriendlyByteBuf buf) {
        DroneWhitelistData data = new DroneWhitelistData();
        // The read order must mirror write: drone names, then owner names, then UUIDs, each
        // preceded by its count.
        int nameCount = readBoundedCount(buf, MAX_DRONE_NAMES, "drone names");
        for (int i = 0; i < nameCount; i++) {
            // The 128 and 64 passed here are the same values write passes for these fields.
            data.addDroneName(buf.m_130136_(128));
        }
        int ownerNameCount = readBoundedCount(buf, MAX_OWNER_NAMES, "owner names");
        for (int i = 0; i < ownerNameCount; i++) {
            data.addOwnerName(buf.m_130136_(64));
        }
        int ownerCount = readBoundedCount(buf, MAX_OWNER_UUIDS, "owner UUIDs");
        for (int i = 0; i < ownerCount; i++) {
            data.addOwnerUuid(buf.m_130259_());
        }
        return data;
    }

    public void write(FriendlyByteBuf buf) {
        // limit keeps each count within what readBoundedCount accepts; for example 130 stored
        // names send only the first 128 in insertion order.
        List<String> names = droneNames().stream().limit(MAX_DRONE_NAMES).toList();
        buf.m_130130_(names.size());
        for (String name : names) {
            buf.m_130072_(name, 128);
        }
        List<String> owners = ownerNames().stream().limit(MAX_OWNER_NAMES).toList();
        buf.m_130130_(owners.size());
        for (String ownerName : owners) {
            buf.m_130072_(ownerName, 64);
        }
        List<UUID> uuids = ownerUuids().stream().limit(MAX_OWNER_UUIDS).toList();
        buf.m_130130_(uuids.size());
        for (UUID ownerUuid : uuids) {
            buf.m_130077_(ownerUuid);
        }
    }

    /**
     * The copy gets its own sets, so later adds or removes on one instance do not show in the
     * other.
     */
    public DroneWhitelistData copy() {
        DroneWhitelistData copy = new DroneWhitelistData();
        copy.droneNames.addAll(droneNames);
        copy.ownerNames.addAll(ownerNames);
        copy.ownerUuids.addAll(ownerUuids);
        return copy;
    }

    public boolean addDroneName(String name) {
        String normalized = normalizeName(name);
        if (normalized.isEmpty()) {
            return false;
        }
        // Returns false both for blank input and for a name already present, so the result alone
        // cannot tell the two apart.
        return droneNames.add(normalized);
    }

    public boolean removeDroneName(String name) {
        return droneNames.remove(normalizeName(name));
    }

    public boolean addOwnerName(String name) {
        String normalized = normalizeName(name);
        if (normalized.isEmpty()) {
            return false;
        }
        return ownerNames.add(normalized);
    }

    public boolean removeOwnerName(String name) {
        return ownerNames.remove(normalizeName(name));
    }

    public boolean addOwnerUuid(String uuidString) {
        if (uuidString == null || uuidString.isBlank()) {
            return false;
        }
        try {
            // Trimming before parsing accepts padded strings, and a format error becomes false
            // instead of propagating.
            return addOwnerUuid(UUID.fromString(uuidString.trim()));
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    public boolean addOwnerUuid(UUID ownerUuid) {
        if (ownerUuid == null) {
            return false;
        }
        return ownerUuids.add(ownerUuid);
    }

    public boolean removeOwnerUuid(UUID ownerUuid) {
        return ownerUuids.remove(ownerUuid);
    }

    public boolean isEmpty() {
        return droneNames.isEmpty() && ownerNames.isEmpty() && ownerUuids.isEmpty();
    }

    public boolean containsDroneName(String name) {
        return droneNames.contains(normalizeName(name));
    }

    public boolean containsOwnerUuid(UUID ownerUuid) {
        return ownerUuids.contains(ownerUuid);
    }

    public boolean containsOwnerName(String ownerName) {
        return ownerNames.contains(normalizeName(ownerName));
    }

    public boolean isWhitelisted(Entity drone, Optional<UUID> ownerUuid, Optional<String> ownerName, boolean allowNames, boolean allowOwners) {
        // The name check runs before the allowOwners gate, so allowNames=true with
        // allowOwners=false can still whitelist by name. A drone whose name text is " Scout "
        // matches a stored "scout" because containsDroneName normalizes it.
        if (allowNames && drone.m_8077_() && drone.m_7770_() != null && containsDroneName(drone.m_7770_().getString())) {
            return true;
        }
        if (!allowOwners) {
            return false;
        }
        if (ownerName.isPresent() && containsOwnerName(ownerName.get())) {
            return true;
        }
        // The owner name is tried before the UUID, and an owner listed under either one matches.
        return ownerUuid.isPresent() && containsOwnerUuid(ownerUuid.get());
    }

    public List<String> droneNames() {
        // Returns a fresh list, so callers get a snapshot and cannot change the set through it.
        return new ArrayList<>(droneNames);
    }

    public List<UUID> ownerUuids() {
        return new ArrayList<>(ownerUuids);
    }

    public List<String> ownerNames() {
        return new ArrayList<>(ownerNames);
    }

    public void replaceNames(Collection<String> names) {
        droneNames.clear();
        names.forEach(this::addDroneName);
    }

    public void replaceOwnerNames(Collection<String> names) {
        ownerNames.clear();
        names.forEach(this::addOwnerName);
    }

    public void replaceOwners(Collection<UUID> owners) {
        ownerUuids.clear();
        // The UUIDs are added directly rather than through addOwnerUuid, though the set still
        // drops duplicates.
        ownerUuids.addAll(owners);
    }

    private static String normalizeName(String name) {
        // Locale.ROOT keeps lower-casing independent of the default locale. Null and
        // whitespace-only names both normalize to the empty string, which the add methods reject.
        return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
    }

    // Rejects negative or oversized counts from malformed packets
    private static int readBoundedCount(FriendlyByteBuf buf, int max, String label) {
        int count = buf.m_130242_();
        // For example, a drone-name count of 200 exceeds 128 and throws, which aborts the whole
        // read.
        if (count < 0 || count > max) {
            throw new IllegalArgumentException("Advanced CIWS whitelist packet has invalid " + label + " count: " + count);
        }
        return count;
    }
}
