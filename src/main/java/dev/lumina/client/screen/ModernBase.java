package dev.lumina.client.screen;

import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * The frame every Lumina screen shares: backdrop, the header (back arrow, title, subtitle) and the
 * hit-test registry that makes whole card rows clickable.
 *
 * <p>Buttons are not widgets here — {@link #button} paints a {@code LuminaButton}-like control
 * inside the content and registers a {@link #hit}; {@link #mouseClicked} dispatches the registry
 * from the last registered hit backwards. Vanilla widgets are used for {@code EditBox}es.
 */
public abstract class ModernBase extends Screen {

    public enum Style { PRIMARY, SECONDARY, DANGER, GHOST }

    /**
     * Half-open rectangle: x0 and y0 are inside, x1 and y1 are not. hover() follows the same rule.
     */
    protected record Hit(int x0, int y0, int x1, int y1, Runnable action, @Nullable Runnable right) {
        boolean contains(double x, double y) {
            return x >= x0 && x < x1 && y >= y0 && y < y1;
        }
    }

    protected final @Nullable Screen parent;
    protected final List<Hit> hits = new ArrayList<>();

    /** Intro epoch in ms, set on the first init. */
    protected long openedAt;

    /**
     * Scrollable lists clip their hit rects AND their hover to the viewport: items scrolled off the
     * edge keep drawing (the scissor does the clipping) but can neither be clicked nor highlighted.
     */
    private int clipY0 = Integer.MIN_VALUE;
    /**
     * MIN_VALUE and MAX_VALUE mean no clip. Only Y is clipped; X never is.
     */
    private int clipY1 = Integer.MAX_VALUE;

    protected ModernBase(Component title, @Nullable Screen parent) {
        super(title);
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Set only once, so re-running init on a resize does not replay the intro.
        if (openedAt == 0L) {
            openedAt = Util.getMillis();
        }
    }

    /** Eased progress 0..1 of the open animation, for content that should not hard-snap on screen. */
    protected float intro() {
        // Cubic ease-out over 300 ms. For example, t = 0.5 gives 0.875.
        float t = Math.min(1f, (Util.getMillis() - openedAt) / 300f);
        return 1f - (1f - t) * (1f - t) * (1f - t);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Panorama without a world; in a world, blur only while this screen is the active one.
        if (minecraft.level == null) {
            extractPanorama(g, partialTick);
        } else if (minecraft.gui.screen() == this) {
            extractBlurredBackground(g);
        }
        // A heavier dim over the panorama than over a live world.
        g.fill(0, 0, this.width, this.height,
                minecraft.level == null ? 0xD0060609 : 0xB8060609);
        g.fillGradient(0, 0, this.width, 56, 0x60000000, 0);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The registry is rebuilt every frame, so only what was drawn this frame is clickable. The
        // order is header, content, widgets, then overlay, so overlay hits are registered last and
        // are tested first.
        hits.clear();
        header(g, mouseX, mouseY);
        content(g, mouseX, mouseY, partialTick);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        overlay(g, mouseX, mouseY, partialTick);
    }

    /** Paint body content. Register clickables via {@link #hit} after {@link #hits} was cleared. */
    protected abstract void content(GuiGraphicsExtractor g, int mouseX, int mouseY,
            float partialTick);

    /** Optional layer drawn last, above the widgets (popups). */
    protected void overlay(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
    }

    /** Subtitle under the title; {@code null} hides the line. */
    protected @Nullable Component subtitle() {
        return null;
    }

    private void header(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        int bx = 14;
        int by = 12;
        boolean hover = hover(mouseX, mouseY, bx, by, bx + 24, by + 24);
        Theme.panel(g, bx, by, bx + 24, by + 24, hover ? 0x408B5CF6 : 0xA010101A);
        Theme.ring(g, bx, by, bx + 24, by + 24, hover ? 0x998B5CF6 : Theme.BORDER);
        Theme.icon(g, "arrow", bx + 5, by + 5, 14, hover ? Theme.TEXT : Theme.TEXT_MUTED);
        // Registered before any content hit, so content overlapping the back arrow wins the click.
        hit(bx, by, bx + 24, by + 24, this::onClose);

        Theme.text(g, Theme.bold(title), 46, 14, Theme.TEXT);
        Component sub = subtitle();
        if (sub != null) {
            Theme.small(g, Theme.ui(sub), 46, 26, Theme.TEXT_DIM, 0.85f);
        }
    }

    protected static boolean hover(int mouseX, int mouseY, int x0, int y0, int x1, int y1) {
        return mouseX >= x0 && mouseX < x1 && mouseY >= y0 && mouseY < y1;
    }

    /**
     * Hover that respects the active clip: inside a scrolling list, rows outside the panel read as
     * not hovered. Prefer this over raw {@link #hover} for anything the user scrolls.
     */
    protected boolean hoverClipped(int mouseX, int mouseY, int x0, int y0, int x1, int y1) {
        return hover(mouseX, mouseY, x0, y0, x1, y1) && mouseY >= clipY0 && mouseY < clipY1;
    }

    protected void hit(int x0, int y0, int x1, int y1, Runnable action) {
        hit(x0, y0, x1, y1, action, null);
    }

    /** Register a hit; {@code right} fires on a right click over the same rect (reset actions etc.). */
    protected void hit(int x0, int y0, int x1, int y1, Runnable action, @Nullable Runnable right) {
        // Only the visible part of the rect is registered. A row spanning 100..130 in a viewport
        // of 110..200 registers 110..130. A row fully outside registers nothing.
        int cy0 = Math.max(y0, clipY0);
        int cy1 = Math.min(y1, clipY1);
        if (cy1 > cy0) {
            // Register the clipped rect so the click lands only where the row still shows.
            hits.add(new Hit(x0, cy0, x1, cy1, action, right));
        }
    }

    /**
     * Sets both the scissor and the hit/hover clip. Every clip must be paired with unclip(),
     * otherwise later hits and hovers, including those in the next frames, stay clipped.
     */
    protected void clip(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1) {
        g.enableScissor(x0, y0, x1, y1);
        clipY0 = y0;
        clipY1 = y1;
    }

    protected void unclip(GuiGraphicsExtractor g) {
        g.disableScissor();
        clipY0 = Integer.MIN_VALUE;
        clipY1 = Integer.MAX_VALUE;
    }

    /** Width a {@link #button} with this label needs: bold text padded + icon slot when given. */
    protected static int buttonWidth(@Nullable String icon, Component label) {
        // Bold label width plus 18 px of padding, plus 18 more when there is an icon. A 40 px
        // label with an icon needs 76.
        return Theme.width(Theme.bold(label)) + (icon != null ? 18 : 0) + 18;
    }

    /**
     * A button drawn like {@code LuminaButton}, painted rather than widgeted so it can sit inside a
     * clickable card row. A {@code null} action renders it disabled and registers no hit.
     */
    protected void button(GuiGraphicsExtractor g, int x, int y, int w, int h, @Nullable String icon,
            Component label, Style style, int mouseX, int mouseY, @Nullable Runnable action) {
        boolean enabled = action != null;
        // A disabled button never shows hover.
        boolean hover = enabled && hoverClipped(mouseX, mouseY, x, y, x + w, y + h);

        int textColor = Theme.TEXT;
        switch (style) {
            case PRIMARY -> {
                if (enabled) {
                    Theme.horizontalGradient(g, x + 2, y, x + w - 2, y + h,
                            hover ? Theme.VIOLET : 0xFF7C3AED,
                            hover ? Theme.CYAN : 0xFF0891B2);
                } else {
                    Theme.panel(g, x, y, x + w, y + h, 0x80141420);
                }
                Theme.ring(g, x, y, x + w, y + h, enabled ? 0x55FFFFFF : 0x10FFFFFF);
            }
            case SECONDARY -> {
                Theme.panel(g, x, y, x + w, y + h, hover ? 0xF022202F : 0xD014141F);
                Theme.ring(g, x, y, x + w, y + h, hover ? 0x998B5CF6 : Theme.BORDER);
            }
            case DANGER -> {
                Theme.panel(g, x, y, x + w, y + h, hover ? 0x60F87171 : 0x30F87171);
                Theme.ring(g, x, y, x + w, y + h, hover ? 0xAAF87171 : 0x55F87171);
                textColor = hover ? 0xFFFFFFFF : 0xFFFCA5A5;
            }
            case GHOST -> {
                if (hover) {
                    Theme.panel(g, x, y, x + w, y + h, 0x22FFFFFF);
                }
                textColor = hover ? Theme.TEXT : Theme.TEXT_MUTED;
            }
        }
        if (!enabled) {
            textColor = Theme.TEXT_DIM;
        }

        Component t = Theme.bold(label);
        int tw = Theme.width(t) + (icon != null ? 18 : 0);
        // The icon and label are centred together. For example, w = 100 and tw = 58 give tx = x +
        // 21.
        int tx = x + (w - tw) / 2;
        if (icon != null) {
            Theme.icon(g, icon, tx, y + (h - 12) / 2, 12, textColor);
            tx += 18;
        }
        Theme.text(g, t, tx, y + (h - 8) / 2 + 1, textColor);

        if (enabled) {
            hit(x, y, x + w, y + h, action);
        }
    }

    /** Square icon button; hover shows the {@code tooltip}. Danger paints red. */
    protected void iconButton(GuiGraphicsExtractor g, int x, int y, int size, String icon,
            @Nullable Component tooltip, Style style, int mouseX, int mouseY, Runnable action) {
        boolean hover = hoverClipped(mouseX, mouseY, x, y, x + size, y + size);
        if (style == Style.DANGER) {
            Theme.panel(g, x, y, x + size, y + size, hover ? 0x60F87171 : 0x20F87171);
        } else {
            Theme.panel(g, x, y, x + size, y + size, hover ? 0x408B5CF6 : 0xA010101A);
            Theme.ring(g, x, y, x + size, y + size, hover ? 0x998B5CF6 : Theme.BORDER);
        }
        // The icon is inset 5 px on every side. A 24 px button gets a 14 px icon at +5.
        int iconSize = size - 10;
        Theme.icon(g, icon, x + (size - iconSize) / 2, y + (size - iconSize) / 2, iconSize,
                style == Style.DANGER ? (hover ? 0xFFFFFFFF : Theme.RED) : (hover ? Theme.TEXT : Theme.TEXT_MUTED));
        if (hover && tooltip != null) {
            g.setTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
        }
        // Always registers a hit; unlike button(), there is no disabled form.
        hit(x, y, x + size, y + size, action);
    }

    /**
     * A borderless {@link EditBox} seated inside a {@code 24px} tall {@link #fieldBackground}
     * starting at {@code (x, y)}; {@code old}'s text is carried over when given.
     */
    protected EditBox field(int x, int y, int w, Component hint, int maxLength, @Nullable EditBox old) {
        // The box is inset 8 px horizontally and 7 px vertically inside the 24 px backing.
        // fieldBackground reverses these exact offsets, so the two must change together.
        EditBox box = new EditBox(this.font, x + 8, y + 7, w - 16, 10, hint);
        box.setBordered(false);
        box.setMaxLength(maxLength);
        box.setHint(Theme.ui(hint).withColor(Theme.TEXT_DIM));
        box.setTextColor(Theme.TEXT);
        if (old != null) {
            // Carrying the old text over keeps typed input across a re-init such as a resize.
            box.setValue(old.getValue());
        }
        return addRenderableWidget(box);
    }

    /** Paints a field's backing + focus ring at the {@link #field} geometry; {@code icon} is optional. */
    protected void fieldBackground(GuiGraphicsExtractor g, EditBox box, @Nullable String icon) {
        // An icon widens the backing 14 px to the left without moving the box. The caller must
        // leave that room to the left of x.
        int x0 = box.getX() - 8 - (icon != null ? 14 : 0);
        int y0 = box.getY() - 7;
        int x1 = box.getX() + box.getWidth() + 8;
        int y1 = y0 + 24;
        boolean focused = box.isFocused();
        Theme.panel(g, x0, y0, x1, y1, focused ? 0xF018182A : 0xD0101018);
        Theme.ring(g, x0, y0, x1, y1, focused ? 0xAA8B5CF6 : Theme.BORDER);
        if (icon != null) {
            Theme.icon(g, icon, x0 + 7, y0 + 6, 12, Theme.TEXT_DIM);
        }
    }

    /** Thin rail + knob for a scrollable region occupying {@code [y0, y1)}. */
    protected static void scrollbar(GuiGraphicsExtractor g, int x, int y0, int y1, int scroll, int contentHeight) {
        int view = y1 - y0;
        // When the content fits, no bar is drawn. This also guards the divisions below.
        if (contentHeight <= view) {
            return;
        }
        // The knob size follows the visible share of the content, with a minimum of 18 px. A view
        // of 200 over content of 800 gives a 50 px knob.
        int barH = Math.max(18, view * view / contentHeight);
        // Scroll values from 0 to contentHeight - view map onto y0 .. y1 - barH, computed in long.
        // With view 200, content 800, knob 50 and scroll 300: 150 * 300 / 600 = 75.
        int barY = y0 + (int) ((long) (view - barH) * scroll / Math.max(1, contentHeight - view));
        Theme.panel(g, x, y0, x + 3, y1, 0x18FFFFFF);
        Theme.panel(g, x, barY, x + 3, barY + barH, 0x808B5CF6);
    }

    protected void click() {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        boolean left = event.button() == 1;
        boolean right = event.button() == 3;
        if (left || right) {
            // Last-registered first, so overlays drawn last win. The first hit under the cursor
            // without an action for this button ends the search; the click then goes to the widgets.
            List<Hit> top = List.copyOf(hits);
            for (int i = top.size() - 1; i >= 0; i--) {
                Hit hit = top.get(i);
                if (hit.contains(event.x(), event.y())) {
                    Runnable action = left ? hit.action() : hit.right();
                    if (action == null) {
                        break;
                    }
                    click();
                    // Focus is dropped before the action runs, so no edit box keeps capturing keys
                    // after a painted button is used.
                    setFocused(null);
                    action.run();
                    return true;
                }
            }
        }
        // Widgets, such as the EditBoxes, only receive clicks that no hit took.
        boolean handled = super.mouseClicked(event, doubleClick);
        if (!handled) {
            // Nothing took the click: clear focus so no edit box keeps capturing keys.
            setFocused(null);
        }
        return handled;
    }
}
