// Stand-in of Minecraft's ResourceLocation: a namespaced id such as superbwarfare:hpj_11.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
