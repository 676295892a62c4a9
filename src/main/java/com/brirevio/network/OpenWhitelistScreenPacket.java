/*
 * Carries a CIWS entity id and its whitelist data from server to client, where handle passes them
 * to ClientPacketHandlers.openWhitelist. encode writes the id and then the data, and decode reads
 * them back in that same order.
 */
package com.brirevio.network;

import com.brirevio.client.ClientPacketHandlers;
import com.brirevio.data.DroneWhitelistData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record OpenWhitelistScreenPacket(int entityId, DroneWhitelistData data) {
    public static void encode(OpenWhitelistScreenPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entityId);
        packet.data.write(buf);
    }

    public static OpenWhitelistScreenPacket decode(FriendlyByteBuf buf) {
        return new OpenWhitelistScreenPacket(buf.m_130242_(), DroneWhitelistData.read(buf));
    }

    public static void handle(OpenWhitelistScreenPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued, not run on the network thread, and DistExecutor runs it only on the
        // client, so on a server nothing happens.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.openWhitelist(packet.entityId, packet.data.copy())));
        context.setPacketHandled(true);
    }
}
