// Stand-in of Minecraft's CreativeModeTabs: the tab the mod names, and another one, so that a fill of the wrong tab shows.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    /** the key of the one creative tab the mod fills */
    public static final ResourceKey<CreativeModeTab> f_256869_ = new ResourceKey<>(new ResourceLocation("minecraft", "f_256869_"));
    public static final ResourceKey<CreativeModeTab> OTHER = new ResourceKey<>(new ResourceLocation("minecraft", "other"));

    private CreativeModeTabs() {
    }

    public static List<ResourceKey<CreativeModeTab>> allTabs() {
        return List.of(f_256869_, OTHER);
    }
}
