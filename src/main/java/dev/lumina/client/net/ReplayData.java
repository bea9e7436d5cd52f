/*
 * Holds the last received replay as immutable records: one track of timed frames per player and a
 * list of raw events, built by handle from a JSON message whose frames are positional arrays.
 * Track.at works out a player's pose at any fractional tick, and version rises after each
 * recording is stored so readers can notice a new one. close and clear both drop the recording and
 * leave version as it is.
 */
package dev.lumina.client.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Odebrane nagranie. Przechowuje ślady ruchu graczy i zdarzenia.
 */
public final class ReplayData {
    /**
     * Próbka toru. flags: bit0 = skradanie, bity 4-5 = ukrycie.
     * sameWorld = false przerywa ślad.
     */
    public record Frame(int tick, boolean sameWorld, double x, double y, double z,
            float yaw, float pitch, int flags, float health) {
        public boolean sneaking() {
            return (flags & 1) != 0;
        }

        public boolean hidden() {
            // True when bit 4 or bit 5 of flags is set.
            return (flags & 0x30) != 0;
        }
    }

    public record Track(UUID uuid, String name, List<Frame> frames) {
        /**
         * Pozycja/ułożenie gracza w danym ticku nagrania.
         * Interpolacja liniowa, skręt po najkrótszym łuku; próbka spoza
         * tego samego świata urywa ślad zamiast ciągnąć linię.
         */
        public @Nullable Frame at(double t) {
            // Outside the recorded span the result is null; the last frame stays visible for 2
            // ticks past its own tick.
            if (frames.isEmpty() || t < frames.get(0).tick() || t > frames.get(frames.size() - 1).tick() + 2) {
                return null;
            }
            Frame a = frames.get(0);
            // Walks forward keeping a as the latest frame at or before t; the first frame after t
            // becomes f and closes the interval.
            for (Frame f : frames) {
                if (f.tick() <= t) {
                    a = f;
                    continue;
                }
                // A world change between a and f breaks the trail: a is held only when it is in
                // the same world, otherwise nothing is shown.
                if (!a.sameWorld() || !f.sameWorld()) {
                    return a.sameWorld() ? a : null;
                }
                // Fraction of the way from a to f; e.g. a at tick 10, f at tick 14 and t = 11.5
                // give k = 0.375.
                double k = (t - a.tick()) / Math.max(1, f.tick() - a.tick());
                // Yaw turns the short way: from 170 to -170 the wrapped difference is 20, not
                // -340.
                float yaw = a.yaw() + (float) (k * wrap(f.yaw() - a.yaw()));
                // Flags and health come from a without blending, and the tick is t truncated.
                return new Frame((int) t, true,
                        lerp(a.x(), f.x(), k), lerp(a.y(), f.y(), k), lerp(a.z(), f.z(), k),
                        yaw, (float) lerp(a.pitch(), f.pitch(), k), a.flags(), a.health());
            }
            // Reached when t is at or past the last frame, inside the 2 tick grace.
            return a.sameWorld() ? a : null;
        }
    }

    /** Zdarzenie nagrania z surowymi danymi. */
    public record Event(int tick, String type, String player, JsonObject data) {
        public @Nullable Vec3 vec(String key) {
            // Only a three-element array under key gives a vector; anything else gives null.
            if (data.get(key) instanceof JsonArray a && a.size() == 3) {
                return new Vec3(a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble());
            }
            return null;
        }

        public String str(String key) {
            return data.has(key) ? data.get(key).getAsString() : "";
        }

        public double num(String key) {
            return data.has(key) ? data.get(key).getAsDouble() : 0;
        }
    }

    public record Recording(UUID target, String name, String world, int length,
            List<Track> tracks, List<Event> events) {
    }

    private static @Nullable Recording recording;
    private static int version;

    private ReplayData() {
    }

    public static @Nullable Recording recording() {
        return recording;
    }

    /** Rośnie przy każdym nowym nagraniu. */
    public static int version() {
        return version;
    }

    public static void close() {
        recording = null;
    }

    /**
     * Frame arrays are positional: tick, same-world flag where 1 means true, x, y, z, yaw, pitch,
     * flags, health. A missing field or bad UUID throws before recording is assigned, so a
     * malformed message leaves the earlier recording in place.
     */
    static void handle(JsonObject msg) {
        List<Track> tracks = new ArrayList<>();
        for (JsonElement e : msg.getAsJsonArray("players")) {
            JsonObject p = e.getAsJsonObject();
            List<Frame> frames = new ArrayList<>();
            for (JsonElement fe : p.getAsJsonArray("frames")) {
                JsonArray a = fe.getAsJsonArray();
                frames.add(new Frame(a.get(0).getAsInt(), a.get(1).getAsInt() == 1,
                        a.get(2).getAsDouble(), a.get(3).getAsDouble(), a.get(4).getAsDouble(),
                        a.get(5).getAsFloat(), a.get(6).getAsFloat(), a.get(7).getAsInt(),
                        a.get(8).getAsFloat()));
            }
            tracks.add(new Track(UUID.fromString(p.get("uuid").getAsString()),
                    p.get("name").getAsString(), List.copyOf(frames)));
        }

        List<Event> events = new ArrayList<>();
        for (JsonElement e : msg.getAsJsonArray("events")) {
            JsonObject o = e.getAsJsonObject();
            // Each event keeps its whole JSON object as data, so type-specific fields are read
            // later through vec, str and num.
            events.add(new Event(o.get("t").getAsInt(), o.get("type").getAsString(),
                    o.get("player").getAsString(), o));
        }

        recording = new Recording(UUID.fromString(msg.get("target").getAsString()),
                msg.get("name").getAsString(), msg.get("world").getAsString(),
                msg.get("length").getAsInt(), List.copyOf(tracks), List.copyOf(events));
        version++;
    }

    /** Usuwa bieżące nagranie. */
    static void clear() {
        recording = null;
    }

    private static double lerp(double a, double b, double k) {
        return a + (b - a) * k;
    }

    /**
     * Brings a degree difference into [-180, 180); e.g. 350 becomes -10 and -190 becomes 170.
     */
    private static float wrap(float deg) {
        deg %= 360;
        if (deg >= 180) {
            deg -= 360;
        }
        if (deg < -180) {
            deg += 360;
        }
        return deg;
    }
}
