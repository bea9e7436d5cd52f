/*
 * Wraps one WorldEditCUI text message as a custom payload on the worldedit:cui channel, registered
 * for both directions. The codec writes the string as raw UTF-8 bytes with no length prefix.
 * Decoding therefore treats every remaining readable byte as the message.
 */
package dev.lumina.client.worldedit;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Tekstowa wiadomość protokołu WorldEditCUI jako ramka niestandardowa kanału
 * {@code worldedit:cui} w obie strony, zapisana jako surowe bajty UTF-8.
 */
public record CuiPayload(String message) implements CustomPacketPayload {

    public static final Type<CuiPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("worldedit", "cui"));

    public static final StreamCodec<ByteBuf, CuiPayload> CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeBytes(payload.message().getBytes(StandardCharsets.UTF_8)),
            buf -> {
                // With no length prefix, the message length is simply however many bytes remain in
                // the buffer.
                byte[] bytes = new byte[buf.readableBytes()];
                buf.readBytes(bytes);
                return new CuiPayload(new String(bytes, StandardCharsets.UTF_8));
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
