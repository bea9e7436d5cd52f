/*
 * Hooks into the worldeditcui_protocol library only by reflection, so this class loads without the
 * library present. register finds the library's packet class and handler singleton. It then
 * installs a listener that rebuilds each incoming packet into the pipe-joined text form and passes
 * it to WorldEditCui.handle on the client thread. sendHandshake builds a library packet carrying
 * the version greeting. A reflective or cast failure in register returns false so the caller can
 * fall back to its own channel.
 */
package dev.lumina.client.worldedit;

import dev.lumina.client.LuminaClient;

import java.lang.reflect.Method;
import java.util.List;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Podpięcie pod biblioteczkę {@code worldeditcui_protocol} (klient, miękka
 * zależność). Wszystko przez reflection na stałych nazwach klas z biblioteki —
 * przy niepowodzeniu {@link #register()} zwraca {@code false} i
 * [WorldEditCui] używa własnego kanału.
 */
final class LibraryBridge {

    private static final String PACKET = "org.enginehub.worldeditcui.protocol.CUIPacket";
    private static final String HANDLER = "org.enginehub.worldeditcui.protocol.CUIPacketHandler";

    private LibraryBridge() {
    }

    /** Rejestruje odbiorcę na biblioteczce. {@code true} = wszystko zadziałało. */
    static boolean register() {
        try {
            Class<?> packetClass = Class.forName(PACKET);
            Method eventType = packetClass.getMethod("eventType");
            Method args = packetClass.getMethod("args");

            Object handler = Class.forName(HANDLER).getMethod("instance").invoke(null);
            // The listener may run wherever the library calls it. Only the message string is built
            // here, and the state change is deferred to the client thread through
            // Minecraft.execute.
            BiConsumer<Object, Object> listener = (packet, context) -> {
                try {
                    // This rebuilds the text wire format: the event type, then each argument after
                    // a '|'. For example, type "p" with args 0, 1, 64, 2 gives "p|0|1|64|2".
                    StringBuilder message = new StringBuilder((String) eventType.invoke(packet));
                    for (Object arg : (List<?>) args.invoke(packet)) {
                        message.append('|').append(arg);
                    }
                    String text = message.toString();
                    Minecraft.getInstance().execute(() -> WorldEditCui.handle(text));
                } catch (ReflectiveOperationException e) {
                    LuminaClient.LOGGER.debug("Błąd odczytu pakietu CUI", e);
                }
            };
            // Installing the listener is the final step, so any failure before it leaves nothing
            // registered when false is returned.
            Class.forName(HANDLER).getMethod("registerClientboundHandler",
                    BiConsumer.class).invoke(handler, listener);

            LuminaClient.LOGGER.info("WorldEdit CUI: używam biblioteki WorldEditCUI-Protocol");
            return true;
        } catch (ReflectiveOperationException | ClassCastException e) {
            LuminaClient.LOGGER.warn("WorldEdit CUI: nie udało się podpiąć biblioteki — używam własnego kanału", e);
            return false;
        }
    }

    /** Wysyła powitanie {@code v|wersja} przez pakiet biblioteki, jeśli serwer go przyjmuje. */
    static void sendHandshake(int version) {
        try {
            Class<?> packetClass = Class.forName(PACKET);
            // The greeting packet is built from the event name "v" and a single argument, the
            // version number as text.
            Object packet = packetClass.getConstructor(String.class, String[].class)
                    .newInstance("v", new String[]{String.valueOf(version)});
            // The greeting is sent only if the connection accepts this payload type. Otherwise it
            // is skipped without an error.
            if (ClientPlayNetworking.canSend(((CustomPacketPayload) packet).type()))
                ClientPlayNetworking.send((CustomPacketPayload) packet);
        } catch (ReflectiveOperationException e) {
            LuminaClient.LOGGER.debug("Nie udało się wysłać powitania CUI", e);
        }
    }
}
