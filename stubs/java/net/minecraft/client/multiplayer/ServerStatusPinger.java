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
    private static final Map<String, Answer> ONLINE = new ConcurrentHashMap<>();

    private record Answer(ServerStatus status, long ping) {
    }

    /** The driver's side: the server at this address answers pings with {@code status} after {@code ping} ms (null: it goes offline). */
    public static void answer(String address, @Nullable ServerStatus status, long ping) {
        if (status == null) ONLINE.remove(ServerAddress.parseString(address).toString());
        else ONLINE.put(ServerAddress.parseString(address).toString(), new Answer(status, ping));
    }

    public void pingServer(ServerData data, Runnable onPersistentDataChange, Runnable onPingResult, EventLoopGroupHolder loop)
            throws UnknownHostException {
        if (!ServerAddress.isValidAddress(data.ip)) throw new UnknownHostException(data.ip);
        Answer answer = ONLINE.get(ServerAddress.parseString(data.ip).toString());
        if (answer == null) throw new UncheckedIOException(new ConnectException("no server answers at " + data.ip));
        ServerStatus status = answer.status();
        data.ping = answer.ping();
        data.motd = status.description();
        data.players = status.players().orElse(null);
        data.playerList = status.players().map(p -> p.sample().stream().<Component>map(Component::literal).toList()).orElse(List.of());
        status.version().ifPresent(v -> {
            data.version = Component.literal(v.name());
            data.protocol = v.protocol();
        });
        data.status = data.players == null ? Component.translatable("multiplayer.status.unknown")
                : Component.literal(data.players.online() + "/" + data.players.max());
        // The callback for changed saved data is never run because no icon is read; the game runs
        // it when the server's icon changes.
        onPingResult.run();
    }

    /**
     * Empty because no ping connections are kept open; in the game this ticks each pending ping
     * connection.
     */
    public void tick() {
    }

    public void removeAll() {
    }
}
