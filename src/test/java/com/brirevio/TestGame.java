package com.brirevio;

import example.GameWorld;
import example.ModLoader;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import superbwarfare.Hpj11Turret;

/**
 * Starts the mod once per test run the way the example host does, and a new singleplayer world per
 * test with the config read back from its file.
 */
public final class TestGame {
    public static final Path GAME_DIR = Path.of("target", "test-run");

    private TestGame() {
    }

    public static GameWorld world() {
        try {
            ModLoader loader = ModLoader.load(GAME_DIR);
            loader.reloadConfigs();
            return new GameWorld(loader, "Dev");
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    public static String lastMessage(Player player) {
        List<String> messages = player.shownMessages;
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    /** Sneaks with the wrench and right-clicks the turret, as a player opens its whitelist. */
    public static void openWhitelist(GameWorld world, Hpj11Turret turret) {
        world.player.setMainHandItem(world.wrench());
        world.player.setShiftKeyDown(true);
        world.rightClick(world.player, turret);
    }

    public static void type(GameWorld world, String text) {
        text.chars().forEach(character -> world.screen().charTyped((char) character));
    }
}
