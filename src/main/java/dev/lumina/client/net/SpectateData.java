/*
 * Holds the latest snapshot of a spectated player, built from JSON messages passed to handle and
 * read by callers through state(). Each active message replaces the whole snapshot. An inactive
 * message or clear() sets it to null, while stop() only sends a request and leaves the snapshot as
 * it is.
 */
package dev.lumina.client.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Stan podglądu gracza — ekwipunek i staty na żywo.
 */
public final class SpectateData {

    /** Migawka stanu podglądanego gracza; brak wartości zapisany jako pusty napis lub 0. */
    public record State(String name, double health, double maxHealth, int food, int armor,
                        int level, int ping, String gamemode, String world,
                        int x, int y, int z, int selected, List<ItemStack> hotbar, ItemStack offhand) {}

    /**
     * Null whenever no spectating is in progress; it is always replaced as a whole, never changed
     * field by field.
     */
    private static @Nullable State state;

    private SpectateData() {}

    public static @Nullable State state() {
        return state;
    }

    static void clear() {
        state = null;
    }

    /** Aktualizuje stan z wiadomości; nieaktywny podgląd czyści stan. */
    static void handle(JsonObject msg) {
        // A missing "active" key counts as false, so the snapshot is cleared here too.
        if (!msg.has("active") || !msg.get("active").getAsBoolean()) {
            state = null;
            return;
        }
        List<ItemStack> hotbar = new ArrayList<>();
        // A missing or non-array "hotbar" gives an empty list. Each element goes through stack, so
        // a bad entry becomes an empty stack and keeps its slot position.
        if (msg.get("hotbar") instanceof JsonArray arr) {
            for (JsonElement e : arr) hotbar.add(stack(e));
        }
        // Numbers are read as doubles and the int cast truncates them, e.g. an x of -3.7 becomes
        // -3. Missing keys give 0 or "".
        state = new State(str(msg, "name"), num(msg, "health"), num(msg, "maxHealth"),
                (int) num(msg, "food"), (int) num(msg, "armor"), (int) num(msg, "level"),
                (int) num(msg, "ping"), str(msg, "gamemode"), str(msg, "world"),
                (int) num(msg, "x"), (int) num(msg, "y"), (int) num(msg, "z"),
                (int) num(msg, "selected"), List.copyOf(hotbar), stack(msg.get("offhand")));
    }

    /** Prosi serwer o zakończenie podglądu. */
    public static void stop() {
        JsonObject msg = new JsonObject();
        msg.addProperty("t", "spectate_stop");
        LuminaServer.sendRaw(msg);
    }

    private static ItemStack stack(@Nullable JsonElement e) {
        // Input that is not an object or has no "id" gives an empty stack, as do an unparseable id
        // and an id missing from the item registry; the count defaults to 1.
        if (!(e instanceof JsonObject o) || !o.has("id")) return ItemStack.EMPTY;
        var id = Identifier.tryParse(o.get("id").getAsString());
        if (id == null) return ItemStack.EMPTY;
        Optional<Item> item = BuiltInRegistries.ITEM.getOptional(id);
        if (item.isEmpty()) return ItemStack.EMPTY;
        return new ItemStack(item.get(), o.has("count") ? o.get("count").getAsInt() : 1);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static double num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsDouble() : 0;
    }
}
