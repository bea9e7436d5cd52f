/*
 * Holds the client's copy of the latest server lag scan and of per-block change history, and
 * builds the JSON requests that ask for them or act on a chunk. Replies enter through handle,
 * which turns each JSON array into immutable record lists stored in static fields that screens
 * read through report() and history(). history() both sends a throttled request and returns
 * whatever reply is cached, so callers poll it until data shows up. reset() empties all three
 * stores.
 */
package dev.lumina.client.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * Lag report and CoreProtect block history. The server sends the data; this class
 * parses it into records and sends the related requests.
 */
public final class LagData {

    /** One world's population at the last report. */
    public record World(String name, int chunks, int entities, int tiles, int players) {}

    /** An entity type and how many of it the report counted. */
    public record TypeCount(String type, int count) {}

    /**
     * A chunk from the scan with its counts; cx and cz are chunk coordinates, and the same three
     * fields identify it in teleport and clearItems requests.
     */
    public record LagChunk(String world, int cx, int cz, int entities, int tiles,
                           int hoppers, String top) {}

    /** The most recent server scan: per-world totals, entity types and chunks. */
    public record Report(List<World> worlds, List<TypeCount> types, List<LagChunk> chunks,
                         double tps, double mspt, long at) {}

    /** One CoreProtect history row at a block. */
    public record BlockChange(String player, int action, String block, long agoSeconds,
                              boolean rolledBack) {}

    /**
     * Last accepted scan, null until the first non-cooldown lag reply and again after reset.
     */
    private static @Nullable Report report;
    /**
     * Latest history reply per block position, wiped once it holds more than 256 positions.
     */
    private static final Map<BlockPos, List<BlockChange>> history = new HashMap<>();
    /**
     * Client time in milliseconds at which each position was last requested, used to throttle
     * history requests.
     */
    private static final Map<BlockPos, Long> asked = new HashMap<>();

    private LagData() {}

    static void reset() {
        report = null;
        history.clear();
        asked.clear();
    }

    /**
     * Dispatches one incoming message by its type t: returns true when the type is lag or co_block
     * and was stored, and false for any other type without touching state.
     */
    static boolean handle(String t, JsonObject o) {
        switch (t) {
            case "lag" -> {
                // A cooldown reply keeps the previous report and still counts as handled.
                if (LuminaServer.bool(o, "cooldown")) return true;
                List<World> worlds = new ArrayList<>();
                for (JsonElement e : o.getAsJsonArray("worlds")) {
                    JsonObject w = e.getAsJsonObject();
                    worlds.add(new World(LuminaServer.str(w, "name"),
                            (int) LuminaServer.num(w, "chunks"), (int) LuminaServer.num(w, "entities"),
                            (int) LuminaServer.num(w, "tiles"), (int) LuminaServer.num(w, "players")));
                }
                List<TypeCount> types = new ArrayList<>();
                for (JsonElement e : o.getAsJsonArray("types")) {
                    JsonObject tc = e.getAsJsonObject();
                    types.add(new TypeCount(LuminaServer.str(tc, "type"), (int) LuminaServer.num(tc, "count")));
                }
                List<LagChunk> chunks = new ArrayList<>();
                for (JsonElement e : o.getAsJsonArray("chunks")) {
                    JsonObject c = e.getAsJsonObject();
                    chunks.add(new LagChunk(LuminaServer.str(c, "world"),
                            (int) LuminaServer.num(c, "cx"), (int) LuminaServer.num(c, "cz"),
                            (int) LuminaServer.num(c, "entities"), (int) LuminaServer.num(c, "tiles"),
                            (int) LuminaServer.num(c, "hoppers"), LuminaServer.str(c, "top")));
                }
                // Stamped with the client clock at receipt, not a server time; the copies make the
                // stored lists unmodifiable.
                report = new Report(List.copyOf(worlds), List.copyOf(types), List.copyOf(chunks),
                        o.get("tps").getAsDouble(), o.get("mspt").getAsDouble(), Util.getMillis());
                return true;
            }
            case "co_block" -> {
                BlockPos pos = new BlockPos((int) LuminaServer.num(o, "x"),
                        (int) LuminaServer.num(o, "y"), (int) LuminaServer.num(o, "z"));
                List<BlockChange> list = new ArrayList<>();
                for (JsonElement e : o.getAsJsonArray("entries")) {
                    JsonObject r = e.getAsJsonObject();
                    list.add(new BlockChange(LuminaServer.str(r, "player"), (int) LuminaServer.num(r, "action"),
                            LuminaServer.str(r, "block"), LuminaServer.num(r, "ago"),
                            LuminaServer.bool(r, "rolledBack")));
                }
                // Overwrites any earlier reply for this position, so lookups see only the most
                // recent answer.
                history.put(pos, List.copyOf(list));
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    public static @Nullable Report report() {
        return report;
    }

    /**
     * Every request is a JSON object whose t property names the message type.
     */
    private static JsonObject msg(String t) {
        JsonObject o = new JsonObject();
        o.addProperty("t", t);
        return o;
    }

    public static void requestScan() {
        LuminaServer.sendRaw(msg("lag"));
    }

    public static void teleport(LagChunk c) {
        JsonObject o = msg("lag_tp");
        o.addProperty("world", c.world());
        o.addProperty("cx", c.cx());
        o.addProperty("cz", c.cz());
        LuminaServer.sendRaw(o);
    }

    public static void clearItems(LagChunk c) {
        JsonObject o = msg("lag_clear");
        o.addProperty("world", c.world());
        o.addProperty("cx", c.cx());
        o.addProperty("cz", c.cz());
        LuminaServer.sendRaw(o);
    }

    /**
     * CoreProtect block history at {@code pos}.
     *
     * @return the cached entries, or {@code null} while no reply has arrived
     *         (requests are throttled to once per 10 s per block).
     */
    public static @Nullable List<BlockChange> history(String world, BlockPos pos) {
        long now = Util.getMillis();
        Long last = asked.get(pos);
        // Sends only if this block was never asked or the last ask is over 10 s old: asked at 1000
        // ms, a call at 9000 ms (gap 8000) sends nothing, and one at 11001 ms (gap 10001) sends
        // again.
        if (last == null || now - last > 10_000L) {
            // immutable() stops a mutable position passed in from changing the stored key later.
            asked.put(pos.immutable(), now);
            // Past 256 entries the whole throttle map is dropped, so every position can be
            // requested again at once.
            if (asked.size() > 256) asked.clear();
            JsonObject o = msg("co_block");
            o.addProperty("world", world);
            o.addProperty("x", pos.getX());
            o.addProperty("y", pos.getY());
            o.addProperty("z", pos.getZ());
            LuminaServer.sendRaw(o);
        }
        // Clearing makes later lookups return null until fresh replies arrive.
        if (history.size() > 256) history.clear();
        // On a first call the reply cannot have arrived yet, so this returns null then.
        return history.get(pos);
    }

    public static void rollback(UUID target, String time, int radius) {
        JsonObject o = msg("co_rollback");
        o.addProperty("target", target.toString());
        o.addProperty("time", time);
        o.addProperty("radius", radius);
        LuminaServer.sendRaw(o);
    }
}
