// Stand-in of Minecraft's ItemStack: an item held or shown in a tab.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public record ItemStack(Item item) {
    public static final ItemStack EMPTY = new ItemStack(null);

    /** getItem() */
    public Item m_41720_() {
        return item;
    }

    /** The tooltip: the item's translated name, then the lines the item adds. */
    public List<Component> getTooltipLines(Level level) {
        List<Component> lines = new ArrayList<>();
        if (item != null) {
            var key = ForgeRegistries.ITEMS.getKey(item);
            lines.add(Component.m_237115_("item." + key.namespace() + "." + key.path()));
            item.m_7373_(this, level, lines, TooltipFlag.NORMAL);
        }
        return lines;
    }
}
