/*
 * Carries an entity id and edited whitelist data from client to server. There handle checks the
 * sender, the entity and the distance before storing a copy of the data on the entity and
 * confirming to the sender. encode writes the id and then the data, and decode reads them in that
 * order.
 */
package com.brirevio.network;

import com.brirevio.data.DroneWhitelistData;
import com.brirevio.integration.SBWDroneDetector;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public record SaveWhitelistPacket(int entityId, DroneWhitelistData data) {
    public static void encode(SaveWhitelistPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entityId);
        packet.data.write(buf);
    }

    public static SaveWhitelistPacket decode(FriendlyByteBuf buf) {
        return new SaveWhitelistPacket(buf.m_130242_(), DroneWhitelistData.read(buf));
    }

    public static void handle(SaveWhitelistPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            try {
                // The enqueued work runs on the server's main thread. A missing sender ends it
                // with no reply.
                ServerPlayer player = context.getSender();
                if (player == null || player.m_213877_()) {
                    return;
                }
                Entity entity = player.m_9236_().m_6815_(packet.entityId);
                // The id is resolved in the sender's own level, and an entity that fails
                // isHpj11Ciws gets the not_loaded message. This check comes first, so m_20280_ is
                // only reached for an entity that passed it.
                if (!SBWDroneDetector.isHpj11Ciws(entity)) {
                    player.m_5661_(Component.m_237115_("message.sbw_advanced_ciws.error.not_loaded"), true);
                    return;
                }
                // The limit is 12 squared, so a value of 150 is rejected and 144 is accepted.
                if (player.m_20280_(entity) > 12.0D * 12.0D) {
                    player.m_5661_(Component.m_237115_("message.sbw_advanced_ciws.error.no_ciws"), true);
                    return;
                }
                DroneWhitelistData.save(entity, packet.data.copy());
                player.m_5661_(Component.m_237115_("message.sbw_advanced_ciws.whitelist.saved"), true);
            } catch (RuntimeException ignored) {
            }
        });
        context.setPacketHandled(true);
    }
}
