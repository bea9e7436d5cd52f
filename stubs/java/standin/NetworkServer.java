// Stand-in for the Lumina Network server: a replacement that serves friends, presence and direct messages over a WebSocket on 127.0.0.1.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/** Users, friendships and pending requests come from a JSON data file; presence and messages live in memory. */
public final class NetworkServer extends WebSocketServer {
    record User(String uuid, String name, String token, boolean verified, String rank) {
    }

    record Message(long id, String from, String to, String text, long at) {
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, List<String>> requests = new HashMap<>();
    private final Map<String, WebSocket> online = new HashMap<>();
    private final Map<String, String[]> presence = new HashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();

    public NetworkServer(int port, Path data) throws Exception {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        JsonObject root = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = new User(u.get("uuid").getAsString(), u.get("name").getAsString(), u.get("token").getAsString(),
                    u.get("verified").getAsBoolean(), u.get("rank").getAsString());
            users.put(user.uuid(), user);
            friends.put(user.uuid(), new HashSet<>());
            requests.put(user.uuid(), new ArrayList<>());
        }
        for (JsonElement e : root.getAsJsonArray("friends")) {
            String a = uuidOf(e.getAsJsonArray().get(0).getAsString()), b = uuidOf(e.getAsJsonArray().get(1).getAsString());
            friends.get(a).add(b);
            friends.get(b).add(a);
        }
        for (JsonElement e : root.getAsJsonArray("requests")) {
            JsonObject r = e.getAsJsonObject();
            requests.get(uuidOf(r.get("to").getAsString())).add(uuidOf(r.get("from").getAsString()));
        }
    }

    /** The data file names users by uuid or by name. */
    private String uuidOf(String ref) {
        for (User u : users.values()) {
            if (u.uuid().equals(ref) || u.name().equals(ref)) return u.uuid();
        }
        throw new IllegalArgumentException("unknown user " + ref);
    }

    public static void main(String[] args) throws Exception {
        new NetworkServer(Integer.parseInt(args[0]), Path.of(args[1])).start();
    }

    private static void log(String line) {
        System.out.println("network " + line);
    }

    @Override
    public void onStart() {
        log("listening on ws://127.0.0.1:" + getPort() + " with " + users.size() + " users");
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        String token = "";
        String query = URI.create(handshake.getResourceDescriptor()).getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("token=")) token = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
        }
        User me = null;
        for (User u : users.values()) {
            if (u.token().equals(token)) me = u;
        }
        if (me == null) {
            log("rejected token '" + token + "' (4001)");
            conn.close(4001, "invalid token");
            return;
        }
        conn.setAttachment(me);
        online.put(me.uuid(), conn);
        presence.put(me.uuid(), new String[2]);
        log("open " + me.name());
        sendState(me.uuid());
        for (String from : requests.get(me.uuid())) {
            JsonObject notice = obj("notice");
            notice.addProperty("kind", "friend_request");
            notice.add("from", user(users.get(from)));
            conn.send(notice.toString());
            log("notice friend_request " + users.get(from).name() + " -> " + me.name());
        }
        friends.get(me.uuid()).forEach(this::sendState);
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        if (!(conn.getAttachment() instanceof User me) || online.get(me.uuid()) != conn) return;
        online.remove(me.uuid());
        presence.remove(me.uuid());
        log("close " + me.name() + " (" + code + ")");
        friends.get(me.uuid()).forEach(this::sendState);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        if (!(conn.getAttachment() instanceof User me)) return;
        JsonObject msg;
        try {
            msg = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            error(conn, me, "bad JSON");
            return;
        }
        String type = str(msg, "t"), with = str(msg, "to").isEmpty() ? str(msg, "with") : str(msg, "to");
        if (List.of("dm", "history", "read").contains(type) && !friends.get(me.uuid()).contains(with)) {
            error(conn, me, "not your friend: " + with);
            return;
        }
        switch (type) {
            case "presence" -> {
                String server = str(msg, "server"), rank = str(msg, "rank");
                presence.put(me.uuid(), new String[] {server.isEmpty() ? null : server, rank.isEmpty() ? null : rank});
                log("presence " + me.name() + " server=" + (server.isEmpty() ? "-" : server) + " rank=" + (rank.isEmpty() ? "-" : rank));
                friends.get(me.uuid()).forEach(this::sendState);
            }
            case "dm" -> {
                String body = str(msg, "text");
                if (body.isBlank()) {
                    error(conn, me, "empty message");
                    return;
                }
                Message m = new Message(messages.size() + 1, me.uuid(), with, body, System.currentTimeMillis());
                messages.add(m);
                unread.merge(with + "|" + me.uuid(), 1, Integer::sum);
                JsonObject out = obj("dm");
                out.add("message", json(m));
                out.addProperty("fromName", me.name());
                log("dm " + me.name() + " -> " + users.get(with).name() + ": " + body);
                conn.send(out.toString());
                WebSocket to = online.get(with);
                if (to != null) to.send(out.toString());
                sendState(with);
            }
            case "history" -> {
                JsonArray list = new JsonArray();
                for (Message m : messages) {
                    if (m.from().equals(me.uuid()) && m.to().equals(with) || m.from().equals(with) && m.to().equals(me.uuid())) {
                        list.add(json(m));
                    }
                }
                JsonObject out = obj("history");
                out.addProperty("with", with);
                out.add("messages", list);
                log("history " + me.name() + " with " + users.get(with).name() + ": " + list.size() + " messages");
                conn.send(out.toString());
            }
            case "read" -> {
                unread.remove(me.uuid() + "|" + with);
                log("read " + me.name() + " with " + users.get(with).name());
                sendState(me.uuid());
            }
            default -> error(conn, me, "unknown type: " + type);
        }
    }

    private void sendState(String uuid) {
        WebSocket conn = online.get(uuid);
        if (conn == null) return;
        User me = users.get(uuid);
        JsonObject state = obj("state");
        state.add("me", user(me));
        JsonArray list = new JsonArray();
        for (User u : users.values()) {
            if (!friends.get(uuid).contains(u.uuid())) continue;
            String[] p = presence.get(u.uuid());
            JsonObject f = user(u);
            f.addProperty("online", p != null);
            f.addProperty("server", p == null ? null : p[0]);
            f.addProperty("rank", p != null && p[1] != null ? p[1] : u.rank());
            f.addProperty("unread", unread.getOrDefault(uuid + "|" + u.uuid(), 0));
            list.add(f);
        }
        state.add("friends", list);
        conn.send(state.toString());
        log("state -> " + me.name() + " (" + list.size() + " friends)");
    }

    private void error(WebSocket conn, User me, String text) {
        JsonObject out = obj("error");
        out.addProperty("message", text);
        conn.send(out.toString());
        log("error -> " + me.name() + ": " + text);
    }

    private static JsonObject user(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", u.uuid());
        o.addProperty("name", u.name());
        o.addProperty("verified", u.verified());
        o.addProperty("rank", u.rank());
        return o;
    }

    private static JsonObject json(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id());
        o.addProperty("from", m.from());
        o.addProperty("to", m.to());
        o.addProperty("text", m.text());
        o.addProperty("at", m.at());
        return o;
    }

    private static JsonObject obj(String type) {
        JsonObject o = new JsonObject();
        o.addProperty("t", type);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        log("error " + e);
    }
}
