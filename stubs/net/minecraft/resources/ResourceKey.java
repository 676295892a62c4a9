// Stand-in of Minecraft's ResourceKey: a typed id of a registry entry.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
