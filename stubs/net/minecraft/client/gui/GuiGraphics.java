// Stand-in of Minecraft's GuiGraphics: paints fills and text into an image, and keeps the text drawn.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** The strings drawn, in order. */
    public final List<String> drawnText = new ArrayList<>();
    private final BufferedImage image;
    private final Graphics2D graphics;

    public GuiGraphics(int width, int height, int scale) {
        image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.scale(scale, scale);
        graphics.setFont(Font.AWT);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public BufferedImage image() {
        return image;
    }

    /** fill(x1, y1, x2, y2, argb) */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** drawCenteredString(font, text, centerX, y, argb) */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        String shown = text.getString();
        m_280056_(font, shown, x - font.width(shown) / 2, y, color, true);
    }

    /** drawString(font, Component, x, y, argb, shadow) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** drawString(font, String, x, y, argb, shadow): a colour with no alpha is drawn opaque, as the game does */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawnText.add(text);
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        if (shadow) {
            graphics.setColor(new Color((argb & 0xFCFCFC) >> 2 | argb & 0xFF000000, true));
            graphics.drawString(text, x + 1, y + 8);
        }
        graphics.setColor(new Color(argb, true));
        graphics.drawString(text, x, y + 7);
        return x + font.width(text);
    }
}
