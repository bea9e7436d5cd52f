/*
 * Keeps the client's view of an optional server plugin that talks over one custom JSON payload
 * channel, and sends requests to it. init registers the payload type in both directions and a
 * receiver that feeds each incoming string to handle. It also hooks connection events: a hello
 * goes out once the server announces the channel or on join, and disconnect wipes all state
 * through reset. handle parses the JSON, switches on its "t" field and replaces the static
 * snapshots (permissions, player lists, reports, regions, stats) that the public getters return;
 * unknown types go on to the other data modules in turn. Outgoing requests are small JSON objects,
 * silently dropped when the channel cannot be sent on, and some are throttled by timestamps kept
 * here.
 */
package dev.lumina.client.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.lumina.client.LuminaClient;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ServerboundPlayChannelEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * The Lumina protocol — <b>client side</b> of the channel served by the Lumina server plugin.
 * The plugin is <b>optional</b>: without it everything here stays inactive.
 *
 * <p>What it unlocks: X-Ray/freecam in multiplayer only with server-side permission,
 * the Lumina badge and control-panel access, and player statistics (rank, prefix, IP).
 */
public final class LuminaServer {
    /**
     * Static-only holder; all state lives in the static fields below and is cleared by reset.
     */
    private LuminaServer() {}

    /**
     * Set true by the first welcome message and false only by reset; it gates longCommand,
     * requestRegions and playerInfo.
     */
    private static boolean connected;
    private static String serverVersion = "";
    /**
     * Null until a welcome carries self.rank; handle compares the new value against it to decide
     * whether to push a presence update.
     */
    private static @Nullable Rank selfRank;
    /**
     * Both permission sets start as NONE, so every permission check is false until a welcome
     * arrives.
     */
    private static Permissions permissions = Permissions.NONE;
    private static AdminPerms adminPerms = AdminPerms.NONE;
    private static List<Reason> reasons = List.of();
    private static List<PanelPlayer> players = List.of();
    private static boolean vanished;
    private static @Nullable ActionResult lastResult;
    private static List<Report> reports = List.of();
    /**
     * Updated by welcome (only when the key is present), by the reports message and by report_new.
     */
    private static int reportsOpen;
    private static List<Region> regions = List.of();
    /**
     * Time of the last regions request, used for the two-second throttle in requestRegions.
     */
    private static long regionsAt;
    /**
     * -1 means unknown; statsAt holds the local time of the last stats message and drives the
     * five-second staleness check in tps() and mspt().
     */
    private static double tps = -1D;
    private static double mspt = -1D;
    private static long statsAt;
    /**
     * Replaced wholesale by each users message: cleared, then refilled.
     */
    private static final Map<UUID, User> luminaUsers = new ConcurrentHashMap<>();
    /**
     * Cached player_info answers keyed by player; entries are overwritten by newer answers and
     * removed only by reset.
     */
    private static final Map<UUID, PlayerInfo> playerInfo = new ConcurrentHashMap<>();
    /**
     * Local time of the last player_info request per player, for the three-second throttle in
     * playerInfo.
     */
    private static final Map<UUID, Long> requestedAt = new ConcurrentHashMap<>();
    /**
     * Guard so that when both the channel-register and join events fire, only one hello goes out
     * per connection.
     */
    private static boolean helloSent;

    /**
     * Must run once before any connection; the same payload type is registered for both directions
     * because requests and answers share one channel.
     */
    public static void init() {
        PayloadTypeRegistry.serverboundPlay().register(LuminaPayload.TYPE, LuminaPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(LuminaPayload.TYPE, LuminaPayload.CODEC);

        ClientPlayNetworking.registerGlobalReceiver(LuminaPayload.TYPE,
                (payload, context) -> handle(payload.json()));

        // Fires when the server announces its channels; a hello is sent only if the announced set
        // contains this payload's id.
        ServerboundPlayChannelEvents.REGISTER.register((handler, sender, mc, channels) -> {
            if (channels.contains(LuminaPayload.TYPE.id())) sendHello();
        });
        // Covers joining a server whose channel is already sendable at join time.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> {
            if (ClientPlayNetworking.canSend(LuminaPayload.TYPE)) sendHello();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> reset());
    }

    /**
     * Returns everything to the not-connected state, including the hello guard, so the next
     * connection starts with a fresh handshake; the other data modules are cleared too.
     */
    private static void reset() {
        helloSent = false;
        connected = false;
        serverVersion = "";
        selfRank = null;
        permissions = Permissions.NONE;
        adminPerms = AdminPerms.NONE;
        SpectateData.clear();
        ReplayData.clear();
        reasons = List.of();
        players = List.of();
        vanished = false;
        lastResult = null;
        reports = List.of();
        reportsOpen = 0;
        regions = List.of();
        mspt = -1D;
        tps = -1D;
        luminaUsers.clear();
        playerInfo.clear();
        requestedAt.clear();
        ServerUi.reset();
        LuckPermsData.reset();
        ToolsData.reset();
        LagData.reset();
    }

    /**
     * Serialises the object as compact JSON; if the server has not registered the channel, the
     * message is dropped without error.
     */
    private static void send(JsonObject msg) {
        if (ClientPlayNetworking.canSend(LuminaPayload.TYPE)) {
            ClientPlayNetworking.send(new LuminaPayload(msg.toString()));
        }
    }

    /**
     * Sends the client version once; handle clears helloSent when it needs to force a resend.
     */
    private static void sendHello() {
        if (helloSent) return;
        helloSent = true;
        JsonObject msg = new JsonObject();
        msg.addProperty("t", "hello");
        msg.addProperty("v", LuminaClient.version());
        send(msg);
    }

    /**
     * Text that is not JSON, or JSON that is not an object, is ignored, because parse and
     * getAsJsonObject failures are RuntimeExceptions; errors thrown inside the cases below are not
     * caught here.
     */
    private static void handle(String json) {
        JsonObject msg;
        try {
            msg = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        // A missing "t" yields "", which falls to the default branch.
        switch (str(msg, "t")) {
            case "welcome" -> {
                // A welcome can arrive more than once per connection; first is true only for the
                // one that flips connected.
                boolean first = !connected;
                connected = true;
                // Optional nick override from the environment, sent once per connection.
                String skin = System.getenv("LUMINA_SKIN");
                // Accepted values have 3 to 16 letters, digits or underscores, and are sent only
                // on the first welcome.
                if (first && skin != null && skin.matches("[A-Za-z0-9_]{3,16}")) {
                    JsonObject skinMsg = new JsonObject();
                    skinMsg.addProperty("t", "skin_set");
                    skinMsg.addProperty("nick", skin);
                    send(skinMsg);
                }
                serverVersion = str(msg, "v");
                // If "perms" is missing, p is null and bool returns false for every key, giving
                // all-false permissions.
                JsonObject p = msg.getAsJsonObject("perms");
                permissions = new Permissions(
                        bool(p, "tps"), bool(p, "playerinfo"), bool(p, "ip"),
                        bool(p, "xray"), bool(p, "freecam"), bool(p, "staff"),
                        bool(p, "regions"));
                JsonObject self = msg.getAsJsonObject("self");
                // Admin rights sit nested under perms.admin; when absent the admin set falls back
                // to NONE.
                var a = p != null ? p.getAsJsonObject("admin") : null;
                adminPerms = a == null ? AdminPerms.NONE : new AdminPerms(
                        bool(a, "panel"), bool(a, "kick"), bool(a, "ban"), bool(a, "mute"),
                        bool(a, "warn"), bool(a, "vanish"), bool(a, "invsee"),
                        bool(a, "tp"), bool(a, "reports"), bool(a, "ranks"), bool(a, "luckperms"), bool(a, "extras"),
                        bool(a, "jail"), bool(a, "economy"), bool(a, "homes"), bool(a, "lag"), bool(a, "coreprotect"),
                        bool(a, "spectate"), bool(a, "replay"));
                ToolsData.welcome(msg);
                // A welcome without reportsOpen keeps the previous count.
                if (msg.has("reportsOpen")) reportsOpen = msg.get("reportsOpen").getAsInt();
                List<Reason> list = new ArrayList<>();
                // A missing or non-array "reasons" gives an empty list; each element must be an
                // object or getAsJsonObject throws.
                if (msg.get("reasons") instanceof JsonArray arr) {
                    for (JsonElement e : arr) {
                        JsonObject r = e.getAsJsonObject();
                        list.add(new Reason(str(r, "label"), str(r, "type"), opt(r, "duration")));
                    }
                }
                reasons = List.copyOf(list);
                vanished = bool(msg, "vanished");
                // The presence update only goes out if the own rank has changed.
                Rank newRank = self != null && self.get("rank") instanceof JsonObject r ? Rank.parse(r) : null;
                if (!Objects.equals(newRank, selfRank)) {
                    selfRank = newRank;
                    NetworkClient.updatePresence();
                }
                if (first) {
                    LuminaClient.LOGGER.info("Połączono z pluginem Lumina {} — uprawnienia: {}", serverVersion, permissions);
                }
            }
            case "spectate" -> SpectateData.handle(msg);
            case "replay" -> ReplayData.handle(msg);
            case "stats" -> {
                // Stats arriving before any welcome show the plugin is present but the handshake
                // did not finish, so the guard is cleared and hello is resent.
                if (!connected) {
                    helloSent = false;
                    sendHello();
                }
                // tps and mspt are required here; a missing key makes msg.get return null and
                // throws.
                tps = msg.get("tps").getAsDouble();
                mspt = msg.get("mspt").getAsDouble();
                statsAt = Util.getMillis();
            }
            case "users" -> {
                luminaUsers.clear();
                for (JsonElement e : msg.getAsJsonArray("users")) {
                    JsonObject u = e.getAsJsonObject();
                    // Each entry needs a valid uuid string; an empty or malformed one makes
                    // UUID.fromString throw.
                    luminaUsers.put(UUID.fromString(str(u, "uuid")),
                            new User(bool(u, "staff"), u.get("rank") instanceof JsonObject r ? Rank.parse(r) : null));
                }
            }
            case "player_info" -> {
                UUID uuid = UUID.fromString(str(msg, "uuid"));
                // receivedAt is stamped with local time when the answer arrives, not taken from
                // the server.
                playerInfo.put(uuid, new PlayerInfo(
                        str(msg, "name"), opt(msg, "rank"), opt(msg, "prefix"),
                        msg.get("display") instanceof JsonObject d ? Rank.parse(d) : null,
                        opt(msg, "ip"), str(msg, "world"), str(msg, "lumina"),
                        num(msg, "firstPlayed"), num(msg, "playtimeTicks"), Util.getMillis()));
            }
            case "players" -> {
                List<PanelPlayer> list = new ArrayList<>();
                for (JsonElement e : msg.getAsJsonArray("players")) {
                    JsonObject o = e.getAsJsonObject();
                    // Missing health defaults to 0; ping and warns are read as long and cast to
                    // int.
                    list.add(new PanelPlayer(UUID.fromString(str(o, "uuid")), str(o, "name"),
                            (int) num(o, "ping"), str(o, "world"), str(o, "gamemode"),
                            o.has("health") ? o.get("health").getAsDouble() : 0D,
                            str(o, "lumina"), bool(o, "muted"), (int) num(o, "warns"), bool(o, "vanished"),
                            num(o, "playtimeTicks"), o.get("rank") instanceof JsonObject r ? Rank.parse(r) : null,
                            opt(o, "ip")));
                }
                // Case-insensitive name order, e.g. "alex", "Bob", "carl" rather than "Bob" first.
                list.sort(Comparator.comparing(PanelPlayer::name, String.CASE_INSENSITIVE_ORDER));
                players = List.copyOf(list);
            }
            case "regions" -> {
                List<Region> list = new ArrayList<>();
                for (JsonElement e : msg.getAsJsonArray("regions")) list.add(Region.parse(e.getAsJsonObject()));
                regions = List.copyOf(list);
            }
            case "reports" -> {
                List<Report> list = new ArrayList<>();
                for (JsonElement e : msg.getAsJsonArray("reports")) list.add(Report.parse(e.getAsJsonObject()));
                reports = List.copyOf(list);
                // The "open" count is required in this message.
                reportsOpen = msg.get("open").getAsInt();
            }
            case "report_new" -> {
                Report r = Report.parse(msg.getAsJsonObject("report"));
                reportsOpen = msg.get("open").getAsInt();
                Minecraft mc = Minecraft.getInstance();
                // The toast is added through mc.execute, so it runs as a task on the client
                // thread; the parsed report is captured for the text.
                mc.execute(() -> SystemToast.add(mc.gui.toastManager(), SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                        Component.translatable("lumina.reports.new", r.id(), r.target()),
                        Component.literal(r.reporter() + ": " + r.reason())));
                requestReports(); // refresh the report list
            }
            case "action_result" -> {
                // at is local time, so two identical results still differ; vanished is refreshed
                // too, and a missing key reads as false.
                lastResult = new ActionResult(bool(msg, "ok"), str(msg, "message"), Util.getMillis());
                vanished = bool(msg, "vanished");
            }
            default -> {
                // Each module's handle returns true when it consumed the type; the && chain stops
                // at the first one, and ServerUi gets whatever is left.
                if (!LuckPermsData.handle(str(msg, "t"), msg)
                        && !ToolsData.handle(str(msg, "t"), msg) && !LagData.handle(str(msg, "t"), msg))
                    ServerUi.handle(str(msg, "t"), msg);
            }
        }
    }

    /** Forwards {@code give} commands to the Lumina server; returns whether the command was taken over. */
    public static boolean longCommand(String command) {
        // Only while connected and only for text starting with "give " including the space; e.g.
        // "give @p stone 64" is forwarded and returns true, while "gamemode creative" returns
        // false so the caller handles it.
        if (!connected || !command.startsWith("give ")) return false;
        JsonObject msg = new JsonObject();
        msg.addProperty("t", "command");
        msg.addProperty("cmd", command);
        send(msg);
        return true;
    }

    /** Internal use: another module sends a ready-made Lumina message. */
    static void sendRaw(JsonObject msg) {
        send(msg);
    }

    /** Admin panel: what the current admin is allowed to do. */
    public static AdminPerms adminPerms() {
        return adminPerms;
    }

    /** Admin panel: configured action reasons. */
    public static List<Reason> reasons() {
        return reasons;
    }

    /** Admin panel: the last list of players on the server. */
    public static List<PanelPlayer> players() {
        return players;
    }

    /** Admin panel: whether the admin themselves is vanished. */
    public static boolean vanished() {
        return vanished;
    }

    /** Admin panel: the outcome of the last action. */
    public static @Nullable ActionResult lastResult() {
        return lastResult;
    }

    /** The last received region list. */
    public static List<Region> regions() {
        return regions;
    }

    /** Asks for the region list, at most once every two seconds. */
    public static void requestRegions() {
        // Needs both a connection and the regions permission; e.g. with a request at 10000 ms, a
        // call at 11500 is dropped and one at 12000 is sent.
        if (!connected || !permissions.regions() || Util.getMillis() - regionsAt < 2000) return;
        regionsAt = Util.getMillis();
        JsonObject msg = new JsonObject();
        msg.addProperty("t", "regions");
        send(msg);
    }

    /** The most recent reports (player complaints). */
    public static List<Report> reports() {
        return reports;
    }

    /** Number of open reports. */
    public static int reportsOpen() {
        return reportsOpen;
    }

    /**
     * Has no connection or permission check of its own; send drops it when the channel is
     * unavailable.
     */
    public static void requestReports() {
        JsonObject msg = new JsonObject();
        msg.addProperty("t", "reports");
        send(msg);
    }

    /** Sends an action for the report with the given id. */
    public static void reportAction(int id, String action) {
        // The action string is passed to the server unchanged.
        JsonObject msg = new JsonObject();
        msg.addProperty("t", "report_action");
        msg.addProperty("id", id);
        msg.addProperty("action", action);
        send(msg);
    }

    /** Admin panel: asks for the player list on the server. */
    public static void requestPlayers() {
        JsonObject msg = new JsonObject();
        msg.addProperty("t", "players");
        send(msg);
    }

    /** Admin panel: execution of an action on an optional target. */
    public static void action(String action, @Nullable UUID target, String reason,
                              @Nullable String duration) {
        // target and duration keys are omitted when null, while reason is always included.
        JsonObject msg = new JsonObject();
        msg.addProperty("t", "action");
        msg.addProperty("action", action);
        if (target != null) msg.addProperty("target", target.toString());
        msg.addProperty("reason", reason);
        if (duration != null) msg.addProperty("duration", duration);
        send(msg);
    }

    public static boolean connected() {
        return connected;
    }

    public static String serverVersion() {
        return serverVersion;
    }

    public static @Nullable Rank selfRank() {
        return selfRank;
    }

    public static Permissions permissions() {
        return permissions;
    }

    // Server stats reported by the plugin; -1 once they are older than five seconds.

    public static double tps() {
        // E.g. stats received at 10000 ms: a call at 14999 returns the value, a call at 15000
        // returns -1.
        return Util.getMillis() - statsAt < 5000 ? tps : -1D;
    }

    public static double mspt() {
        return Util.getMillis() - statsAt < 5000 ? mspt : -1D;
    }

    public static boolean usesLumina(UUID uuid) {
        return luminaUsers.containsKey(uuid);
    }

    public static boolean isStaff(UUID uuid) {
        User u = luminaUsers.get(uuid);
        return u != null && u.staff();
    }

    public static @Nullable Rank rankOf(UUID uuid) {
        User u = luminaUsers.get(uuid);
        return u != null ? u.rank() : null;
    }

    /**
     * Returns the live key view of the concurrent map, so it reflects later users messages and
     * reset.
     */
    public static Set<UUID> luminaUsers() {
        return luminaUsers.keySet();
    }

    /** Extended entry from the server; {@code null} as long as the server has not answered,
     * or player info is unavailable. Calling it requests fresh data at most every three seconds. */
    public static @Nullable PlayerInfo playerInfo(UUID uuid) {
        // Requests go out only while connected with the playerinfo permission; a player never
        // requested counts as requested at time 0.
        if (connected && permissions.playerInfo()) {
            long now = Util.getMillis();
            // Strictly more than 3000 ms: a repeat call exactly 3000 ms later sends nothing.
            if (now - requestedAt.getOrDefault(uuid, 0L) > 3000) {
                requestedAt.put(uuid, now);
                JsonObject msg = new JsonObject();
                msg.addProperty("t", "player_info");
                msg.addProperty("uuid", uuid.toString());
                send(msg);
            }
        }
        // Returns whatever is cached, possibly stale or null; the answer to a request just sent
        // arrives later through handle.
        return playerInfo.get(uuid);
    }

    /** X-Ray is allowed (single player always, in multiplayer only with server permission). */
    public static boolean xrayAllowed() {
        // A local single-player server always allows it; otherwise the server permission decides.
        return Minecraft.getInstance().hasSingleplayerServer() || permissions.xray();
    }

    public static boolean freecamAllowed() {
        return Minecraft.getInstance().hasSingleplayerServer() || permissions.freecam();
    }

    /**
     * Missing keys, JSON null and a null object all give "", and callers treat "" as absent.
     */
    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /**
     * An empty string from the server is therefore indistinguishable from a missing key; both
     * become null.
     */
    static @Nullable String opt(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? null : s;
    }

    /**
     * Missing key or null object gives false.
     */
    static boolean bool(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).getAsBoolean();
    }

    /**
     * Missing key or null object gives 0.
     */
    static long num(JsonObject o, String key) {
        return o != null && o.has(key) ? o.get(key).getAsLong() : 0L;
    }

    /**
     * Server-granted feature flags, filled from the welcome message's perms object in the same
     * order as the components.
     */
    public record Permissions(boolean tps, boolean playerInfo, boolean ip, boolean xray,
                              boolean freecam, boolean staff, boolean regions) {
        static final Permissions NONE = new Permissions(false, false, false, false, false, false, false);
    }

    /** A rank name with an RGB colour (white by default). */
    public record Rank(String name, int color) {
        /**
         * Null input or no "name" gives null; e.g. "#FF8800" becomes "FF8800" and 0xFF8800, while
         * "F80" or "red" fail the six-digit check and stay white.
         */
        static @Nullable Rank parse(@Nullable JsonObject o) {
            if (o == null || !o.has("name")) return null;
            int color = 0xFFFFFF;
            String c = o.has("color") ? o.get("color").getAsString().replace("#", "") : "";
            if (c.matches("[0-9a-fA-F]{6}")) color = Integer.parseInt(c, 16);
            return new Rank(o.get("name").getAsString(), color);
        }
    }

    /** Status entry from the users message — who on the server uses Lumina. */
    public record User(boolean staff, @Nullable Rank rank) {}

    /** What the current admin can do — from {@code perms.admin} in the welcome message. */
    public record AdminPerms(boolean panel, boolean kick, boolean ban, boolean mute, boolean warn,
                             boolean vanish, boolean invsee, boolean tp, boolean reports, boolean ranks,
                             boolean luckperms, boolean extras, boolean jail, boolean economy,
                             boolean homes, boolean lag, boolean coreprotect, boolean spectate, boolean replay) {
        /**
         * Nineteen falses, one per component in declaration order.
         */
        static final AdminPerms NONE = new AdminPerms(false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false);

        /** Whether any of the tool permissions is granted. */
        public boolean anyTools() { return extras || jail || economy || homes; }
    }

    /** Reason for an action — the label, a type and the default duration. */
    public record Reason(String label, String type, @Nullable String duration) {}

    /** A player entry from the players message. */
    public record PanelPlayer(UUID uuid, String name, int ping, String world, String gamemode,
                              double health, String lumina, boolean muted, int warns, boolean vanished,
                              long playtimeTicks, @Nullable Rank rank, @Nullable String ip) {}

    /** The outcome of the last action — {@code at} tells repeated identical messages apart. */
    public record ActionResult(boolean ok, String message, long at) {}

    /** A region from the regions message — bounds, polygon points, owners and flags. */
    public record Region(String id, String type, int priority, boolean inside, int[] min, int[] max,
                         List<int[]> points, List<String> owners, int members,
                         Map<String, String> flags, @Nullable String parent) {
        /**
         * Points, owners and flags are optional and default to empty; each point must be an array
         * of at least two ints, and flag values are read with getAsString.
         */
        static Region parse(JsonObject o) {
            List<int[]> pts = new ArrayList<>();
            if (o.get("points") instanceof JsonArray arr) {
                for (JsonElement e : arr)
                    pts.add(new int[] { e.getAsJsonArray().get(0).getAsInt(), e.getAsJsonArray().get(1).getAsInt() });
            }
            List<String> owners = new ArrayList<>();
            if (o.get("owners") instanceof JsonArray arr) {
                for (JsonElement e : arr) owners.add(e.getAsString());
            }
            Map<String, String> flags = new LinkedHashMap<>();
            if (o.get("flags") instanceof JsonObject f)
                f.entrySet().forEach(e -> flags.put(e.getKey(), e.getValue().getAsString()));
            // priority and members are read as long and cast to int; a missing parent becomes null
            // through opt.
            return new Region(str(o, "id"), str(o, "type"), (int) num(o, "priority"),
                    bool(o, "inside"), vec(o, "min"), vec(o, "max"), pts, owners,
                    (int) num(o, "members"), flags, opt(o, "parent"));
        }

        /**
         * The key is required and must hold at least three numbers; a missing key makes
         * getAsJsonArray return null and the next line throws.
         */
        private static int[] vec(JsonObject o, String key) {
            JsonArray a = o.getAsJsonArray(key);
            return new int[] { a.get(0).getAsInt(), a.get(1).getAsInt(), a.get(2).getAsInt() };
        }
    }

    /** A report — who and against whom, where, when, and the handling status. */
    public record Report(int id, String reporter, String target, UUID targetUuid, boolean targetOnline,
                         String reason, String world, int x, int y, int z, long createdAt,
                         String status, @Nullable String handler) {
        /**
         * id is required, and targetUuid must be a valid UUID, since an empty string makes
         * UUID.fromString throw; the remaining fields default through str, num and opt.
         */
        static Report parse(JsonObject o) {
            return new Report(
                    o.get("id").getAsInt(),
                    str(o, "reporter"), str(o, "target"), UUID.fromString(str(o, "targetUuid")),
                    bool(o, "targetOnline"), str(o, "reason"),
                    str(o, "world"), (int) num(o, "x"), (int) num(o, "y"), (int) num(o, "z"),
                    num(o, "createdAt"), str(o, "status"), opt(o, "handler"));
        }
    }

    /** Entry from the player_info message — what only the server knows. */
    public record PlayerInfo(String name, @Nullable String rank, @Nullable String prefix,
                             @Nullable Rank display, @Nullable String ip, String world,
                             String luminaVersion, long firstPlayed, long playtimeTicks,
                             long receivedAt) {}
}
