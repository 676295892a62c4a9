// Stand-in of Minecraft's ListTag: an NBT list whose elements share one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> elements = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int index, Tag tag) {
        elements.add(index, tag);
    }

    /** The element type, 0 while the list is empty. */
    public byte getElementType() {
        return elements.isEmpty() ? 0 : elements.get(0).getId();
    }

    /** getString(int): the string at index, "" when absent or not a string */
    public String m_128778_(int index) {
        return index >= 0 && index < size() && get(index) instanceof StringTag tag ? tag.getAsString() : "";
    }

    @Override
    public byte getId() {
        return 9;
    }
}
