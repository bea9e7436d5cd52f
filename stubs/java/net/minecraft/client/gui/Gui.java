// Stand-in for Minecraft's Gui: holds the open screen, the loading overlay, the HUD and the toasts.
package net.minecraft.client.gui;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

public class Gui {
    private final Minecraft minecraft;
    public final Hud hud;
    private final ToastManager toastManager = new ToastManager();
    private Screen screen;
    private LoadingOverlay overlay;
    private boolean clientLevelTeardownInProgress;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.hud = new Hud(minecraft);
    }

    public Screen screen() {
        return screen;
    }

    /** Replaces the open screen: the old one is told it was removed, the new one is sized and initialised. */
    public void setScreen(Screen next) {
        if (next == null && minecraft.level == null && !clientLevelTeardownInProgress) next = new TitleScreen();
        Screen old = screen;
        if (old != null && old != next) old.removed();
        screen = next;
        if (next == null) {
            minecraft.mouseHandler.grabMouse();
        } else {
            minecraft.mouseHandler.releaseMouse();
            KeyMapping.releaseAll();
        }
        // Prints each screen change to standard output, which Minecraft's setScreen does not do.
        System.out.println("screen " + (next == null ? "none" : next.getClass().getSimpleName()));
        if (next != null) next.init(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }

    /** Runs {@code clear} and shows {@code next} while the world is being torn down. */
    public void clearLevel(Runnable clear, Screen next) {
        clientLevelTeardownInProgress = true;
        try {
            clear.run();
            setScreen(next);
        } finally {
            clientLevelTeardownInProgress = false;
        }
    }

    public void tick() {
        if (screen != null) screen.tick();
        if (overlay != null) overlay.tick();
        hud.tick();
        toastManager.tick();
    }

    public ToastManager toastManager() {
        return toastManager;
    }

    /** The loading overlay, drawn over the screen while the game loads its resources; null when none. */
    public LoadingOverlay overlay() {
        return overlay;
    }

    public void setOverlay(LoadingOverlay overlay) {
        this.overlay = overlay;
    }
}
