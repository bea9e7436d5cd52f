/*
 * Static drawing helpers for the startup screens: a tinted backdrop, a logo, a progress bar with a
 * moving shimmer, an eight-dot spinner and a rotating tip line. Every helper takes an alpha that
 * scales each colour it draws, so a caller can fade the whole screen at once. The animations hold
 * no state of their own. They read the wall clock from Util.getMillis on each call. The only state
 * is the pair of flags that let the startup logo be read from resources and registered as a
 * texture at most once.
 */
package dev.lumina.client.ui;

import com.mojang.blaze3d.platform.NativeImage;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.screen.LuminaTitleScreen;

import java.io.InputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

/**
 * Lumina branding for startup-related screens.
 */
public final class LoadingStyle {
    /** Flat base colour of the intro screens. */
    public static final int BG = 0xFF07070C;

    private static final Identifier STARTUP_LOGO = LuminaClient.id("loading_logo");
    /**
     * Set after the logo texture is registered; startupLogo then returns the id at once.
     */
    private static boolean logoLoaded;
    /**
     * Set after a failed read; from then on the logo is neither retried nor logged again, and logo
     * draws nothing.
     */
    private static boolean logoFailed;

    /**
     * tip() indexes by each array's own length, so these two arrays may differ in size.
     */
    private static final String[] TIPS_PL = {
            "Prawy Shift otwiera menu Lumina z modułami HUD",
            "H — szybkie akcje: tryb gry, pogoda, czas",
            "B — panel graczy na serwerze z pluginem LuminaServer",
            "K — X-ray, V — freecam (na permisjach serwera)",
            "Mapa serwera z graczami jest w launcherze",
            "Ustawienia mają wyszukiwarkę — wpisz nazwę opcji"
    };

    private static final String[] TIPS_EN = {
            "Right Shift opens the Lumina menu with HUD modules",
            "H — quick actions: game mode, weather, time",
            "B — player panel on servers with LuminaServer",
            "K — X-ray, V — freecam (with server permissions)",
            "The server map with players lives in the launcher",
            "Settings have a search box — type an option name"
    };

    private LoadingStyle() {
    }

    /** Follows the custom title screen toggle. */
    public static boolean enabled() {
        return LuminaClient.config().customTitleScreen;
    }

    /** Flat backdrop with a coloured glow rising from the bottom edge. */
    public static void background(GuiGraphicsExtractor g, int width, int height, float alpha) {
        g.fill(0, 0, width, height, Theme.withAlpha(BG, alpha));
        // The glow band is half the screen height, but never under 80 px. For example, height 240
        // gives 120, while height 100 gives 80.
        int glow = Math.max(80, height / 2);
        Theme.horizontalGradient(g, 0, height - glow, width, height,
                Theme.withAlpha(0x2E7C3AED, alpha), Theme.withAlpha(0x2A0891B2, alpha));
        // This gradient is opaque base colour at the band's top and transparent at the bottom. It
        // hides the coloured gradient above and lets it show through toward the bottom edge.
        g.fillGradient(0, height - glow, width, height,
                Theme.withAlpha(BG, alpha), Theme.withAlpha(0x0007070C, alpha));
        // This darkens the top third slightly, fading out downward.
        g.fillGradient(0, 0, width, height / 3, Theme.withAlpha(0x22000000, alpha),
                Theme.withAlpha(0x00000000, alpha));
    }

    public static void logo(GuiGraphicsExtractor g, int cx, int y, int w, float alpha, boolean startup) {
        // The whole 512x128 texture is scaled into a w by w/4 box centred on cx. For example, w
        // 200 draws a 200x50 logo.
        int h = w / 4; // raster is 512x128
        // The startup variant uses the lazily loaded resource logo. It may be null, and then
        // nothing is drawn.
        Identifier tex = startup ? startupLogo() : LuminaTitleScreen.LOGO;
        if (tex == null) {
            return;
        }
        g.blit(RenderPipelines.GUI_TEXTURED, tex, cx - w / 2, y, 0f, 0f,
                w, h, 512, 128, 512, 128, Theme.withAlpha(0xFFFFFFFF, alpha));
    }

    /** Loads the startup logo once from the mod's resources; null if loading failed. */
    private static Identifier startupLogo() {
        if (logoFailed) {
            return null;
        }
        if (!logoLoaded) {
            try (InputStream in = LoadingStyle.class.getResourceAsStream("/assets/lumina/textures/gui/logo.png")) {
                // A missing resource is turned into an exception so that it takes the same failure
                // path as a broken image.
                if (in == null) {
                    throw new IllegalStateException("brak logo.png");
                }
                NativeImage image = NativeImage.read(in);
                // The image is registered under STARTUP_LOGO, so later calls only return the id.
                Minecraft.getInstance().getTextureManager().register(STARTUP_LOGO,
                        new DynamicTexture(() -> "lumina_loading_logo", image));
                logoLoaded = true;
            } catch (Exception e) {
                LuminaClient.LOGGER.warn("Nie udało się wczytać logo ekranu ładowania", e);
                logoFailed = true;
                return null;
            }
        }
        return STARTUP_LOGO;
    }

    /** Thin progress bar: translucent track, gradient fill, shimmer sweep. */
    public static void bar(GuiGraphicsExtractor g, int x0, int y, int x1, float progress, float alpha) {
        int h = 4;
        g.fill(x0, y, x1, y + h, Theme.withAlpha(0x26FFFFFF, alpha));
        // The progress value is clamped to 0..1 before scaling. For example, x0 10, x1 210 and
        // progress 0.5 put the fill edge at 110.
        int fill = x0 + Math.round((x1 - x0) * Math.max(0f, Math.min(1f, progress)));
        if (fill <= x0) {
            return;
        }
        // The gradient is drawn as at most 48 flat segments. Each segment's colour is measured
        // against the full track width, so a half-full bar shows only the violet-to-middle half of
        // the ramp.
        int steps = Math.max(1, Math.min(48, fill - x0));
        for (int i = 0; i < steps; i++) {
            int sx0 = x0 + (fill - x0) * i / steps;
            int sx1 = x0 + (fill - x0) * (i + 1) / steps;
            float t = (float) (sx0 - x0) / Math.max(1, x1 - x0);
            g.fill(sx0, y, sx1, y + h, Theme.withAlpha(Theme.lerpColor(0xFF7C3AED, Theme.CYAN, t), alpha));
        }
        // Shimmer sweep travelling across the bar.
        long ms = Util.getMillis() % 1600L;
        // One sweep takes 1.6 s. The shimmer's left edge moves from x0-20 to fill+20, so its 20 px
        // band enters and leaves, clipped below to the filled part.
        int sx = x0 + (int) ((fill - x0 + 40) * (ms / 1600F)) - 20;
        int a0 = Math.max(x0, sx);
        int a1 = Math.min(fill, sx + 20);
        if (a1 > a0) {
            g.fill(a0, y, a1, y + h, Theme.withAlpha(0x55FFFFFF, alpha));
        }
    }

    /** A ring of eight dots; the bright one rotates. */
    public static void spinner(GuiGraphicsExtractor g, int cx, int cy, float alpha) {
        long ms = Util.getMillis();
        // The bright dot advances one position every 110 ms.
        int active = (int) ((ms / 110L) % 8L);
        for (int i = 0; i < 8; i++) {
            // Dot 0 starts at -π/2, which is the top. With screen y growing downward, rising
            // angles run clockwise.
            double angle = (Math.PI * 2 * i / 8) - Math.PI / 2;
            int x = cx + (int) Math.round(Math.cos(angle) * 7);
            int y = cy + (int) Math.round(Math.sin(angle) * 7);
            // d counts how many steps a dot is behind the bright one. The two dots it just left
            // fade at 0.65 and 0.4, and the rest stay at 0.18.
            int d = (i - active + 8) % 8;
            float a = d == 0 ? 1f : d == 7 ? 0.65f : d == 6 ? 0.4f : 0.18f;
            int color = d == 0 ? Theme.CYAN : Theme.VIOLET_LIGHT;
            g.fill(x - 1, y - 1, x + 2, y + 2, Theme.withAlpha(color, a * alpha));
        }
    }

    /** One tip per six seconds, matched to the game language. */
    public static Component tip() {
        // Any language code starting with "pl" picks the Polish tips; every other language gets
        // English.
        String[] tips = Minecraft.getInstance().options.languageCode.startsWith("pl") ? TIPS_PL : TIPS_EN;
        return Component.literal(tips[(int) ((Util.getMillis() / 6000L) % tips.length)]);
    }
}
