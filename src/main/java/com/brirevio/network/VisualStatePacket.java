/*
 * Carries a turret's aim and firing state to clients: encode writes the nine components in
 * declaration order, decode reads them back in that order, and handle hands the decoded packet to
 * ClientPacketHandlers.visualState through the network context's work queue.
 */
package com.brirevio.network;

import com.brirevio.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * The turret's aim and firing state for nearby clients. An idle packet carries -1 as the target id
 * and the turret's own position.
 */
public record VisualStatePacket(int ciwsId, int targetId, double targetX, double targetY, double targetZ,
                                float yaw, float pitch, boolean firing, int animationTick) {
    public Vec3 targetPosition() {
        return new Vec3(targetX, targetY, targetZ);
    }

    public static void encode(VisualStatePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.ciwsId);
        // The target id is -1 when idle, which a var-int carries as five bytes.
        buf.m_130130_(packet.targetId);
        buf.writeDouble(packet.targetX);
        buf.writeDouble(packet.targetY);
        buf.writeDouble(packet.targetZ);
        buf.writeFloat(packet.yaw);
        buf.writeFloat(packet.pitch);
        buf.writeBoolean(packet.firing);
        buf.m_130130_(packet.animationTick);
    }

    /**
     * Reads must follow encode's order exactly; m_130242_ reads the three positions where encode
     * used m_130130_.
     */
    public static VisualStatePacket decode(FriendlyByteBuf buf) {
        return new VisualStatePacket(buf.m_130242_(), buf.m_130242_(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat(), buf.readBoolean(), buf.m_130242_());
    }

    public static void handle(VisualStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor runs the inner supplier only on the client, so ClientPacketHandlers is
        // touched only there; enqueueWork defers it to the game thread.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.visualState(packet)));
        // Marked handled at once, before the queued work runs.
        context.setPacketHandled(true);
    }
}
