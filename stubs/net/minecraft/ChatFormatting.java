// Stand-in of Minecraft's ChatFormatting: the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GRAY,
    DARK_AQUA
}
