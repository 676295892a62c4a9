/*
 * Carries a CIWS id and a drone id from server to client, where handle passes them to
 * ClientPacketHandlers.trackTarget.
 */
package com.brirevio.network;

import com.brirevio.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record TrackTargetPacket(int ciwsId, int droneId) {
    public static void encode(TrackTargetPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.ciwsId);
        buf.m_130130_(packet.droneId);
    }

    public static TrackTargetPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the first read fills ciwsId,
        // matching the order encode writes them.
        return new TrackTargetPacket(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(TrackTargetPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The queued work runs only on the client, through DistExecutor.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.trackTarget(packet.ciwsId, packet.droneId)));
        context.setPacketHandled(true);
    }
}
