/*
 * Draws the HUD by walking one fixed list of modules each frame. render returns early while the
 * HUD is hidden or the HUD editor is open. Otherwise it converts each module's stored position
 * into pixels for the current GUI size and draws the module with live data, but only if it is both
 * enabled and visible. The ServerUi overlay is drawn last. enabled(id) looks modules up in the
 * same list.
 */
package dev.lumina.client.hud;

import dev.lumina.client.hud.modules.ChunkModule;
import dev.lumina.client.hud.modules.LuminaUsersModule;
import dev.lumina.client.hud.modules.PistonModule;
import dev.lumina.client.hud.modules.RedstoneModule;
import dev.lumina.client.hud.modules.RegionModule;
import dev.lumina.client.hud.modules.RulerModule;
import dev.lumina.client.hud.modules.TargetModule;
import dev.lumina.client.hud.modules.TextModules;
import dev.lumina.client.hud.modules.TntModule;
import dev.lumina.client.hud.modules.WorldEditModule;
import dev.lumina.client.net.ServerUi;
import dev.lumina.client.screen.HudEditorScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class HudManager {

    /**
     * List order is the draw order in render, so later entries paint over earlier ones; enabled
     * matches ids first-come, so a repeated id would only ever reach its first entry.
     */
    public static final List<HudModule> MODULES = List.of(
            new TextModules.Tps(),
            new TextModules.Ping(),
            new TextModules.Fps(),
            new TextModules.Server(),
            new TargetModule(),
            new ChunkModule(),
            new WorldEditModule(),
            new RegionModule(),
            new RulerModule(),
            new RedstoneModule(),
            new PistonModule(),
            new TntModule(),
            new TextModules.XrayStatus(),
            new TextModules.FreecamStatus(),
            new TextModules.ReportsStatus(),
            new LuminaUsersModule(),
            new TextModules.Clock());

    private HudManager() {}

    /** Unknown ids report disabled. */
    public static boolean enabled(String id) {
        // Linear scan; the list is short and fixed, so no map is kept.
        for (HudModule m : MODULES) {
            if (m.id.equals(id)) {
                return m.enabled();
            }
        }
        return false;
    }

    public static void render(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn while the HUD is hidden or the HUD editor is open.
        if (mc.gui.hud.isHidden() || mc.gui.screen() instanceof HudEditorScreen) {
            return;
        }
        int sw = g.guiWidth();
        int sh = g.guiHeight();
        for (HudModule module : MODULES) {
            if (module.enabled() && module.visible()) {
                // editing is false here, so modules draw live data; screenX/screenY call
                // width()/height(), which for panel and text modules measure the same content
                // about to be drawn.
                module.render(g, module.screenX(sw), module.screenY(sh), false);
            }
        }
        // Drawn after the modules so the server overlay sits on top of them.
        ServerUi.render(g);
    }
}
