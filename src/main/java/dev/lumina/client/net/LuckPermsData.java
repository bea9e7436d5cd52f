/*
 * Keeps the client's copy of the server's permission groups and tracks, plus the single most
 * recently received user and group detail, and builds the requests that fetch or change them.
 * handle parses lp_groups, lp_user and lp_group replies into immutable records held in static
 * fields, each reply replacing the previous value of its kind. user() and group() return null
 * unless the cached detail matches the key asked for, so a screen calls requestUser or
 * requestGroup and polls until the matching reply lands. reset() restores every field to its empty
 * start value.
 */
package dev.lumina.client.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

/**
 * The client side of the {@code lp_*} protocol: group and track lists, the last
 * requested user and group details, and the requests that change them.
 */
public final class LuckPermsData {

    /**
     * One entry of the group list; prefix and suffix may be null, and manageable is the server's
     * per-group flag.
     */
    public record Group(String name, String display, int weight,
                        @Nullable String prefix, @Nullable String suffix, boolean manageable) {}

    public record Track(String name, List<String> groups) {}

    public record UserGroup(String group, long expiry, String context) {}

    public record UserRanks(UUID uuid, String name, String primary, List<UserGroup> groups) {}

    public record Permission(String node, boolean value, long expiry, String context) {}

    /**
     * Detail of one group; permissionCount and members are read from their own JSON fields, not
     * counted from the permissions and memberNames lists.
     */
    public record GroupDetail(String name, String display, int weight, String prefix, String suffix,
                              List<String> parents, List<Permission> permissions,
                              int permissionCount, int members, List<String> memberNames) {}

    /**
     * Both lists start empty, never null, and each lp_groups reply replaces them wholesale.
     */
    private static List<Group> groups = List.of();
    private static List<Track> tracks = List.of();
    private static boolean full;
    private static int ownWeight;
    /**
     * Only one user and one group detail are cached at a time; a new reply of that kind replaces
     * the old one whatever its key.
     */
    private static @Nullable UserRanks user;
    private static @Nullable GroupDetail group;

    private LuckPermsData() {}

    static void reset() {
        groups = List.of();
        tracks = List.of();
        full = false;
        ownWeight = 0;
        user = null;
        group = null;
    }

    /**
     * Returns true after storing a reply of one of the three lp_ types, and false for any other
     * type without changing state.
     */
    static boolean handle(String t, JsonObject o) {
        switch (t) {
            case "lp_groups" -> {
                // full and ownWeight come from the same reply as the group and track lists.
                full = LuminaServer.bool(o, "full");
                ownWeight = (int) LuminaServer.num(o, "ownWeight");
                List<Group> list = new ArrayList<>();
                for (JsonElement e : o.getAsJsonArray("groups")) {
                    JsonObject g = e.getAsJsonObject();
                    list.add(new Group(LuminaServer.str(g, "name"), LuminaServer.str(g, "display"),
                            (int) LuminaServer.num(g, "weight"), LuminaServer.opt(g, "prefix"),
                            LuminaServer.opt(g, "suffix"), LuminaServer.bool(g, "manageable")));
                }
                groups = List.copyOf(list);

                List<Track> trackList = new ArrayList<>();
                for (JsonElement e : o.getAsJsonArray("tracks")) {
                    JsonObject tr = e.getAsJsonObject();
                    List<String> g = new ArrayList<>();
                    // Each track's group names are kept in the order the array lists them.
                    tr.getAsJsonArray("groups").forEach(x -> g.add(x.getAsString()));
                    trackList.add(new Track(LuminaServer.str(tr, "name"), List.copyOf(g)));
                }
                tracks = List.copyOf(trackList);
                return true;
            }
            case "lp_user" -> {
                List<UserGroup> list = new ArrayList<>();
                for (JsonElement e : o.getAsJsonArray("groups")) {
                    JsonObject g = e.getAsJsonObject();
                    list.add(new UserGroup(LuminaServer.str(g, "group"),
                            LuminaServer.num(g, "expiry"), LuminaServer.str(g, "context")));
                }
                // UUID.fromString throws IllegalArgumentException on a malformed uuid, and in that
                // case user keeps its previous value.
                user = new UserRanks(UUID.fromString(LuminaServer.str(o, "uuid")),
                        LuminaServer.str(o, "name"), LuminaServer.str(o, "primary"), List.copyOf(list));
                return true;
            }
            case "lp_group" -> {
                List<String> parents = new ArrayList<>();
                o.getAsJsonArray("parents").forEach(x -> parents.add(x.getAsString()));
                List<Permission> perms = new ArrayList<>();
                for (JsonElement e : o.getAsJsonArray("permissions")) {
                    JsonObject p = e.getAsJsonObject();
                    perms.add(new Permission(LuminaServer.str(p, "node"), LuminaServer.bool(p, "value"),
                            LuminaServer.num(p, "expiry"), LuminaServer.str(p, "context")));
                }
                List<String> members = new ArrayList<>();
                // memberNames is optional: when the key is absent or not an array, the member list
                // is simply empty.
                if (o.get("memberNames") instanceof JsonArray a) a.forEach(x -> members.add(x.getAsString()));
                group = new GroupDetail(LuminaServer.str(o, "name"), LuminaServer.str(o, "display"),
                        (int) LuminaServer.num(o, "weight"), LuminaServer.str(o, "prefix"),
                        LuminaServer.str(o, "suffix"), List.copyOf(parents), List.copyOf(perms),
                        (int) LuminaServer.num(o, "permissionCount"), (int) LuminaServer.num(o, "members"),
                        List.copyOf(members));
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    public static List<Group> groups() {
        return groups;
    }

    public static List<Track> tracks() {
        return tracks;
    }

    /** The server's {@code full} flag from the last group list. */
    public static boolean full() {
        return full;
    }

    /** The player's own weight as reported with the last group list. */
    public static int ownWeight() {
        return ownWeight;
    }

    /**
     * Returns the cached user only when its uuid matches; a reply for someone else yields null, as
     * does having no reply yet.
     */
    public static @Nullable UserRanks user(UUID uuid) {
        return user != null && user.uuid().equals(uuid) ? user : null;
    }

    /**
     * The name match uses String.equals, so it is case-sensitive; any other name, or no reply yet,
     * yields null.
     */
    public static @Nullable GroupDetail group(String name) {
        return group != null && group.name().equals(name) ? group : null;
    }

    /**
     * Linear search of the last group list that returns the first exact name match, or null.
     */
    public static @Nullable Group find(String name) {
        for (Group g : groups) if (g.name().equals(name)) return g;
        return null;
    }

    private static JsonObject msg(String t) {
        JsonObject o = new JsonObject();
        o.addProperty("t", t);
        return o;
    }

    public static void requestGroups() {
        LuminaServer.sendRaw(msg("lp_groups"));
    }

    public static void requestUser(UUID uuid) {
        JsonObject o = msg("lp_user");
        o.addProperty("uuid", uuid.toString());
        LuminaServer.sendRaw(o);
    }

    public static void requestGroup(String name) {
        JsonObject o = msg("lp_group");
        o.addProperty("name", name);
        LuminaServer.sendRaw(o);
    }

    /**
     * All five values are sent as given; the client does no checking of action, duration or world.
     */
    public static void userAction(UUID uuid, String action, String group, String duration, String world) {
        JsonObject o = msg("lp_user_action");
        o.addProperty("uuid", uuid.toString());
        o.addProperty("action", action);
        o.addProperty("group", group);
        o.addProperty("duration", duration);
        o.addProperty("world", world);
        LuminaServer.sendRaw(o);
    }

    public static void track(UUID uuid, String track, String action) {
        JsonObject o = msg("lp_track");
        o.addProperty("uuid", uuid.toString());
        o.addProperty("track", track);
        o.addProperty("action", action);
        LuminaServer.sendRaw(o);
    }

    /**
     * The group goes out under the key name, the same key requestGroup uses.
     */
    public static void groupAction(String group, String action, String node, @Nullable Boolean value,
                                   String duration, String text, int number) {
        JsonObject o = msg("lp_group_action");
        o.addProperty("name", group);
        o.addProperty("action", action);
        o.addProperty("node", node);
        // A null value leaves the key out altogether rather than sending a JSON null.
        if (value != null) o.addProperty("value", value);
        o.addProperty("duration", duration);
        o.addProperty("text", text);
        o.addProperty("number", number);
        LuminaServer.sendRaw(o);
    }
}
