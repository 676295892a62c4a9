// Stand-in of Minecraft's CommandSourceStack: who runs a command, with what permission, and where its messages go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission(level) */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getPlayerOrException() */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /** sendSuccess(message, allowLogging): shown in the player's chat */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        if (player != null) {
            player.m_5661_(message.get(), false);
        }
    }

    /** sendFailure(message): shown in the player's chat, marked as an error */
    public void m_81352_(Component message) {
        if (player != null) {
            player.shownMessages.add("[error] " + message.getString());
        }
    }
}
