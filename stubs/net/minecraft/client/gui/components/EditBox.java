// Stand-in of Minecraft's EditBox: a one-line text field; typed characters append, backspace deletes.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259;
    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength(int): a longer value is cut */
    public void m_94199_(int length) {
        maxLength = length;
        m_94144_(value);
    }

    /** setValue(String) */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** getValue() */
    public String m_94155_() {
        return value;
    }

    @Override
    public boolean charTyped(char character) {
        // Characters always append at the end and the section sign is allowed; the game's box
        // inserts at its cursor and rejects that sign.
        if (character >= ' ' && character != 127 && value.length() < maxLength) {
            value += character;
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode) {
        if (keyCode == KEY_BACKSPACE && !value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
        }
        return keyCode == KEY_BACKSPACE;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, 0xFFA0A0A0);
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        graphics.m_280056_(font, value, x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }
}
