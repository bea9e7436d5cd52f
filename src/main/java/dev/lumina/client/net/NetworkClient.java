/*
 * Keeps one WebSocket connection to the network service and mirrors its state in static fields:
 * the friends list, per-friend message histories and the player's own UUID. init registers join
 * and disconnect hooks that push presence, then queues connect on a daemon scheduler thread.
 * Listener.onOpen publishes the socket, onText joins fragments into whole JSON messages for
 * handle, and onClose and onError go through scheduleReconnect with exponential backoff. Outgoing
 * presence, DMs, history and read requests all pass through send, which drops them while no socket
 * is open. Chat lines and toasts are posted to the game thread with mc.execute.
 */
package dev.lumina.client.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.screen.FriendsScreen;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Klient Lumina Network (WebSocket). Trzyma listę znajomych, status online,
 * czaty oraz powiadomienia.
 *
 * <p>Połączenie wymaga zmiennych środowiskowych przy uruchamianiu gry:
 * {@code LUMINA_NETWORK_URL} i {@code LUMINA_NETWORK_TOKEN}. Bez nich
 * klient nie łączy się z siecią.
 */
public final class NetworkClient {
    /**
     * One friend from a "state" message; server and rank are null when the field is absent or
     * empty, and unread is copied as sent.
     */
    public record Friend(String uuid, String name, boolean verified, boolean online,
            @Nullable String server, @Nullable String rank, int unread) {
    }

    /**
     * One direct message; from and to are compared with meUuid to pick the conversation partner.
     */
    public record Message(long id, String from, String to, String text, long at) {
    }

    /**
     * Read once when the class loads; enabled() needs both to be non-blank, and connect puts them
     * into the query string of the socket URI.
     */
    private static final @Nullable String URL = System.getenv("LUMINA_NETWORK_URL");
    private static final @Nullable String TOKEN = System.getenv("LUMINA_NETWORK_TOKEN");

    /**
     * Runs the first connect and every scheduled reconnect; as a daemon thread it does not keep
     * the JVM from exiting.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Lumina-Network");
        t.setDaemon(true);
        return t;
    });

    /**
     * Written from the listener and scheduleReconnect and read by send on the caller's thread, so
     * volatile makes the newest value visible across threads.
     */
    private static volatile @Nullable WebSocket socket;
    private static volatile boolean connected;
    /**
     * Empty until the first "state" message; until then the dm branch compares senders against an
     * empty string.
     */
    private static volatile String meUuid = "";

    /**
     * Replaced as a whole by an immutable copy on each "state" message, so a list returned by
     * friends() never changes afterwards.
     */
    private static volatile List<Friend> friends = List.of();
    /** UUID przyjaciela → historia wiadomości (stare → nowe). */
    private static final Map<String, List<Message>> chats = new ConcurrentHashMap<>();

    /**
     * Seconds before the next reconnect attempt: 2, 4, 8, and so on up to 60; onOpen resets it to
     * 2.
     */
    private static long reconnectDelay = 2;
    /**
     * Last presence sent, as "server|rank"; sendPresence uses it to skip repeats, and onOpen
     * clears it so the first presence after a connect always goes out.
     */
    private static String lastPresence = "";

    private NetworkClient() {
    }

    /**
     * Gates init: unless both environment values are non-blank, nothing is registered and no
     * connection is attempted.
     */
    public static boolean enabled() {
        return URL != null && TOKEN != null && !URL.isBlank() && !TOKEN.isBlank();
    }

    public static boolean connected() {
        return connected;
    }

    public static List<Friend> friends() {
        return friends;
    }

    /**
     * Returns the live list for that friend, or an immutable empty list when no history or DM has
     * arrived yet.
     */
    public static List<Message> chat(String uuid) {
        return chats.getOrDefault(uuid, List.of());
    }

    public static String me() {
        return meUuid;
    }

    /**
     * Each call registers both game hooks again and queues another connect.
     */
    public static void init() {
        if (!enabled()) {
            return;
        }
        // Joining a world recomputes presence on the game thread; disconnecting sends a presence
        // with neither server nor rank.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> updatePresence());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> sendPresence(null, null));
        EXECUTOR.execute(NetworkClient::connect);
    }

    /**
     * Starts an asynchronous handshake with a 10 second timeout; if it fails to open,
     * scheduleReconnect runs, and a successful open is handled by Listener.onOpen.
     */
    private static void connect() {
        HttpClient.newHttpClient()
                .newWebSocketBuilder()
                .connectTimeout(Duration.ofSeconds(10))
                .buildAsync(URI.create(URL + "?token=" + TOKEN + "&client=game"), new Listener())
                .whenComplete((ws, err) -> {
                    if (err != null) {
                        scheduleReconnect();
                    }
                });
    }

    /**
     * Clears the connection state so send stops writing, queues connect after the current delay,
     * then doubles the delay: 2, 4, 8, 16, 32, 60, 60.
     */
    private static void scheduleReconnect() {
        connected = false;
        socket = null;
        EXECUTOR.schedule(NetworkClient::connect, reconnectDelay, TimeUnit.SECONDS);
        reconnectDelay = Math.min(reconnectDelay * 2, 60);
    }

    private static void send(JsonObject msg) {
        // Reads socket once into a local, so a concurrent scheduleReconnect setting it to null
        // cannot strike between the check and sendText; messages sent while disconnected are not
        // queued.
        WebSocket ws = socket;
        if (ws != null && connected) {
            ws.sendText(msg.toString(), true);
        }
    }

    /**
     * Runs on the game thread because it reads the current server; a remote server reports its
     * address, an integrated one "Singleplayer", and neither gives null.
     */
    public static void updatePresence() {
        Minecraft mc = Minecraft.getInstance();
        mc.execute(() -> {
            @Nullable String server = null;
            if (mc.getCurrentServer() != null) {
                server = mc.getCurrentServer().ip;
            } else if (mc.hasSingleplayerServer()) {
                server = "Singleplayer";
            }
            LuminaServer.Rank rank = LuminaServer.selfRank();
            sendPresence(server, rank != null ? rank.name() : null);
        });
    }

    private static void sendPresence(@Nullable String server, @Nullable String rank) {
        // Nulls are joined as the text "null", so leaving a server gives "null|null"; two joins to
        // one host with the same rank give the same key, and only the first is sent while
        // connected.
        String key = server + "|" + rank;
        if (key.equals(lastPresence) && connected) {
            return;
        }
        lastPresence = key;
        JsonObject msg = new JsonObject();
        msg.addProperty("t", "presence");
        if (server != null) {
            msg.addProperty("server", server);
        }
        if (rank != null) {
            msg.addProperty("rank", rank);
        }
        send(msg);
    }

    public static void sendDm(String to, String text) {
        JsonObject msg = new JsonObject();
        msg.addProperty("t", "dm");
        msg.addProperty("to", to);
        msg.addProperty("text", text);
        send(msg);
    }

    /**
     * Asks for the full history with that friend and marks it read; the reply later arrives as a
     * "history" message that replaces the cached list.
     */
    public static void openChat(String uuid) {
        JsonObject history = new JsonObject();
        history.addProperty("t", "history");
        history.addProperty("with", uuid);
        send(history);

        JsonObject read = new JsonObject();
        read.addProperty("t", "read");
        read.addProperty("with", uuid);
        send(read);
    }

    /**
     * Runs on the listener thread; a missing required field or wrong type throws, and onText
     * catches and logs it so one bad message does not stop the stream.
     */
    private static void handle(String json) {
        JsonObject msg = JsonParser.parseString(json).getAsJsonObject();
        Minecraft mc = Minecraft.getInstance();

        switch (msg.get("t").getAsString()) {
            case "state" -> {
                // Fields read with get are required here, while server and rank may be absent and
                // become null through opt.
                meUuid = msg.getAsJsonObject("me").get("uuid").getAsString();
                List<Friend> list = new ArrayList<>();
                for (JsonElement e : msg.getAsJsonArray("friends")) {
                    JsonObject f = e.getAsJsonObject();
                    list.add(new Friend(str(f, "uuid"), str(f, "name"),
                            f.get("verified").getAsBoolean(), f.get("online").getAsBoolean(),
                            opt(f, "server"), opt(f, "rank"), f.get("unread").getAsInt()));
                }
                // One assignment, so a reader sees either the old list or the new one, never an empty
                // one in between.
                friends = List.copyOf(list);
            }
            case "dm" -> {
                Message m = message(msg.getAsJsonObject("message"));
                // A DM sent by this player is filed under its recipient and an incoming one under
                // its sender, so both sides of a conversation share one list.
                String other = m.from().equals(meUuid) ? m.to() : m.from();
                // Copy-on-write lists let other threads iterate a chat while this thread appends
                // to it.
                chats.computeIfAbsent(other, k -> new CopyOnWriteArrayList<>()).add(m);

                // Wiadomość przychodząca i nie mamy otwartego czatu -> powiadomienie.
                if (!m.from().equals(meUuid)) {
                    // Shows "?" as the sender name when fromName is absent.
                    String name = msg.has("fromName") ? msg.get("fromName").getAsString() : "?";
                    mc.execute(() -> {
                        // Checked on the game thread at display time, so no chat line is added
                        // while the friends screen is open.
                        if (mc.gui.screen() instanceof FriendsScreen) {
                            return;
                        }
                        mc.gui.hud.getChat().addClientSystemMessage(Component.empty()
                                .append(Component.literal("✉ " + name + ": ")
                                        .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                                .append(Component.literal(m.text()).withStyle(ChatFormatting.WHITE))
                                .append(Component.literal("  [U]").withStyle(ChatFormatting.DARK_GRAY)));
                    });
                }
            }
            // Replaces the whole cached history for that friend, overriding messages added earlier
            // by "dm".
            case "history" -> {
                List<Message> list = new CopyOnWriteArrayList<>();
                for (JsonElement e : msg.getAsJsonArray("messages")) {
                    list.add(message(e.getAsJsonObject()));
                }
                chats.put(str(msg, "with"), list);
            }
            case "notice" -> {
                // Only a friend_request notice that carries a sender object shows a toast; every
                // other notice is ignored.
                if ("friend_request".equals(str(msg, "kind")) && msg.has("from")) {
                    String name = str(msg.getAsJsonObject("from"), "name");
                    mc.execute(() -> SystemToast.add(mc.gui.toastManager(),
                            SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                            Component.translatable("lumina.friends.request_title"),
                            Component.translatable("lumina.friends.request", name)));
                }
            }
            case "error" -> mc.execute(() -> mc.gui.hud.getChat().addClientSystemMessage(
                    Component.literal("[Lumina] " + str(msg, "message")).withStyle(ChatFormatting.RED)));
            default -> {
            }
        }
    }

    private static Message message(JsonObject o) {
        return new Message(o.get("id").getAsLong(), str(o, "from"), str(o, "to"),
                str(o, "text"), o.get("at").getAsLong());
    }

    /**
     * Absent keys and JSON nulls both yield an empty string.
     */
    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /**
     * Both absent and empty values come back as null.
     */
    private static @Nullable String opt(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? null : s;
    }

    /**
     * A new listener is made for each connect, so the fragment buffer is never shared between
     * sockets.
     */
    private static final class Listener implements WebSocket.Listener {
        private final StringBuilder buffer = new StringBuilder();

        @Override
        public void onOpen(WebSocket ws) {
            // The socket is stored before connected is set, since send requires both.
            socket = ws;
            connected = true;
            reconnectDelay = 2;
            lastPresence = "";
            LuminaClient.LOGGER.info("Połączono z Lumina Network");
            // Presence always goes out here because lastPresence was just cleared.
            updatePresence();
            // The JDK WebSocket delivers nothing until request is called; each callback asks for
            // exactly one more message.
            ws.request(1);
        }

        @Override
        public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
            // A message may arrive in several fragments; they pile up in buffer until last is
            // true, and only then is the whole text parsed.
            buffer.append(data);
            if (last) {
                String json = buffer.toString();
                buffer.setLength(0);
                try {
                    handle(json);
                } catch (RuntimeException e) {
                    LuminaClient.LOGGER.debug("Błędna wiadomość Lumina Network", e);
                }
            }
            // The next message is requested before returning; the null return tells the WebSocket
            // the data may be released at once.
            ws.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onClose(WebSocket ws, int statusCode, String reason) {
            LuminaClient.LOGGER.info("Lumina Network rozłączone ({})", statusCode);
            // Every close code except 4001 reconnects with backoff; after 4001 this class
            // schedules no further attempt.
            if (statusCode != 4001) {
                scheduleReconnect();
            } else {
                connected = false; // kod 4001 - bez ponawiania
            }
            return null;
        }

        @Override
        public void onError(WebSocket ws, Throwable error) {
            LuminaClient.LOGGER.debug("Błąd Lumina Network", error);
            // Errors go through the same backoff as closes.
            scheduleReconnect();
        }
    }
}
