// Stand-in of Forge's IForgeRegistry: entries by id and ids by entry.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    public void register(ResourceLocation id, T value) {
        entries.put(id, value);
        keys.put(value, id);
    }

    public T getValue(ResourceLocation id) {
        return entries.get(id);
    }

    /** The id of a registered entry, or null. */
    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }
}
