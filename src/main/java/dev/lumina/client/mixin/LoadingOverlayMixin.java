/*
 * Takes over the start-up overlay while LoadingStyle.enabled is true: it cancels the original
 * method at its head and draws the backdrop, logo and progress bar itself, using the overlay's
 * shadowed progress field. When the style is disabled it returns before cancelling, so the game's
 * overlay runs unchanged.
 */
package dev.lumina.client.mixin;

import dev.lumina.client.ui.LoadingStyle;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LoadingOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Start-up loading overlay in Lumina chrome: backdrop, the logo read straight from the mod's
 * resources (the resource manager is not ready yet) and the load progress bar.
 */
@Mixin(LoadingOverlay.class)
public abstract class LoadingOverlayMixin {

    @Shadow private float currentProgress;

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void lumina$render(GuiGraphicsExtractor g, int mouseX, int mouseY,
                               float partialTick, CallbackInfo ci) {
        if (!LoadingStyle.enabled()) return;
        // Cancelled before drawing, so the game's own overlay is never drawn.
        ci.cancel();
        // Positions use the GUI-scaled size: for example, 640x360 gives cx 320, places the logo at
        // y 132 and runs the bar from x 220 to 420 at y 212.
        int width = g.guiWidth(), height = g.guiHeight(), cx = width / 2;
        LoadingStyle.background(g, width, height, 1f);
        // The 256px logo (64px tall) sits 48px above centre, never closer than 8px to the top; the
        // 200px bar sits 32px below centre.
        LoadingStyle.logo(g, cx, Math.max(8, height / 2 - 48), 256, 1f, true);
        LoadingStyle.bar(g, cx - 100, height / 2 + 32, cx + 100, currentProgress, 1f);
    }
}
