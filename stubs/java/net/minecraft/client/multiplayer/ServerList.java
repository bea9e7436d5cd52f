// Stand-in for Minecraft's ServerList: the saved servers, kept in servers.json in the game directory.
package net.minecraft.client.multiplayer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerList {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerList");
    private final Path file;
    private final List<ServerData> servers = new ArrayList<>();
    private final List<ServerData> hidden = new ArrayList<>();

    public ServerList(Minecraft mc) {
        // The list is kept as JSON under this name, unlike the game, which stores it as NBT in
        // servers.dat.
        file = mc.gameDirectory.toPath().resolve("servers.json");
    }

    public void load() {
        servers.clear();
        hidden.clear();
        if (!Files.exists(file)) return;
        try {
            for (var e : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                ServerData data = new ServerData(o.get("name").getAsString(), o.get("ip").getAsString(), ServerData.Type.OTHER);
                if (o.has("icon")) data.setIconBytes(Base64.getDecoder().decode(o.get("icon").getAsString()));
                if (o.has("resourcePack")) data.setResourcePackStatus(ServerData.ServerPackStatus.valueOf(o.get("resourcePack").getAsString()));
                (o.has("hidden") && o.get("hidden").getAsBoolean() ? hidden : servers).add(data);
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Couldn't load server list", e);
        }
    }

    public void save() {
        JsonArray array = new JsonArray();
        for (List<ServerData> list : List.of(servers, hidden)) {
            for (ServerData data : list) {
                JsonObject o = new JsonObject();
                o.addProperty("name", data.name);
                o.addProperty("ip", data.ip);
                if (list == hidden) o.addProperty("hidden", true);
                if (data.getIconBytes() != null) o.addProperty("icon", Base64.getEncoder().encodeToString(data.getIconBytes()));
                o.addProperty("resourcePack", data.getResourcePackStatus().name());
                array.add(o);
            }
        }
        try {
            // Writes straight over the file; the game writes a temporary file first and then swaps
            // it in, so a failed write leaves the old list in place.
            Files.writeString(file, array.toString());
        } catch (IOException e) {
            LOGGER.error("Couldn't save server list", e);
        }
    }

    public ServerData get(int index) {
        return servers.get(index);
    }

    /** The entry with this address, shown or hidden (hidden ones are the direct connections). */
    public @Nullable ServerData get(String ip) {
        for (List<ServerData> list : List.of(servers, hidden)) {
            for (ServerData data : list) if (data.ip.equals(ip)) return data;
        }
        return null;
    }

    /** Moves the hidden entry with this address into the shown list. */
    public @Nullable ServerData unhide(String ip) {
        for (ServerData data : hidden) {
            if (data.ip.equals(ip)) {
                hidden.remove(data);
                servers.add(data);
                return data;
            }
        }
        return null;
    }

    public void remove(ServerData data) {
        if (!servers.remove(data)) hidden.remove(data);
    }

    /**
     * Hidden entries go to the end without limit, unlike the game, which puts them first and keeps
     * at most 16.
     */
    public void add(ServerData data, boolean hide) {
        (hide ? hidden : servers).add(data);
    }

    public int size() {
        return servers.size();
    }

    public void swap(int a, int b) {
        ServerData first = servers.get(a);
        servers.set(a, servers.get(b));
        servers.set(b, first);
    }

    public void replace(int index, ServerData data) {
        servers.set(index, data);
    }
}
