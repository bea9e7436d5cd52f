/*
 * Two HEAD injections cancel vanilla's background and render for the level-loading screen whenever
 * lumina$custom holds. Vanilla's reason, load tracker and smoothed progress are shadowed so the
 * Lumina layout can read them. The card's height depends on the chunk map size, so the layout is
 * worked out from top to bottom: logo, card, progress bar, map, then tip.
 */
package dev.lumina.client.mixin;

import dev.lumina.client.ui.Theme;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Terrain-loading screen in Lumina chrome: logo, a card with title, spinner,
 * progress bar (indeterminate when no progress is known), the chunk map and a
 * loading tip.
 */
@Mixin(LevelLoadingScreen.class)
public abstract class LevelLoadingScreenMixin extends Screen {

    /**
     * Shadowed vanilla state, read only. statusView may be null, and then no chunk map is drawn.
     */
    @Shadow private net.minecraft.client.multiplayer.LevelLoadTracker loadTracker;
    @Shadow private float smoothedProgress;
    @Shadow private LevelLoadingScreen.Reason reason;

    protected LevelLoadingScreenMixin(Component title) {
        super(title);
    }

    /** Only the OTHER reason is repainted; all other reasons stay vanilla. */
    private boolean lumina$custom() {
        return dev.lumina.client.ui.LoadingStyle.enabled()
                && reason == LevelLoadingScreen.Reason.OTHER;
    }

    /**
     * Draws the loading backdrop over the whole screen and cancels, so vanilla's background is
     * skipped.
     */
    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void lumina$background(GuiGraphicsExtractor g, int mouseX, int mouseY,
                                   float partialTick, CallbackInfo ci) {
        if (!lumina$custom()) return;
        dev.lumina.client.ui.LoadingStyle.background(g, width, height, 1f);
        ci.cancel();
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void lumina$render(GuiGraphicsExtractor g, int mouseX, int mouseY,
                               float partialTick, CallbackInfo ci) {
        if (!lumina$custom()) return;
        // Cancelling first means vanilla's render body is skipped, even though the drawing below
        // comes after this call.
        ci.cancel();
        int cx = width / 2;

        net.minecraft.server.level.progress.ChunkLoadStatusView status = loadTracker.statusView();
        // The map side is the chunk diameter times 2px. For example, radius 5 gives 11 chunks and
        // a 22px map. With no status view the size is 0.
        int mapSize = status != null ? (status.radius() * 2 + 1) * 2 : 0;
        // The card is a 72px base plus the map and 16px of padding. A 22px map gives a 110px card.
        int cardH = 72 + (mapSize > 0 ? mapSize + 16 : 0);
        // The card and the 56px area above it for the logo are centred together, with the top
        // clamped to at least 8. For example, with height 240 and cardH 110, top is (240-110-56)/2
        // = 37.
        int top = Math.max(8, (height - cardH - 56) / 2);

        dev.lumina.client.ui.LoadingStyle.logo(g, cx, top, 168, 1f, false);

        int w = 240, x0 = cx - w / 2, x1 = cx + w / 2, y0 = top + 54;
        Theme.window(g, x0, y0, x1, y0 + cardH);
        Theme.text(g, Theme.bold(Component.translatable("multiplayer.downloadingTerrain")),
                x0 + 14, y0 + 14, Theme.TEXT);
        dev.lumina.client.ui.LoadingStyle.spinner(g, x1 - 20, y0 + 18, 1f);

        int y = y0 + 32;
        if (loadTracker.hasProgress()) {
            // The smoothed progress is multiplied by 100 and rounded, so 0.456 shows as "46%".
            Component pct = Theme.ui(Math.round(smoothedProgress * 100f) + "%");
            Theme.text(g, pct, x1 - 14 - Theme.width(pct), y + 1, Theme.VIOLET_PALE);
            // The bar stops at x1-50 to leave room for the percentage text on its right.
            dev.lumina.client.ui.LoadingStyle.bar(g, x0 + 14, y + 4, x1 - 50, smoothedProgress, 1f);
        } else {
            long ms = net.minecraft.util.Util.getMillis();
            // With no known progress, the bar's fill sweeps once every 2000 ms at 0.6 alpha. For
            // example, a clock at 3500 ms gives 1500/2000 = 0.75.
            dev.lumina.client.ui.LoadingStyle.bar(g, x0 + 14, y + 4, x1 - 14, (ms % 2000L) / 2000f, 0.6f);
        }
        y += 18;

        if (status != null) {
            // The backing panel leaves 6px around the map on every side, 12px across in total, and
            // the map is centred in it.
            Theme.panel(g, cx - mapSize / 2 - 6, y, cx + mapSize / 2 + 6, y + mapSize + 12, 0x60000000);
            LevelLoadingScreen.extractChunksForRendering(g, cx, y + 6 + mapSize / 2, 2, 0, status);
        }

        Component tip = dev.lumina.client.ui.LoadingStyle.tip();
        // The tip is fitted to the card's inner width of 212px, divided by the 0.85 scale, and set
        // 16px above the card's bottom edge.
        Theme.small(g,
                Theme.fit(tip.getString(), (int) ((w - 28) / 0.85f), 0.85f, false),
                x0 + 14, y0 + cardH - 16, Theme.TEXT_DIM, 0.85f);
    }
}
