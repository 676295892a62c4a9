// Stand-in of Minecraft's Mth: the two math helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** floor(double) */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** clamp(int, min, max) */
    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }
}
