/*
 * Carries one JSON string per custom packet on the lumina:main channel, encoded as raw UTF-8
 * bytes.
 */
package dev.lumina.client.net;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Single {@code lumina:main} channel carrying UTF-8 JSON. */
public record LuminaPayload(String json) implements CustomPacketPayload {

    /**
     * The channel id used to register and match this payload type.
     */
    public static final Type<LuminaPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("lumina", "main"));

    /**
     * No length prefix is written: decoding reads every remaining readable byte, so the JSON must
     * be the whole payload body.
     */
    public static final StreamCodec<ByteBuf, LuminaPayload> CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeBytes(payload.json().getBytes(StandardCharsets.UTF_8)),
            buf -> {
                byte[] bytes = new byte[buf.readableBytes()];
                buf.readBytes(bytes);
                return new LuminaPayload(new String(bytes, StandardCharsets.UTF_8));
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
