/*
 * Builds a modal from a server-sent JSON object. init measures every component with heightOf, then
 * sizes and centers the box. It then turns each component into either a positioned Drawn record or
 * a real widget (a button or an EditBox). extractRenderState paints the window, title, subtitle
 * and provenance badge, then the Drawn records, and leaves the widgets to the superclass. A button
 * press gathers all input values and reports them with the screen and button ids through ServerUi.
 * Every init call rebuilds the box corners, the drawn list and the inputs, so a resize redoes the
 * whole layout.
 */
package dev.lumina.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.lumina.client.net.ServerUi;
import dev.lumina.client.ui.LuminaButton;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * A modal rendered from server-sent JSON. Components are laid out
 * top-to-bottom inside a centered themed box; only a handful of typed
 * primitives are understood, and a badge marks the UI as coming from
 * the server.
 */
public class ServerGuiScreen extends Screen {

    /**
     * Inner padding around the content; also the right margin of the provenance badge.
     */
    private static final int PAD = 12;
    /**
     * Shared height of buttons, row buttons and inputs; heightOf adds GAP below each.
     */
    private static final int BUTTON_H = 20;
    private static final int GAP = 4;

    /**
     * The raw markup is kept so that each init run can rebuild the layout from it.
     */
    private final JsonObject json;
    /**
     * Screen id from the "id" key, or "" when absent; it is sent with every action and close
     * message.
     */
    private final String id;

    /** What each laid-out component draws. */
    private sealed interface Drawn permits TextBlock, Header, Separator, BarBlock, ItemBlock {
    }

    /**
     * Pre-wrapped lines, drawn 10 px apart starting at y.
     */
    private record TextBlock(int y, List<FormattedCharSequence> lines) implements Drawn {
    }

    private record Header(int y, Component text) implements Drawn {
    }

    private record Separator(int y) implements Drawn {
    }

    private record BarBlock(int y, float value, int color, String text) implements Drawn {
    }

    /**
     * item may be null, in which case only the empty slot panel is drawn.
     */
    private record ItemBlock(int y, @Nullable ItemStack item, List<FormattedCharSequence> lines) implements Drawn {
    }

    /**
     * Input boxes keyed by their "id", in layout order. That order carries into the values map
     * sent on a press, and a repeated id keeps only the later box in the map.
     */
    private final Map<String, EditBox> inputs = new LinkedHashMap<>();
    private final List<Drawn> drawn = new ArrayList<>();
    /**
     * Box corners, set in init and read by the renderer.
     */
    private int x0, y0, x1, y1;

    public ServerGuiScreen(JsonObject json) {
        super(Component.literal(str(json, "title")));
        this.json = json;
        this.id = str(json, "id");
    }

    public String id() {
        return id;
    }

    /**
     * Yields "" when the key is missing or JSON null, so callers test isEmpty instead of null.
     */
    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    @Override
    protected void init() {
        // a resize re-runs init — keep what the player has already typed
        Map<String, String> typed = new LinkedHashMap<>();
        // Snapshot of current text by input id, taken before the boxes are cleared. On the first
        // init the map is empty, so inputs fall back to their "value" field.
        inputs.forEach((k, v) -> typed.put(k, v.getValue()));

        inputs.clear();
        drawn.clear();
        // Defaults to 240 px but never wider than the screen minus 16. For example, a 200 px
        // screen gives min(240, 184) = 184, leaving 8 px on each side.
        int w = Math.min(json.has("width") ? json.get("width").getAsInt() : 240, width - 16);
        int inner = w - PAD * 2;
        boolean hasSubtitle = !str(json, "subtitle").isEmpty();
        // Leaves room for the title at y0+10 and, when there is a subtitle, for that line at
        // y0+21.
        int header = hasSubtitle ? 36 : 28;

        // lay out every component's height first so the box can be sized
        List<JsonObject> components = new ArrayList<>();
        // A missing or non-array "components" and any non-object entries are skipped, leaving an
        // empty body.
        if (json.get("components") instanceof JsonArray arr) {
            for (JsonElement e : arr) {
                if (e.isJsonObject()) {
                    components.add(e.getAsJsonObject());
                }
            }
        }
        int contentH = 0;
        for (JsonObject c : components) {
            contentH += heightOf(c, inner);
        }
        // Item, button, row and input heights end with a trailing GAP, so one GAP is taken off the
        // bottom PAD to offset it when such a component comes last.
        int h = header + contentH + PAD - GAP;

        x0 = (width - w) / 2;
        x1 = x0 + w;
        // Clamped so the box starts at least 6 px from the top when it is taller than the screen.
        y0 = Math.max(6, (height - h) / 2);
        y1 = y0 + h;

        int y = y0 + header;
        int x = x0 + PAD;
        for (JsonObject c : components) {
            // Each case is placed at the current y, which advances at the bottom of the loop by
            // the same heightOf value used for sizing, so content stays inside the box.
            switch (str(c, "type")) {
                case "text" -> drawn.add(new TextBlock(y, font.split(Theme.ui(str(c, "text")), inner)));
                // Header text and the separator line are nudged down inside their 14 and 10 px
                // slots.
                case "header" -> drawn.add(new Header(y + 2, Theme.bold(str(c, "text"))));
                case "separator" -> drawn.add(new Separator(y + 3));
                // A missing value defaults to 0. A missing color passes null to ServerUi.color,
                // with Theme.VIOLET given as the second argument.
                case "bar" -> drawn.add(new BarBlock(y,
                        c.has("value") ? c.get("value").getAsFloat() : 0f,
                        ServerUi.color(c.has("color") ? str(c, "color") : null, Theme.VIOLET),
                        str(c, "text")));
                case "item" -> drawn.add(new ItemBlock(y,
                        ServerUi.item(str(c, "item")),
                        font.split(Theme.ui(str(c, "text")), inner - 26)));
                case "button" -> addRenderableWidget(button(c, x, y, inner));
                case "row" -> {
                    List<JsonObject> items = new ArrayList<>();
                    if (c.get("items") instanceof JsonArray arr) {
                        for (JsonElement e : arr) {
                            if (e.isJsonObject()) {
                                items.add(e.getAsJsonObject());
                            }
                        }
                    }
                    // n is at least 1, so an empty row divides safely, adds no buttons and still
                    // takes one button's height. For example, with inner 216 and three items, bw =
                    // (216 - 8) / 3 = 69. Buttons then start at x, x+73 and x+146, and the last
                    // gets 216 - 146 = 70 px, so no pixel is lost to rounding.
                    int n = Math.max(1, items.size());
                    int bw = (inner - (n - 1) * GAP) / n;
                    for (int i = 0; i < items.size(); i++) {
                        int bx = x + i * (bw + GAP);
                        // the last button takes the remaining pixels
                        addRenderableWidget(button(items.get(i), bx, y,
                                i == items.size() - 1 ? x + inner - bx : bw));
                    }
                }
                case "input" -> {
                    String inputId = str(c, "id");
                    EditBox box = new EditBox(font, x, y, inner, BUTTON_H, Component.literal(str(c, "placeholder")));
                    // Max length defaults to 64 and is set before the value, so restored or
                    // default text is held to that limit.
                    box.setMaxLength(c.has("max") ? c.get("max").getAsInt() : 64);
                    // Text typed before a resize takes precedence over the JSON "value".
                    box.setValue(typed.getOrDefault(inputId, str(c, "value")));
                    box.setHint(Theme.ui(str(c, "placeholder")).withStyle(s -> s.withColor(Theme.TEXT_DIM)));
                    inputs.put(inputId, box);
                    addRenderableWidget(box);
                }
                default -> {
                }
            }
            y += heightOf(c, inner);
        }
    }

    private int heightOf(JsonObject c, int inner) {
        return switch (str(c, "type")) {
            // 10 px per wrapped line plus 4, so text that wraps to 3 lines takes 34 px.
            case "text" -> font.split(Theme.ui(str(c, "text")), inner).size() * 10 + 4;
            case "header" -> 14;
            case "separator" -> 10;
            case "bar" -> 20;
            // At least the 20 px slot height, or 10 px per line plus 2, then GAP. For example, 3
            // lines give max(20, 32) + 4 = 36.
            case "item" -> Math.max(20, font.split(Theme.ui(str(c, "text")), inner - 26).size() * 10 + 2) + GAP;
            case "button", "row", "input" -> BUTTON_H + GAP;
            // Unknown or missing types take no space, and init draws nothing for them.
            default -> 0;
        };
    }

    private LuminaButton button(JsonObject c, int x, int y, int w) {
        String buttonId = str(c, "id");
        // "close" defaults to false when the key is absent.
        boolean close = c.has("close") && c.get("close").getAsBoolean();
        // A missing or unrecognised style falls back to SECONDARY.
        LuminaButton.Style style = switch (str(c, "style")) {
            case "primary" -> LuminaButton.Style.PRIMARY;
            case "ghost" -> LuminaButton.Style.GHOST;
            default -> LuminaButton.Style.SECONDARY;
        };
        return new LuminaButton(x, y, w, BUTTON_H, Theme.ui(str(c, "label")), style, b -> {
            // Values are read when the button is pressed, so they reflect the current text of
            // every input.
            Map<String, String> values = new LinkedHashMap<>();
            inputs.forEach((k, v) -> values.put(k, v.getValue()));
            ServerUi.sendAction(id, buttonId, values, close);
            if (close) {
                // Leaves through closeSilently rather than this class's onClose, so sendClosed is
                // not called from here.
                closeSilently();
            }
        });
    }

    public void closeSilently() {
        // Clears the screen only while this one is still showing, so a screen opened since then
        // stays open.
        if (this.minecraft.gui.screen() == this) {
            this.minecraft.gui.setScreen(null);
        }
    }

    @Override
    public void onClose() {
        // The close notice is sent before the superclass closes the screen.
        ServerUi.sendClosed(id);
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running underneath this screen.
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Theme.window(g, x0, y0, x1, y1);
        Theme.text(g, Theme.bold(str(json, "title")), x0 + PAD, y0 + 10, Theme.TEXT);
        String subtitle = str(json, "subtitle");
        if (!subtitle.isEmpty()) {
            Theme.text(g, Theme.ui(subtitle), x0 + PAD, y0 + 21, Theme.TEXT_MUTED);
        }
        // provenance: this markup came FROM THE SERVER
        Component from = Theme.ui(Component.translatable("lumina.gui.from_server"));
        // The badge is drawn at 0.75 scale, so its measured width is scaled the same way to
        // right-align it PAD px inside the box edge.
        Theme.small(g, from, x1 - PAD - (int) (Theme.width(from) * 0.75F), y0 + 11, Theme.TEXT_DIM, 0.75F);

        int x = x0 + PAD;
        // Recomputed from the box corners; it equals the inner width used in init.
        int inner = x1 - x0 - PAD * 2;
        // The switch over the sealed Drawn type is exhaustive, so any new record type needs a case
        // here.
        for (Drawn d : drawn) {
            switch (d) {
                case TextBlock t -> {
                    for (int i = 0; i < t.lines().size(); i++) {
                        g.text(font, t.lines().get(i), x, t.y() + i * 10, Theme.TEXT, false);
                    }
                }
                case Header h -> Theme.small(g, h.text(), x, h.y(), Theme.TEXT_DIM, 0.8F);
                case Separator s -> Theme.hairline(g, x, x + inner, s.y(), 0x1AFFFFFF);
                case BarBlock b -> {
                    if (!b.text().isEmpty()) {
                        Theme.small(g, Theme.ui(b.text()), x, b.y(), Theme.TEXT_MUTED, 0.8F);
                    }
                    // A 6 px track sits below the label line, from y+9 to y+15.
                    Theme.panel(g, x, b.y() + 9, x + inner, b.y() + 15, 0x30FFFFFF);
                    // The value is clamped to 0..1 and the fill is at least 6 px wide. With inner
                    // 216, a value of 0.5 gives 108 px, while 0 or a negative value still gives 6
                    // px.
                    int fw = Math.max(6, Math.round(inner * Math.max(0, Math.min(1, b.value()))));
                    Theme.panel(g, x, b.y() + 9, x + fw, b.y() + 15, b.color());
                }
                case ItemBlock it -> {
                    Theme.panel(g, x, it.y(), x + 20, it.y() + 20, 0x18FFFFFF);
                    if (it.item() != null) {
                        g.item(it.item(), x + 2, it.y() + 2);
                    }
                    // A single line is offset 6 px to sit mid-slot, and longer text starts at +1.
                    int ty = it.y() + (it.lines().size() == 1 ? 6 : 1);
                    for (int i = 0; i < it.lines().size(); i++) {
                        g.text(font, it.lines().get(i), x + 26, ty + i * 10, Theme.TEXT, false);
                    }
                }
            }
        }

        // The superclass draws the buttons and inputs after the custom content, so they appear on
        // top of it.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }
}
