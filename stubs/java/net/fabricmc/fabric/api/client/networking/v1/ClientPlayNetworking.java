// Stand-in for Fabric API's client play networking; the driver plays the server's side of each channel.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static final Set<Identifier> SERVER_CHANNELS = new LinkedHashSet<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return SERVER_CHANNELS.contains(type.id());
    }

    /** Encodes the payload with its serverbound codec and prints what goes to the server. */
    public static void send(CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        StreamCodec<? super ByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.serverboundPlay().codec(id);
        ByteBuf buf = Unpooled.buffer();
        codec.encode(buf, payload);
        // Prints the encoded bytes as UTF-8 text instead of sending them anywhere; Fabric writes
        // them to the connection.
        System.out.println("-> " + id + " " + buf.toString(StandardCharsets.UTF_8));
    }

    /** The server registers a channel the client may send on (driver {@code channel ID}); REGISTER fires only while joined. */
    public static void serverChannel(Identifier id) {
        SERVER_CHANNELS.add(id);
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() != null) ServerboundPlayChannelEvents.REGISTER.invoker().onChannelRegister(mc.getConnection(),
                ClientPlayNetworking::send, mc, List.of(id));
    }

    /** A payload from the server (driver {@code recv CHANNEL TEXT}); false when nothing listens on it. */
    @SuppressWarnings("unchecked")
    public static boolean receive(Identifier id, byte[] data) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(id);
        StreamCodec<? super ByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.clientboundPlay().codec(id);
        if (handler == null || codec == null) return false;
        // Runs the handler at once on the caller's thread; Fabric runs play payload handlers on
        // the client thread.
        handler.receive(codec.decode(Unpooled.wrappedBuffer(data)), () -> Minecraft.getInstance());
        return true;
    }

    /** Leaving a server drops every channel it registered. */
    public static void clearChannels() {
        SERVER_CHANNELS.clear();
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        Minecraft client();
    }
}
