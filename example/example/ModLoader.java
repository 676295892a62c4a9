// The game's part of loading a mod: reads META-INF/mods.toml, constructs the @Mod class and fires what Forge fires at start.
package example;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.commands.Commands;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;
import superbwarfare.SbwEntities;

public final class ModLoader {
    private static ModLoader loaded;

    public final String modId;
    public final Path gameDir;
    public final Commands commands = new Commands();
    public final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabs = new LinkedHashMap<>();

    /**
     * Loads on the client dist, in the game's order: Superb Warfare's entities, the mod's constructor,
     * registration, the config files, the lang file, the creative tabs, the commands.
     */
    private ModLoader(Path gameDir) throws ReflectiveOperationException, IOException, URISyntaxException {
        this.gameDir = gameDir;
        FMLEnvironment.dist = Dist.CLIENT;
        SbwEntities.register();
        URL modsToml = ModLoader.class.getResource("/META-INF/mods.toml");
        Config toml = TomlFormat.instance().createParser().parse(modsToml.openStream(), StandardCharsets.UTF_8);
        List<Config> mods = toml.get("mods");
        modId = mods.get(0).get("modId");
        findModClass(Path.of(modsToml.toURI()).getParent().getParent(), modId).getConstructor().newInstance();

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.post(new RegisterEvent());
        reloadConfigs();
        Language.load(modId);
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allTabs()) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            modBus.post(event);
            tabs.put(tab, event.getEntries());
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    /** The game loads its mods once a process; a later call returns that load, whatever directory it names. */
    public static synchronized ModLoader load(Path gameDir) throws ReflectiveOperationException, IOException, URISyntaxException {
        if (loaded == null) {
            loaded = new ModLoader(gameDir);
        }
        return loaded;
    }

    /** Reads every registered config file under <game dir>/config, as a restart does. */
    public void reloadConfigs() {
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            config.load(gameDir.resolve("config"));
        }
    }

    /** The class annotated @Mod(modId) in the mod's class folder, found as Forge's scan finds it. */
    private static Class<?> findModClass(Path root, String modId) throws IOException, ClassNotFoundException {
        String marker = "Lnet/minecraftforge/fml/common/Mod;";
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(marker)) {
                    continue;
                }
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                Class<?> type = Class.forName(name, false, ModLoader.class.getClassLoader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    return type;
                }
            }
        }
        throw new ClassNotFoundException("No @Mod(\"" + modId + "\") class under " + root);
    }
}
