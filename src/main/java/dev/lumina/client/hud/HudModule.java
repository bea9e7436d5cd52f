package dev.lumina.client.hud;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.config.LuminaConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * A client-rendered HUD overlay.
 *
 * <p>Each module owns a translatable <b>name</b> and <b>description</b> under
 * {@code lumina.module.<id>} and an enabled flag plus a normalised on-screen position stored in
 * {@link LuminaConfig.ModuleState}.
 */
public abstract class HudModule {

    public final String id;

    private final boolean defaultEnabled;

    private final float defaultX;

    private final float defaultY;

    protected HudModule(String id, boolean defaultEnabled, float defaultX, float defaultY) {
        this.id = id;
        this.defaultEnabled = defaultEnabled;
        this.defaultX = defaultX;
        this.defaultY = defaultY;
    }

    /** Display name of the module. */
    public Component name() {
        return Component.translatable("lumina.module." + id);
    }

    /** One-line description of the module. */
    public Component description() {
        return Component.translatable("lumina.module." + id + ".desc");
    }

    /** Whether the module can show this tick, independently of the user's toggle. */
    public boolean visible() {
        return true;
    }

    /** Pixel width the module renders at. */
    public abstract int width();

    /** Pixel height the module renders at. */
    public abstract int height();

    /**
     * Draws the module with its top-left corner at {@code (x, y)}. {@code editing} asks for
     * preview content.
     */
    public abstract void render(GuiGraphicsExtractor g, int x, int y, boolean editing);

    // --- config --------------------------------------------------------------

    public LuminaConfig.ModuleState state() {
        // Even a read stores the defaults for an unseen id. Later changes to the constructor
        // defaults never reach an entry that already exists.
        return LuminaClient.config().modules.computeIfAbsent(
                id, k -> new LuminaConfig.ModuleState(defaultEnabled, defaultX, defaultY));
    }

    public boolean enabled() {
        return state().enabled;
    }

    public void setEnabled(boolean enabled) {
        state().enabled = enabled;
    }

    /** Top-left corner in pixels for a {@code sw}x{@code sh} screen. */
    public int screenX(int sw) {
        // The fraction scales the free space, not the full screen: 0 is flush left and 1 flush
        // right. With sw 400, width 100 and x 0.5, the result is 150. A module wider than the
        // screen pins to 0.
        return Math.round(clamp(state().x) * Math.max(0, sw - width()));
    }

    public int screenY(int sh) {
        return Math.round(clamp(state().y) * Math.max(0, sh - height()));
    }

    /** Stores a pixel top-left corner back as a clamped 0..1 fraction. */
    public void setScreenPos(int x, int y, int sw, int sh) {
        // This inverts screenX, so x 150 with sw 400 and width 100 gives 0.5. The floor of 1
        // avoids a division by zero when the module fills the screen.
        state().x = clamp((float) x / Math.max(1, sw - width()));
        state().y = clamp((float) y / Math.max(1, sh - height()));
    }

    /**
     * Out-of-range config values are also pulled back to 0..1 here.
     */
    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    protected static Minecraft mc() {
        return Minecraft.getInstance();
    }
}
