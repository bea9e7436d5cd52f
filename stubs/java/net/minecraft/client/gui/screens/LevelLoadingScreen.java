// Stand-in for Minecraft's LevelLoadingScreen: the world's load progress and a map of the loaded chunks; closes when loaded.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.LevelLoadTracker;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.progress.ChunkLoadStatusView;

public class LevelLoadingScreen extends Screen {
    private LevelLoadTracker loadTracker;
    private float smoothedProgress;
    private Reason reason;

    public LevelLoadingScreen(LevelLoadTracker loadTracker, Reason reason) {
        super(Component.translatable("connect.joining"));
        this.loadTracker = loadTracker;
        this.reason = reason;
    }

    @Override
    public void tick() {
        smoothedProgress += (loadTracker.serverProgress() - smoothedProgress) * 0.5f;
        if (loadTracker.hasProgress() && loadTracker.serverProgress() >= 1) minecraft.gui.setScreen(null);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Declared here (not only inherited) so the loading-screen hooks can target it. */
    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int cx = width / 2, cy = height / 2;
        g.centeredText(font, Component.translatable("multiplayer.downloadingTerrain"), cx, cy - 50, 0xFFFFFFFF);
        if (loadTracker.hasProgress()) g.centeredText(font, Math.round(smoothedProgress * 100) + "%", cx, cy - 38, 0xFFFFFFFF);
        ChunkLoadStatusView view = loadTracker.statusView();
        if (view != null) extractChunksForRendering(g, cx, cy + 10, 2, 0, view);
    }

    /** The chunk map centred on cx, cy: one cell of {@code scale} pixels per chunk, runs of equal cells drawn as one fill. */
    public static void extractChunksForRendering(GuiGraphicsExtractor g, int cx, int cy, int scale, int spacing, ChunkLoadStatusView view) {
        // The map has only two colours, loaded or not, where Minecraft's map colours each chunk by
        // its load status. A run's single fill also spans the spacing gaps between its cells: with
        // scale 2 and spacing 1, three equal cells give one fill 8 pixels wide, not three 2-pixel
        // cells.
        int r = view.radius(), step = scale + spacing, x0 = cx - (2 * r + 1) * step / 2, y0 = cy - (2 * r + 1) * step / 2;
        for (int z = -r; z <= r; z++) {
            int y = y0 + (z + r) * step;
            for (int x = -r, start = -r; x <= r; x++) {
                boolean loaded = view.isLoaded(x, z);
                if (x == r || view.isLoaded(x + 1, z) != loaded) {
                    g.fill(x0 + (start + r) * step, y, x0 + (x + r) * step + scale, y + scale, loaded ? 0xFF50C050 : 0xFF404040);
                    start = x + 1;
                }
            }
        }
    }

    public enum Reason {
        NETHER_PORTAL, END_PORTAL, OTHER
    }
}
