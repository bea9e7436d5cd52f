/*
 * Tracks the tools plugin name the server reports and the latest player info from that plugin, and
 * sends info requests and actions. welcome stores the plugin name, handle parses an "extra_info"
 * message into Info, and reset clears both. request and action only build and send messages and
 * change no state.
 */
package dev.lumina.client.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

/**
 * Integracja z serwerowymi pluginami narzędzi — dane o graczu i akcje na nim.
 */
public final class ToolsData {

    public record Home(String name, String world, int x, int y, int z) {}

    public record Info(UUID uuid, String plugin, @Nullable String nick, boolean afk,
                       @Nullable String jail, boolean god, boolean fly, boolean muted,
                       @Nullable String balance, List<Home> homes, List<String> jails) {}

    /**
     * An empty string means no plugin was reported; reset restores it.
     */
    private static String plugin = "";
    /**
     * Holds one player at a time; each accepted extra_info message replaces it.
     */
    private static @Nullable Info info;

    private ToolsData() {}

    static void reset() {
        plugin = "";
        info = null;
    }

    static void welcome(JsonObject msg) {
        plugin = LuminaServer.str(msg, "tools");
    }

    /** {@code extra_info} — pełne info o graczu pod tryb narzędzi. */
    static boolean handle(String type, JsonObject msg) {
        // Any other message type returns false and leaves the stored info untouched.
        if (!type.equals("extra_info")) return false;
        List<Home> homes = new ArrayList<>();
        // Each home entry is read as an object, and the int casts drop any fraction in its
        // coordinates.
        for (JsonElement e : msg.getAsJsonArray("homes")) {
            JsonObject h = e.getAsJsonObject();
            homes.add(new Home(LuminaServer.str(h, "name"), LuminaServer.str(h, "world"),
                    (int) LuminaServer.num(h, "x"), (int) LuminaServer.num(h, "y"), (int) LuminaServer.num(h, "z")));
        }
        List<String> jails = new ArrayList<>();
        msg.getAsJsonArray("jails").forEach(j -> jails.add(j.getAsString()));
        // Both lists are copied into unmodifiable lists, so holders of Info cannot change them.
        info = new Info(UUID.fromString(LuminaServer.str(msg, "uuid")), LuminaServer.str(msg, "plugin"),
                LuminaServer.opt(msg, "nick"), LuminaServer.bool(msg, "afk"), LuminaServer.opt(msg, "jail"),
                LuminaServer.bool(msg, "god"), LuminaServer.bool(msg, "fly"), LuminaServer.bool(msg, "muted"),
                LuminaServer.opt(msg, "balance"), List.copyOf(homes), List.copyOf(jails));
        return true;
    }

    /** Plugin dostarczający narzędzia, zgłoszony przez serwer ("" = brak). */
    public static String plugin() {
        return plugin;
    }

    /** Ostatnio otrzymane dane narzędzi, o ile dotyczą podanego gracza. */
    public static @Nullable Info info(UUID uuid) {
        // Returns null when the stored info belongs to another player, so a reply for an earlier
        // target is never shown for a new one.
        return info != null && info.uuid().equals(uuid) ? info : null;
    }

    public static void request(UUID target) {
        JsonObject o = new JsonObject();
        // Uses the same type name that handle accepts.
        o.addProperty("t", "extra_info");
        o.addProperty("target", target.toString());
        LuminaServer.sendRaw(o);
    }

    /** Wysyła akcję narzędzi na celu. */
    public static void action(UUID target, String action, String value, String time) {
        // The strings are sent exactly as given, and the target goes out in standard UUID text
        // form.
        JsonObject o = new JsonObject();
        o.addProperty("t", "extra");
        o.addProperty("target", target.toString());
        o.addProperty("action", action);
        o.addProperty("value", value);
        o.addProperty("time", time);
        LuminaServer.sendRaw(o);
    }
}
