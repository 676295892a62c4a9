/*
 * Sets up one Forge SimpleChannel and wraps the sends for the mod's packets. register gives four
 * packet types ids 0 to 3 in call order, so both sides must run it the same way before any packet
 * is sent. sendOpenWhitelist, sendTrackTarget and sendVisualState send from the server, and
 * sendSaveWhitelist sends from the client to the server. The two broadcast methods share one rule:
 * only players within DETECTION_RANGE plus 64 of the CIWS get the packet, and a send that fails
 * for one player is skipped.
 */
package com.brirevio.network;

import com.brirevio.AdvancedCIWSMod;
import com.brirevio.config.AdvancedCIWSConfig;
import com.brirevio.data.DroneWhitelistData;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class AdvancedCIWSNetwork {
    /**
     * Both sides accept a peer only if its channel version string equals this one, so changing it
     * makes differing builds refuse each other.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation(AdvancedCIWSMod.MOD_ID, "main"))
            .networkProtocolVersion(() -> PROTOCOL_VERSION)
            .clientAcceptedVersions(PROTOCOL_VERSION::equals)
            .serverAcceptedVersions(PROTOCOL_VERSION::equals)
            .simpleChannel();
    /**
     * Discriminator counter that starts at 0 and is advanced only by nextId.
     */
    private static int packetId;

    private AdvancedCIWSNetwork() {
    }

    /**
     * Call order fixes each packet's id: OpenWhitelistScreenPacket 0, SaveWhitelistPacket 1,
     * TrackTargetPacket 2, VisualStatePacket 3. Reordering these calls changes the ids on the
     * wire.
     */
    public static void register() {
        CHANNEL.registerMessage(nextId(), OpenWhitelistScreenPacket.class,
                OpenWhitelistScreenPacket::encode,
                OpenWhitelistScreenPacket::decode,
                OpenWhitelistScreenPacket::handle);
        CHANNEL.registerMessage(nextId(), SaveWhitelistPacket.class,
                SaveWhitelistPacket::encode,
                SaveWhitelistPacket::decode,
                SaveWhitelistPacket::handle);
        CHANNEL.registerMessage(nextId(), TrackTargetPacket.class,
                TrackTargetPacket::encode,
                TrackTargetPacket::decode,
                TrackTargetPacket::handle);
        CHANNEL.registerMessage(nextId(), VisualStatePacket.class,
                VisualStatePacket::encode,
                VisualStatePacket::decode,
                VisualStatePacket::handle);
    }

    public static void sendOpenWhitelist(ServerPlayer player, int entityId, DroneWhitelistData data) {
        // Does nothing for a null player or one for which m_213877_ returns true. The packet
        // carries data.copy() rather than the caller's instance.
        if (player == null || player.m_213877_()) {
            return;
        }
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenWhitelistScreenPacket(entityId, data.copy()));
    }

    public static void sendSaveWhitelist(int entityId, DroneWhitelistData data) {
        // Goes out through sendToServer, so it is for client-side use. The server applies it in
        // SaveWhitelistPacket.handle.
        CHANNEL.sendToServer(new SaveWhitelistPacket(entityId, data.copy()));
    }

    public static void sendTrackTarget(ServerLevel level, Entity ciws, Entity drone) {
        if (level == null || ciws == null || drone == null || ciws.m_213877_() || drone.m_213877_()) {
            return;
        }
        // One packet is built and reused for every recipient.
        TrackTargetPacket packet = new TrackTargetPacket(ciws.m_19879_(), drone.m_19879_());
        // Example: a DETECTION_RANGE of 128 gives radius 192 and radiusSqr 36864. A player is
        // skipped if the value m_20280_ returns for the CIWS is above that.
        double radius = AdvancedCIWSConfig.DETECTION_RANGE.get() + 64.0D;
        double radiusSqr = radius * radius;
        // Loops over a snapshot, so changes to the level's player list during sending do not
        // affect the loop.
        for (ServerPlayer player : List.copyOf(level.m_6907_())) {
            if (player == null || player.m_213877_() || player.m_20280_(ciws) > radiusSqr) {
                continue;
            }
            // A failed send is caught so the remaining players still get the packet. It is logged
            // only when debug logging is on.
            try {
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
            } catch (RuntimeException exception) {
                if (AdvancedCIWSConfig.debugLoggingEnabled()) {
                    AdvancedCIWSMod.LOGGER.debug("Advanced CIWS skipped visual sync packet for {}", player.m_36316_().getName(), exception);
                }
            }
        }
    }

    /**
     * Uses the same recipient rule and error handling as sendTrackTarget, but the caller supplies
     * the packet.
     */
    public static void sendVisualState(ServerLevel level, Entity ciws, VisualStatePacket packet) {
        if (level == null || ciws == null || packet == null || ciws.m_213877_()) {
            return;
        }
        double radius = AdvancedCIWSConfig.DETECTION_RANGE.get() + 64.0D;
        double radiusSqr = radius * radius;
        for (ServerPlayer player : List.copyOf(level.m_6907_())) {
            if (player == null || player.m_213877_() || player.m_20280_(ciws) > radiusSqr) {
                continue;
            }
            try {
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
            } catch (RuntimeException exception) {
                if (AdvancedCIWSConfig.debugLoggingEnabled()) {
                    AdvancedCIWSMod.LOGGER.debug("Advanced CIWS skipped visual state packet for {}", player.m_36316_().getName(), exception);
                }
            }
        }
    }

    private static int nextId() {
        // Returns the current value and then increments it, so the first call yields 0.
        return packetId++;
    }
}
