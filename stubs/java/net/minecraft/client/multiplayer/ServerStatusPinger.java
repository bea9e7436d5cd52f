// Stand-in for Minecraft's ServerStatusPinger: no network here, so a ping is answered only by a server the driver declared.
package net.minecraft.client.multiplayer;

import java.io.UncheckedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.status.ServerStatus;
import net.minecraft.server.network.EventLoopGroupHolder;

import org.jspecify.annotations.Nullable;

public class ServerStatusPinger {
    private static final Map<String, ServerStatus> ONLINE = new ConcurrentHashMap<>();

    /** The driver's side: the server at this address answers pings with {@code status} (null: it goes offline). */
    public static void answer(String address, @Nullable ServerStatus status) {
        if (status == null) ONLINE.remove(ServerAddress.parseString(address).toString());
        else ONLINE.put(ServerAddress.parseString(address).toString(), status);
    }

    public void pingServer(ServerData data, Runnable onPersistentDataChange, Runnable onPingResult, EventLoopGroupHolder loop)
            throws UnknownHostException {
        if (!ServerAddress.isValidAddress(data.ip)) throw new UnknownHostException(data.ip);
        long start = System.nanoTime();
        ServerStatus status = ONLINE.get(ServerAddress.parseString(data.ip).toString());
        if (status == null) throw new UncheckedIOException(new ConnectException("no server answers at " + data.ip));
        data.ping = (System.nanoTime() - start) / 1_000_000L;
        data.motd = status.description();
        data.players = status.players().orElse(null);
        data.playerList = status.players().map(p -> p.sample().stream().<Component>map(Component::literal).toList()).orElse(List.of());
        status.version().ifPresent(v -> {
            data.version = Component.literal(v.name());
            data.protocol = v.protocol();
        });
        data.status = data.players == null ? Component.translatable("multiplayer.status.unknown")
                : Component.literal(data.players.online() + "/" + data.players.max());
        onPingResult.run();
    }

    public void tick() {
    }

    public void removeAll() {
    }
}
