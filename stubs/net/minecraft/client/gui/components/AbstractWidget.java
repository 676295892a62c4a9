// Stand-in of Minecraft's AbstractWidget: a box on a screen that takes clicks and keys.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected final Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " \"" + message.getString() + "\" at " + x + "," + y + " size " + width + "x" + height;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** A click inside the widget is taken. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Any button counts here; the game's widget by default takes only the left button, and
        // only when active and visible.
        if (!isMouseOver(mouseX, mouseY)) {
            return false;
        }
        onClick();
        return true;
    }

    protected void onClick() {
    }

    public boolean charTyped(char character) {
        return false;
    }

    public boolean keyPressed(int keyCode) {
        return false;
    }
}
