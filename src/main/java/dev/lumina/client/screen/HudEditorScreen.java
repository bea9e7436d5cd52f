/*
 * Lets the user move enabled HUD modules by dragging them with the MOUSE_LEFT button, or hide one
 * with MOUSE_RIGHT, over a 20-pixel reference grid. A drag starts in mouseClicked, which records
 * the grab offset. It continues in mouseDragged, which clamps and snaps the position before
 * storing it in the module, and it ends in mouseReleased. Hit-testing and the outlines use the
 * same box, the module bounds grown by 2 pixels, and closing saves the config before returning to
 * the parent.
 */
package dev.lumina.client.screen;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.hud.HudManager;
import dev.lumina.client.hud.HudModule;
import dev.lumina.client.ui.Theme;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Arrastra los módulos del HUD a cualquier sitio de la pantalla. Las posiciones se
 * guardan al cerrar.
 */
public class HudEditorScreen extends Screen {

    /**
     * Distance in pixels within which a dragged module jumps to a screen edge or to the center.
     */
    private static final int SNAP = 4;
    private static final int MOUSE_LEFT = 1;
    private static final int MOUSE_RIGHT = 3;

    private final @Nullable Screen parent;
    /**
     * Module being dragged, or null; set by mouseClicked and cleared by mouseReleased.
     */
    private @Nullable HudModule dragging;
    /**
     * Pointer offset from the module's top-left corner at grab time, so the module does not jump
     * to the cursor.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    /**
     * Whether the last drag step snapped to the horizontal or vertical center; these flags drive
     * the guide lines.
     */
    private boolean snappedX, snappedY;

    public HudEditorScreen(@Nullable Screen parent) {
        super(Component.translatable("lumina.menu.edit_hud"));
        this.parent = parent;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (minecraft.level == null) {
            // Sin mundo detrás, se pinta el panorama.
            extractPanorama(g, partialTick);
            // The overlay is darker over the panorama than over a running world.
            g.fill(0, 0, width, height, 0x99050509);
        } else {
            g.fill(0, 0, width, height, 0x55050509);
        }
        // Rejilla de referencia.
        for (int x = 0; x < width; x += 20) g.verticalLine(x, 0, height, 0x0CFFFFFF);
        for (int y = 0; y < height; y += 20) g.horizontalLine(0, width, y, 0x0CFFFFFF);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Guide lines show only during a drag, along the center the module snapped to.
        if (dragging != null && snappedX) {
            g.verticalLine(width / 2, 0, height, 0x998B5CF6);
        }
        if (dragging != null && snappedY) {
            g.horizontalLine(0, width, height / 2, 0x998B5CF6);
        }

        // While dragging, the dragged module stays highlighted even if the pointer moves off it.
        HudModule hovered = dragging != null ? dragging : moduleAt(mouseX, mouseY);
        for (HudModule m : HudManager.MODULES) {
            if (!m.enabled()) continue;
            int x = m.screenX(width);
            int y = m.screenY(height);
            m.render(g, x, y, true);

            int color = (m == hovered) ? Theme.VIOLET_LIGHT : 0x55A78BFA;
            Theme.ring(g, x - 2, y - 2, x + m.width() + 2, y + m.height() + 2, color);
            if (m == hovered) {
                Component name = Theme.bold(m.name());
                // The name label goes above the module, or below it when its top is 16 pixels or
                // less from the screen top.
                int ny = y > 16 ? y - 15 : y + m.height() + 4;
                Theme.panel(g, x - 2, ny - 2, x + Theme.width(name) + 6, ny + 11, 0xE67C3AED);
                Theme.text(g, name, x + 2, ny, 0xFFFFFFFF);
            }
        }

        Component hint = Theme.ui(Component.translatable("lumina.editor.hint"));
        int hw = Theme.width(hint) + 20;
        int hx = (width - hw) / 2;
        int hy = height - 26;
        Theme.shadow(g, hx, hy, hx + hw, hy + 18, 0x90);
        Theme.panel(g, hx, hy, hx + hw, hy + 18, Theme.SURFACE);
        Theme.ring(g, hx, hy, hx + hw, hy + 18, Theme.BORDER);
        Theme.centered(g, hint, width / 2, hy + 5, Theme.TEXT_MUTED);
    }

    private @Nullable HudModule moduleAt(double mx, double my) {
        // Walks the list backwards, so where modules overlap, the one drawn last, on top, is
        // picked.
        for (int i = HudManager.MODULES.size() - 1; i >= 0; i--) {
            HudModule m = HudManager.MODULES.get(i);
            if (!m.enabled()) continue;
            int x = m.screenX(width);
            int y = m.screenY(height);
            if (mx >= x - 2 && mx < x + m.width() + 2 && my >= y - 2 && my < y + m.height() + 2) {
                return m;
            }
        }
        return null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        HudModule module = moduleAt(event.x(), event.y());
        if (module == null) {
            return super.mouseClicked(event, doubleClick);
        }
        // Hiding the module removes it from both drawing and hit-testing, since both skip disabled
        // modules.
        if (event.button() == MOUSE_RIGHT) {
            module.setEnabled(false);
            return true;
        }
        if (event.button() == MOUSE_LEFT) {
            dragging = module;
            dragOffsetX = (int) event.x() - module.screenX(width);
            dragOffsetY = (int) event.y() - module.screenY(height);
            return true;
        }
        // Other buttons pressed over a module are not consumed.
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (dragging == null) return super.mouseDragged(event, dx, dy);
        int w = dragging.width();
        int h = dragging.height();
        int x = (int) event.x() - dragOffsetX;
        int y = (int) event.y() - dragOffsetY;

        // Clamped so the module stays fully on screen.
        x = Math.max(0, Math.min(width - w, x));
        y = Math.max(0, Math.min(height - h, y));

        // Se pega a los bordes y al centro de la pantalla.
        if (x < SNAP) x = 0;
        if (y < SNAP) y = 0;
        // Edge snapping checks the gap left to the edge: width 320, w 50 and x 268 leave 2, less
        // than 4, so x becomes 270.
        if (width - w - x < SNAP) x = width - w;
        if (height - h - y < SNAP) y = height - h;
        // Center snapping runs after edge snapping and overrides it; with integer halves, x
        // becomes width / 2 - w / 2.
        snappedX = Math.abs(x + w / 2 - width / 2) < SNAP;
        if (snappedX) x = width / 2 - w / 2;
        snappedY = Math.abs(y + h / 2 - height / 2) < SNAP;
        if (snappedY) y = height / 2 - h / 2;

        dragging.setScreenPos(x, y, width, height);
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Snap flags are cleared so the guide lines disappear once the drag ends.
        dragging = null;
        snappedX = snappedY = false;
        return super.mouseReleased(event);
    }

    @Override
    public void onClose() {
        // Saving happens before the screen switch, so positions changed here persist.
        LuminaClient.config().save();
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
