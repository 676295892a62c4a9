// Stand-in of Minecraft's client: the singleton with its level, local player, font and open screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;

    /** level */
    public ClientLevel f_91073_;
    /** player */
    public Player f_91074_;
    public final Font font = new Font();
    public final int guiWidth;
    public final int guiHeight;
    private Screen screen;

    public Minecraft(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        instance = this;
    }

    /** getInstance() */
    public static Minecraft m_91087_() {
        return instance;
    }

    public Screen getScreen() {
        return screen;
    }

    /** setScreen(Screen): sizes the new screen and runs its init; null closes */
    public void m_91152_(Screen next) {
        screen = next;
        if (next != null) {
            next.init(this, guiWidth, guiHeight);
        }
    }
}
