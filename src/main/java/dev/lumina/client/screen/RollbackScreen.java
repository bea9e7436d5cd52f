/*
 * Collects a time span and radius for rolling back one player's changes, and sends them through
 * LagData.rollback after a two-click confirmation. armedAt is the shared state: the button's first
 * click sets it, a second click within 4 seconds sends the request and clears it, and tick clears
 * it once more than 4 seconds pass. Each change calls rebuildWidgets; init carries the typed field
 * values across the rebuild and chooses the button label from the armed state. The latest
 * LuminaServer action result is shown for 6 seconds.
 */
package dev.lumina.client.screen;

import dev.lumina.client.net.LagData;
import dev.lumina.client.net.LuminaServer;
import dev.lumina.client.ui.LuminaButton;
import dev.lumina.client.ui.Theme;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * Requests a rollback of a player's changes for a given time span and radius.
 *
 * The button has to be clicked twice: the first click arms it, a second click
 * within four seconds sends the rollback.
 */
public class RollbackScreen extends Screen {
    private static final int W = 300;
    private static final int H = 150;

    private final UUID target;
    private final String name;
    private final @Nullable Screen parent;

    private int x0, y0;
    private @Nullable EditBox time;
    private @Nullable EditBox radius;

    /** Time of the arming first click, or 0 if not armed - snaps back after a few seconds idle. */
    private long armedAt;

    public RollbackScreen(UUID target, String name, @Nullable Screen parent) {
        super(Component.translatable("lumina.rollback.title", name));
        this.target = target;
        this.name = name;
        this.parent = parent;
    }

    @Override
    protected void init() {
        this.x0 = (this.width - W) / 2;
        this.y0 = (this.height - H) / 2;

        // The fields are null only on the first init. Later rebuilds keep the typed text, and the
        // defaults are "1h" and "50".
        String oldTime = this.time != null ? this.time.getValue() : "1h";
        String oldRadius = this.radius != null ? this.radius.getValue() : "50";

        this.time = box(x0 + 12, y0 + 52, 130, Component.translatable("lumina.rollback.time"));
        this.time.setValue(oldTime);
        this.radius = box(x0 + W - 12 - 130, y0 + 52, 130, Component.translatable("lumina.rollback.radius"));
        this.radius.setValue(oldRadius);

        // The label is fixed when the button is built, so the click handler rechecks the time
        // itself.
        boolean armed = Util.getMillis() - this.armedAt < 4_000L;
        this.addRenderableWidget(new LuminaButton(x0 + 12, y0 + H - 32, W - 24, 20,
                Component.translatable(armed ? "lumina.rollback.confirm" : "lumina.rollback.run", this.name),
                LuminaButton.Style.PRIMARY, b -> {
            if (Util.getMillis() - this.armedAt < 4_000L) {
                int r;
                // A radius that is not a number is sent as 0. The time text is sent trimmed but
                // unparsed.
                try { r = Integer.parseInt(this.radius.getValue().trim()); } catch (NumberFormatException e) { r = 0; }
                LagData.rollback(this.target, this.time.getValue().trim(), r);
                // Clearing armedAt after sending means another rollback needs two fresh clicks.
                this.armedAt = 0L;
            } else {
                this.armedAt = Util.getMillis();
            }
            this.rebuildWidgets();
        }));
    }

    private EditBox box(int x, int y, int w, Component hint) {
        // The text area is inset 5 px horizontally and 4 px vertically; extractRenderState draws a
        // 16 px high frame around it using the same offsets.
        EditBox box = new EditBox(this.font, x + 5, y + 4, w - 10, 10, hint);
        box.setBordered(false);
        box.setMaxLength(12);
        box.setTextColor(Theme.TEXT);
        box.setHint(Theme.ui(hint).withColor(Theme.TEXT_DIM));
        return this.addRenderableWidget(box);
    }

    @Override
    public void tick() {
        // Disarms after 4 idle seconds and rebuilds so the label returns from confirm to run.
        if (this.armedAt != 0L && Util.getMillis() - this.armedAt > 4_000L) {
            this.armedAt = 0L;
            this.rebuildWidgets();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Theme.window(g, x0, y0, x0 + W, y0 + H);
        Theme.text(g, Theme.bold(this.title), x0 + 12, y0 + 10, Theme.TEXT);
        Theme.small(g, Theme.ui(Component.translatable("lumina.rollback.hint")), x0 + 12, y0 + 24, Theme.TEXT_DIM, 0.8f);

        Theme.small(g, Theme.bold(Component.translatable("lumina.rollback.time_label")), x0 + 12, y0 + 42, Theme.TEXT_DIM, 0.75f);
        Theme.small(g, Theme.bold(Component.translatable("lumina.rollback.radius_label")), x0 + W - 12 - 130, y0 + 42, Theme.TEXT_DIM, 0.75f);
        for (EditBox box : new EditBox[]{this.time, this.radius}) {
            if (box == null) continue;
            int bx = box.getX() - 5;
            int by = box.getY() - 4;
            Theme.panel(g, bx, by, bx + box.getWidth() + 10, by + 16, 0xFF12121B);
            // The focused field gets a purple ring; the others use the theme border.
            Theme.ring(g, bx, by, bx + box.getWidth() + 10, by + 16, box.isFocused() ? 0xAA8B5CF6 : Theme.BORDER);
        }

        LuminaServer.ActionResult result = LuminaServer.lastResult();
        if (result != null && Util.getMillis() - result.at() < 6_000L)
            Theme.small(g, Theme.fit(result.message(), 345, 0.8f, false), x0 + 12, y0 + 80,
                    result.ok() ? Theme.GREEN : Theme.RED, 0.8f);

        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one; a null parent closes the GUI.
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
