// Stand-in of Forge's SimpleChannel: encodes each message to bytes and decodes it on the receiving side before its handler runs.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Integer, MessageType<?>> byIndex = new LinkedHashMap<>();
    private final Map<Class<?>, MessageType<?>> byClass = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byIndex.containsKey(index) || byClass.containsKey(type)) {
            throw new IllegalArgumentException("Duplicate message on channel " + name + ": " + index + " " + type.getName());
        }
        MessageType<M> message = new MessageType<>(type, index, encoder, decoder, handler);
        byIndex.put(index, message);
        byClass.put(type, message);
    }

    public Map<Integer, Class<?>> messageTypes() {
        Map<Integer, Class<?>> types = new LinkedHashMap<>();
        byIndex.forEach((index, message) -> types.put(index, message.type()));
        return types;
    }

    /** Whether both sides accept a peer of this version, as the login handshake asks. */
    public boolean accepts(String peerVersion) {
        return clientAccepted.test(peerVersion) && serverAccepted.test(peerVersion);
    }

    public String getVersion() {
        return version;
    }

    /** Clientbound: the player's client gets the bytes; the local client of this process handles them. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer player = target.player();
        Object received = transmit(message);
        // The packet's class name is only logged on the player, since no real connection carries
        // these bytes.
        player.receivedPackets.add(received.getClass().getSimpleName());
        Minecraft minecraft = Minecraft.m_91087_();
        // Only a target that is this process's own client player has the handler run,
        // synchronously on the caller's thread, unlike Forge's later network-thread delivery.
        if (minecraft != null && minecraft.f_91074_ == player) {
            handle(received, new NetworkEvent.Context(null));
        }
    }

    /** Serverbound from this process's client: the sender is its own player. */
    public <M> void sendToServer(M message) {
        Object received = transmit(message);
        // The handler runs at once on the calling thread, with the local client player cast to
        // ServerPlayer as the sender, instead of going over a connection to the server.
        handle(received, new NetworkEvent.Context((ServerPlayer) Minecraft.m_91087_().f_91074_));
    }

    @SuppressWarnings("unchecked")
    private <M> Object transmit(M message) {
        MessageType<M> type = (MessageType<M>) byClass.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Unregistered message on channel " + name + ": " + message.getClass().getName());
        }
        ByteBuf bytes = Unpooled.buffer();
        FriendlyByteBuf out = new FriendlyByteBuf(bytes);
        // The index is written as a VarInt, where Forge writes it as a single byte.
        out.m_130130_(type.index());
        type.encoder().accept(message, out);
        FriendlyByteBuf in = new FriendlyByteBuf(Unpooled.copiedBuffer(bytes));
        // Decoding happens right away on the sending thread from a copy of the written bytes, so
        // encoder and decoder are checked against each other without a network.
        Object received = byIndex.get(in.m_130242_()).decoder().apply(in);
        if (in.readableBytes() > 0) {
            throw new IllegalStateException("Message " + type.type().getSimpleName() + " left " + in.readableBytes() + " bytes unread");
        }
        return received;
    }

    @SuppressWarnings("unchecked")
    private <M> void handle(Object received, NetworkEvent.Context context) {
        ((MessageType<M>) byClass.get(received.getClass())).handler().accept((M) received, () -> context);
    }

    private record MessageType<M>(Class<M> type, int index, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }
}
