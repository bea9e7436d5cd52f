// Stand-in for Minecraft's LoadingOverlay: drawn over the screen while the game loads its resources; removed when they are loaded.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public class LoadingOverlay {
    private static final Identifier MOJANG_STUDIOS_LOGO_LOCATION = Identifier.withDefaultNamespace("textures/gui/title/mojangstudios.png");
    /** The resources load over this many client ticks. */
    private static final int LOAD_TICKS = 20;
    private final Minecraft minecraft;
    private float currentProgress;

    public LoadingOverlay(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** One tick of the resource load: the progress climbs; at 1 the overlay is removed. */
    public void tick() {
        // Progress is a fixed 1/20 per tick, not the actual resource reload as in Minecraft's
        // LoadingOverlay, and the overlay is removed at once with no fade-out.
        currentProgress = Math.min(1f, currentProgress + 1f / LOAD_TICKS);
        if (currentProgress >= 1f) minecraft.gui.setOverlay(null);
    }

    /** The game's look: red backdrop, the Mojang Studios logo and a white progress bar. */
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int w = g.guiWidth(), h = g.guiHeight(), y = (int) (h * 0.8325);
        g.fill(0, 0, w, h, 0xFFEF323D);
        g.blit(RenderPipelines.GUI_TEXTURED, MOJANG_STUDIOS_LOGO_LOCATION, w / 2 - 120, h / 2 - 45, 0f, 0f, 240, 60, 240, 60);
        g.fill(w / 2 - 100, y - 5, w / 2 + 100, y + 5, 0xFFFFFFFF);
        g.fill(w / 2 - 99, y - 4, w / 2 + 99, y + 4, 0xFFEF323D);
        g.fill(w / 2 - 98, y - 3, w / 2 - 98 + Math.round(196 * currentProgress), y + 3, 0xFFFFFFFF);
    }
}
