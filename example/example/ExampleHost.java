// The example that starts the mod: loads it as the game does, starts a singleplayer world and plays lines from standard input.
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import com.brirevio.data.DroneWhitelistData;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import superbwarfare.Drone;
import superbwarfare.Hpj11Turret;

/**
 * Drives one GameWorld from text lines: run turns a line into a world or screen call, and report,
 * called after every line, prints the player's new messages and any screen change since the
 * previous line.
 */
public final class ExampleHost {
    /**
     * Printed by help; it lists arguments in the positions that run and spawnDrone read them, so
     * changing an argument order means changing both.
     */
    private static final String HELP = """
            turret X Y Z [AMMO]                 spawn an H/PJ-11
            drone X Y Z [swarm] [landed] [owner=PLAYER] [name=NAME] [motion=DX,DY,DZ]
            join NAME X Y Z                     another player joins
            block X Y Z                         place a solid block
            pos X Y Z | look X Y Z              move the local player / look at a point
            op LEVEL | sneak on|off | hold wrench|nothing
            use ID                              right-click the entity
            tick N                              run N game ticks
            /COMMAND                            a chat command
            click X Y | scroll X Y DELTA | type TEXT | backspace [N] | close | screen | screenshot FILE.png
            tooltip | status | help | quit""";

    private final GameWorld world;
    /**
     * Cursor into the player's shownMessages: entries before this index were already printed, so
     * each message is printed once.
     */
    private int shownMessages;
    /**
     * The screen as of the previous report, compared by reference to spot an open or a close.
     */
    private Screen shownScreen;

    private ExampleHost(GameWorld world) {
        this.world = world;
    }

    /**
     * The game directory is the first argument, or run when none is given.
     */
    public static void main(String[] args) throws Exception {
        ModLoader loader = ModLoader.load(Path.of(args.length > 0 ? args[0] : "run"));
        System.out.println("Loaded " + loader.modId + "; config: " + loader.gameDir.resolve("config").toAbsolutePath());
        ExampleHost host = new ExampleHost(new GameWorld(loader, "Dev"));
        System.out.println("Singleplayer world started; you are Dev at (0, 64, 0). Type help for the commands.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Stops at end of input or at a line that is exactly quit once trimmed, so 'quit now'
        // reaches run and is reported as unknown input.
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            // Blank lines and lines starting with # are skipped without echo or report, so scripts
            // can carry comments.
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            // A RuntimeException from one line, such as a missing argument or an unparsable
            // number, is printed and the session goes on; a checked exception, such as an
            // IOException from the screenshot, ends main.
            try {
                host.run(line.stripLeading());
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception);
            }
            // Runs after failed lines too, so messages or a screen that a half-done line caused
            // still get printed.
            host.report();
        }
    }

    /**
     * Dispatches on the first word, or on a leading slash, which passes the whole line, slash
     * included, to the command dispatcher. Screen cases use the screen open before the line ran;
     * with none open they throw a NullPointerException, which main prints.
     */
    private void run(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        // Used only by the type case: removes 'type' and at most one space, so 'type  Bob ' types
        // ' Bob '; trailing spaces survive because main strips only leading ones.
        String typed = line.replaceFirst("^type ?", "");
        ServerPlayer player = world.player;
        Screen screen = world.screen();
        switch (line.startsWith("/") ? "/" : words[0]) {
            case "/" -> world.command(line);
            // Ammo is optional and defaults to 0.
            case "turret" -> created(world.spawnTurret(num(words, 1), num(words, 2), num(words, 3), words.length > 4 ? Integer.parseInt(words[4]) : 0));
            case "drone" -> created(spawnDrone(words));
            case "join" -> created(world.join(words[1], num(words, 2), num(words, 3), num(words, 4)));
            case "block" -> world.placeBlock((int) num(words, 1), (int) num(words, 2), (int) num(words, 3));
            case "pos" -> player.setPos(num(words, 1), num(words, 2), num(words, 3));
            case "look" -> world.lookAt(player, new Vec3(num(words, 1), num(words, 2), num(words, 3)));
            case "op" -> player.setPermissionLevel(Integer.parseInt(words[1]));
            case "sneak" -> player.setShiftKeyDown(words[1].equals("on"));
            case "hold" -> player.setMainHandItem(words[1].equals("wrench") ? world.wrench() : ItemStack.EMPTY);
            // Prints whether any handler took the right-click; the target is what m_6815_ returns
            // for the number in the second word.
            case "use" -> System.out.println(world.rightClick(player, world.server.m_6815_(Integer.parseInt(words[1])))
                    ? "the click was taken" : "nothing happens");
            case "tick" -> world.tick(Integer.parseInt(words[1]));
            case "click" -> screen.m_6375_(num(words, 1), num(words, 2), 0);
            case "scroll" -> screen.m_6050_(num(words, 1), num(words, 2), num(words, 3));
            case "type" -> typed.chars().forEach(character -> screen.charTyped((char) character));
            case "backspace" -> {
                // The press count is the optional second word, 1 by default.
                for (int i = 0; i < (words.length > 1 ? Integer.parseInt(words[1]) : 1); i++) {
                    screen.keyPressed(EditBox.KEY_BACKSPACE);
                }
            }
            case "close" -> screen.m_7379_();
            case "screen" -> {
                System.out.println("[screen] " + String.join(" | ", world.render().drawnText));
                screen.children().forEach(widget -> System.out.println("[widget] " + widget));
            }
            case "screenshot" -> ImageIO.write(world.render().image(), "png", Path.of(words[1]).toFile());
            // A line that is a MutableComponent with a non-null style gets that style in brackets
            // before its text, so colours can be checked by eye.
            case "tooltip" -> player.getMainHandItem().getTooltipLines(world.server).forEach(text ->
                    System.out.println("[tooltip] " + (text instanceof MutableComponent styled && styled.getStyle() != null ? "(" + styled.getStyle() + ") " : "") + text.getString()));
            case "status" -> status();
            case "help" -> System.out.println(HELP);
            default -> System.out.println("unknown input; type help");
        }
    }

    /**
     * Words 1 to 3 are the position and words from 4 on are options in any order; each key=value
     * option is applied in turn, so a repeated key keeps its last value. With fewer than four
     * words subList throws and main prints the error.
     */
    private Drone spawnDrone(String[] words) {
        List<String> options = Arrays.asList(words).subList(4, words.length);
        Drone drone = world.spawnDrone(options.contains("swarm"), num(words, 1), num(words, 2), num(words, 3));
        drone.setOnGround(options.contains("landed"));
        for (String option : options) {
            // Everything after the first '='; for a word without '=' the index is -1, so value is
            // the whole word and no branch below uses it.
            String value = option.substring(option.indexOf('=') + 1);
            if (option.startsWith("owner=")) {
                // Takes the first entry of m_6907_ whose profile name matches exactly, case
                // included; with no match the owner is left as it was and a note is printed.
                world.server.m_6907_().stream().filter(p -> p.m_36316_().getName().equals(value)).findFirst()
                        .ifPresentOrElse(owner -> drone.setOwnerUUID(owner.m_20148_()), () -> System.out.println("no player " + value));
            } else if (option.startsWith("name=")) {
                drone.setCustomName(Component.m_237113_(value));
            } else if (option.startsWith("motion=")) {
                // 'motion=0.1,0,-0.2' gives {0.1, 0.0, -0.2}; fewer than three numbers throw an
                // index error that main prints.
                double[] motion = Arrays.stream(value.split(",")).mapToDouble(Double::parseDouble).toArray();
                drone.setDeltaMovement(new Vec3(motion[0], motion[1], motion[2]));
            }
        }
        return drone;
    }

    /**
     * Callers needing block coordinates cast the result, which truncates toward zero, so 'block
     * 1.7 -0.5 2' places at (1, 0, 2).
     */
    private static double num(String[] words, int index) {
        return Double.parseDouble(words[index]);
    }

    private static void created(Entity entity) {
        System.out.println("spawned " + describe(entity));
    }

    /**
     * Gives '#', the number from m_19879_, the registry name or 'player NAME', then 'at' and the
     * position from m_20182_.
     */
    private static String describe(Entity entity) {
        String kind = entity instanceof ServerPlayer player ? "player " + player.m_36316_().getName()
                : String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()));
        return "#" + entity.m_19879_() + " " + kind + " at " + entity.m_20182_();
    }

    /**
     * One line per server-level entity with turret or drone extras, then the sizes of the particle
     * and sound lists each level holds.
     */
    private void status() {
        for (Entity entity : world.server.getAllEntities()) {
            StringBuilder line = new StringBuilder(describe(entity));
            if (entity instanceof Hpj11Turret turret) {
                // Yaw and pitch show one decimal, an empty target UUID shows as none, and the
                // whitelist is the owner names read back from the turret's stored data.
                line.append(String.format(" ammo=%d shots=%d turret yaw=%.1f pitch=%.1f target=%s whitelist=%s",
                        turret.getAmmoCount("Main"), turret.getShotsFired(), turret.getTurretYRot(), turret.getTurretXRot(),
                        turret.getTargetUUID().isEmpty() ? "none" : turret.getTargetUUID(), DroneWhitelistData.load(turret).ownerNames()));
            } else if (entity instanceof Drone drone) {
                line.append(String.format(" health=%.1f%s%s", drone.getHealth(), drone.m_8077_() ? " name=" + drone.m_7770_().getString() : "",
                        drone.m_20096_() ? " landed" : ""));
            }
            System.out.println(line.append(entity.m_213877_() ? " removed" : ""));
        }
        System.out.printf("effects: server %d particles, %d sounds; client %d particles, %d sounds%n",
                world.server.particles.size(), world.server.sounds.size(), world.client.particles.size(), world.client.sounds.size());
    }

    /** Prints what the player was shown since the last line, and a screen that opened or closed. */
    private void report() {
        List<String> messages = world.player.shownMessages;
        // Advances the cursor past each message it prints, so a line that produced three messages
        // prints exactly those three.
        for (; shownMessages < messages.size(); shownMessages++) {
            System.out.println(messages.get(shownMessages));
        }
        // Reference comparison: reopening the same screen object prints nothing, while a new
        // screen with the same title prints again.
        if (world.screen() != shownScreen) {
            shownScreen = world.screen();
            // Renders only when a screen is open, since render draws whatever screen() returns and
            // would fail on null.
            System.out.println(shownScreen == null ? "[screen] closed" : "[screen] opened " + shownScreen.getTitle().getString()
                    + ": " + String.join(" | ", world.render().drawnText));
        }
    }
}
