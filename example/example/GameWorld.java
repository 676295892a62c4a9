// The game's part of a singleplayer world: a server level, the client showing it, the local player, and ticks.
package example;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import superbwarfare.Drone;
import superbwarfare.Hpj11Turret;
import superbwarfare.SbwEntities;

public class GameWorld {
    public final ModLoader loader;
    public final ServerLevel server = new ServerLevel();
    public final ClientLevel client = new ClientLevel(server);
    public final Minecraft minecraft = new Minecraft(427, 240);
    public final ServerPlayer player;

    /** Starts the world with the local player at (0, 64, 0), after the login check of every channel's version. */
    public GameWorld(ModLoader loader, String playerName) {
        this.loader = loader;
        for (SimpleChannel channel : NetworkRegistry.CHANNELS.values()) {
            if (!channel.accepts(channel.getVersion())) {
                throw new IllegalStateException("Channel version refused: " + channel.getVersion());
            }
        }
        minecraft.f_91073_ = client;
        player = join(playerName, 0.0D, 64.0D, 0.0D);
        minecraft.f_91074_ = player;
    }

    public ServerPlayer join(String name, double x, double y, double z) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer joined = new ServerPlayer(server, new GameProfile(id, name));
        return place(joined, x, y, z);
    }

    public Hpj11Turret spawnTurret(double x, double y, double z, int ammo) {
        Hpj11Turret turret = place(SbwEntities.HPJ_11.create(server), x, y, z);
        turret.setAmmo(ammo);
        return turret;
    }

    public Drone spawnDrone(boolean swarm, double x, double y, double z) {
        return place((swarm ? SbwEntities.SWARM_DRONE : SbwEntities.DRONE).create(server), x, y, z);
    }

    public void placeBlock(int x, int y, int z) {
        server.setBlockSolid(new BlockPos(x, y, z));
    }

    /** The wrench as the creative tab that the mod filled holds it. */
    public ItemStack wrench() {
        return loader.tabs.get(CreativeModeTabs.f_256869_).stream()
                .filter(stack -> String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).equals(loader.modId + ":drone_control_wrench"))
                .findFirst().orElseThrow();
    }

    /** Turns the entity so that its eyes look at the point. */
    public void lookAt(Entity entity, Vec3 point) {
        Vec3 direction = entity.m_146892_().m_82505_(point);
        entity.m_146922_(Entity.yawOf(direction));
        entity.m_146926_(Entity.pitchOf(direction));
    }

    /** A right-click on the entity; returns whether a handler took it. */
    public boolean rightClick(ServerPlayer clicker, Entity target) {
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(clicker, target));
    }

    /** A chat command typed by the local player. */
    public int command(String line) {
        return loader.commands.performPrefixedCommand(player.createCommandSourceStack(), line);
    }

    public void serverTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, server));
        server.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, server));
    }

    public void clientTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** N game ticks: the server level's, then the client's. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            serverTick();
            clientTick();
        }
    }

    public Screen screen() {
        return minecraft.getScreen();
    }

    /** Draws the open screen, the mouse away from it, at twice the GUI scale. */
    public GuiGraphics render() {
        GuiGraphics graphics = new GuiGraphics(minecraft.guiWidth, minecraft.guiHeight, 2);
        screen().m_88315_(graphics, -1, -1, 0.0F);
        return graphics;
    }

    private <T extends Entity> T place(T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        server.addFreshEntity(entity);
        return entity;
    }
}
