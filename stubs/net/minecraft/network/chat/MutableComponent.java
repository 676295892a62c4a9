// Stand-in of Minecraft's MutableComponent: a literal or translatable text with an optional colour.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String key;
    private final String literal;
    private final Object[] args;
    private ChatFormatting style;

    MutableComponent(String key, String literal, Object[] args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        this.style = formatting;
        return this;
    }

    public ChatFormatting getStyle() {
        return style;
    }

    /** The shown text: a translation fills its %s slots with the arguments, components by their own text. */
    @Override
    public String getString() {
        if (literal != null) {
            return literal;
        }
        Object[] shown = Arrays.stream(args).map(arg -> arg instanceof Component component ? component.getString() : String.valueOf(arg)).toArray();
        return String.format(Language.getOrDefault(key), shown);
    }

    @Override
    public String toString() {
        return getString();
    }
}
