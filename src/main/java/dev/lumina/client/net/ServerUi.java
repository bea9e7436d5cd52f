/*
 * Applies server-sent UI packets: HUD tiles kept by id in insertion order, server GUI screens and
 * toasts, and sends the player's GUI actions back through LuminaServer.sendRaw. handle parses on
 * the calling thread but hands every change to huds or the screen to mc.execute. render builds
 * each tile's card from its stored JSON on first use, caches it in the map and stacks tiles that
 * share an anchor. item and color turn optional server strings into an item stack or an ARGB
 * colour, with fallbacks.
 */
package dev.lumina.client.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.lumina.client.hud.PanelModule;
import dev.lumina.client.screen.ServerGuiScreen;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Modularne UI sterowane przez serwer: kafle HUD, okna GUI i powiadomienia.
 *
 * <p>Układy i treść przychodzą z serwera.
 */
public final class ServerUi {
    /** Odstęp między kaflami HUD pod sobą. */
    private static final int GAP = 4;

    /**
     * render decides x by the LEFT or RIGHT suffix and y by the TOP or BOTTOM prefix; MIDDLE and
     * CENTER parts fall through to centring.
     */
    public enum Anchor {
        TOP_LEFT, TOP_CENTER, TOP_RIGHT,
        MIDDLE_LEFT, MIDDLE_RIGHT,
        BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
    }

    /**
     * card stays null until render first builds it from json.
     */
    private record Hud(Anchor anchor, int x, int y, JsonObject json, PanelModule.@Nullable Card card) {
    }

    /** Kafle HUD według id; karta budowana przy pierwszym renderze. */
    private static final Map<String, Hud> huds = new LinkedHashMap<>();

    private ServerUi() {
    }

    /** Czyści kafle i zamyka otwarte okno serwera. */
    static void reset() {
        Minecraft mc = Minecraft.getInstance();
        mc.execute(() -> {
            huds.clear();
            if (mc.gui.screen() instanceof ServerGuiScreen) {
                mc.gui.setScreen(null);
            }
        });
    }

    /** Obsługa pakietów modularnego UI; false dla nieznanego typu. */
    static boolean handle(String type, JsonObject msg) {
        Minecraft mc = Minecraft.getInstance();
        switch (type) {
            case "hud_set" -> {
                JsonObject o = msg.getAsJsonObject("hud");
                Anchor anchor;
                try {
                    // Names are upper-cased, so case does not matter; a name that is not a
                    // constant falls back to TOP_RIGHT.
                    anchor = Anchor.valueOf(LuminaServer.str(o, "anchor").toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException e) {
                    anchor = Anchor.TOP_RIGHT;
                }
                // Offsets are cut to int and card is left null so the next render rebuilds it from
                // the new JSON; an existing id keeps its place in the map's order.
                Hud hud = new Hud(anchor, (int) LuminaServer.num(o, "x"), (int) LuminaServer.num(o, "y"), o, null);
                mc.execute(() -> huds.put(LuminaServer.str(o, "id"), hud));
            }
            case "hud_remove" -> mc.execute(() -> huds.remove(LuminaServer.str(msg, "id")));
            case "hud_clear" -> mc.execute(huds::clear);
            case "gui_open" -> {
                JsonObject gui = msg.getAsJsonObject("gui");
                mc.execute(() -> mc.gui.setScreen(new ServerGuiScreen(gui)));
            }
            case "gui_close" -> mc.execute(() -> {
                Screen screen = mc.gui.screen();
                // Closes only a server GUI whose id matches, so a close message for another window
                // is ignored.
                if (screen instanceof ServerGuiScreen s && s.id().equals(LuminaServer.str(msg, "id"))) {
                    s.closeSilently();
                }
            });
            case "toast" -> mc.execute(() -> SystemToast.add(mc.gui.toastManager(),
                    SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                    Component.literal(LuminaServer.str(msg, "title")),
                    Component.literal(LuminaServer.str(msg, "text"))));
            // Returns false, leaving the message unhandled here.
            default -> {
                return false;
            }
        }
        return true;
    }

    // --- Wysyłanie akcji z GUI ---

    public static void sendAction(String gui, String button, Map<String, String> inputs, boolean close) {
        // Inputs become string properties under "inputs"; close is written only when true.
        JsonObject msg = new JsonObject();
        msg.addProperty("t", "gui_action");
        msg.addProperty("gui", gui);
        msg.addProperty("button", button);
        JsonObject in = new JsonObject();
        inputs.forEach(in::addProperty);
        msg.add("inputs", in);
        if (close) {
            msg.addProperty("close", true);
        }
        LuminaServer.sendRaw(msg);
    }

    /** Informuje serwer, że gracz zamknął okno. */
    public static void sendClosed(String gui) {
        JsonObject msg = new JsonObject();
        msg.addProperty("t", "gui_closed");
        msg.addProperty("gui", gui);
        LuminaServer.sendRaw(msg);
    }

    // --- Render HUD ---

    /** Rysuje kafle HUD. */
    public static void render(GuiGraphicsExtractor g) {
        if (huds.isEmpty()) {
            return;
        }
        int w = g.guiWidth();
        int h = g.guiHeight();

        // Kafle o tym samym rogu ustawiają się jeden przy drugim.
        Map<Anchor, Integer> stack = new EnumMap<>(Anchor.class);
        // Loops over a copy because the loop body replaces entries in huds.
        for (Map.Entry<String, Hud> entry : new ArrayList<>(huds.entrySet())) {
            Hud hud = entry.getValue();
            PanelModule.Card card = hud.card();
            if (card == null) {
                card = card(hud.json());
                // replace succeeds only if the entry still holds the same Hud, storing the built
                // card so later frames skip card().
                huds.replace(entry.getKey(), hud, hud = new Hud(hud.anchor(), hud.x(), hud.y(), hud.json(), card));
            }
            int cw = PanelModule.widthOf(card);
            int ch = PanelModule.heightOf(card);
            int used = stack.getOrDefault(hud.anchor(), 0);

            String a = hud.anchor().name();
            // e.g. w = 400, card width 100 and x = 10 give 10 for LEFT, 290 for RIGHT and 160 for
            // CENTER.
            int x = a.endsWith("LEFT") ? hud.x()
                    : a.endsWith("RIGHT") ? w - cw - hud.x()
                    : (w - cw) / 2 + hud.x();
            // TOP stacks down and BOTTOM stacks up from the bottom edge, while MIDDLE starts
            // centred and stacks down; e.g. h = 300, ch = 40, y = 5 and used = 44 give 49 for TOP
            // and 211 for BOTTOM.
            int y = a.startsWith("TOP") ? hud.y() + used
                    : a.startsWith("BOTTOM") ? h - ch - hud.y() - used
                    : h / 2 - ch / 2 + hud.y() + used;

            PanelModule.draw(g, x, y, card);
            stack.put(hud.anchor(), used + ch + GAP);
        }
    }

    private static PanelModule.Card card(JsonObject o) {
        PanelModule.Bar bar = null;
        // A bar appears only when "bar" is an object; its value is required and read as a float,
        // and its colour defaults to Theme.VIOLET.
        if (o.get("bar") instanceof JsonObject b) {
            bar = new PanelModule.Bar((float) b.get("value").getAsDouble(),
                    color(LuminaServer.opt(b, "color"), Theme.VIOLET), LuminaServer.str(b, "text"));
        }
        List<PanelModule.Row> rows = new ArrayList<>();
        if (o.get("rows") instanceof JsonArray arr) {
            for (JsonElement e : arr) {
                JsonObject r = e.getAsJsonObject();
                rows.add(new PanelModule.Row(LuminaServer.str(r, "label"), LuminaServer.str(r, "value"),
                        color(LuminaServer.opt(r, "color"), Theme.TEXT)));
            }
        }
        String subtitle = LuminaServer.str(o, "subtitle");
        // icon resolves through item, so an unknown id yields a card with no item.
        return new PanelModule.Card(item(LuminaServer.opt(o, "icon")),
                LuminaServer.str(o, "title"), subtitle,
                LuminaServer.opt(o, "chip"), bar, rows);
    }

    // --- Zasoby ---

    /** Przedmiot z rejestru po identyfikatorze; null, gdy go brak. */
    public static @Nullable ItemStack item(@Nullable String id) {
        if (id == null) {
            return null;
        }
        // A malformed identifier gives null instead of throwing.
        Identifier key = Identifier.tryParse(id);
        if (key == null) {
            return null;
        }
        Optional<Item> item = BuiltInRegistries.ITEM.getOptional(key);
        return item.map(Item::getDefaultInstance).orElse(null);
    }

    public static int color(@Nullable String hex, int fallback) {
        if (hex == null) {
            return fallback;
        }
        try {
            // Accepts hex with or without a leading # and forces full alpha; e.g. "#FF8800"
            // becomes 0xFFFF8800, and text that does not parse gives fallback.
            return 0xFF000000 | Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
