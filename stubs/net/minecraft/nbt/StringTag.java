// Stand-in of Minecraft's StringTag: a string NBT value.
package net.minecraft.nbt;

public record StringTag(String getAsString) implements Tag {
    /** valueOf(String) */
    public static StringTag m_129297_(String value) {
        return new StringTag(value);
    }

    @Override
    public byte getId() {
        return 8;
    }

    @Override
    public String toString() {
        return '"' + getAsString + '"';
    }
}
