package dev.lumina.client.mixin;

import dev.lumina.client.build.Zoom;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Zoom hooks on the mouse: {@code turnPlayer} divides accumulated movement by
 * the current zoom factor while zoomed in, and {@code onScroll} adjusts the
 * zoom instead of scrolling the hotbar while zoom is active.
 */
@Mixin(MouseHandler.class)
public abstract class ZoomMouseMixin {

    @Shadow private double accumulatedDX;
    @Shadow private double accumulatedDY;

    /**
     * Runs at HEAD, so the accumulated deltas are scaled before turnPlayer turns the camera.
     */
    @Inject(method = "turnPlayer", at = @At("HEAD"))
    private void lumina$sensitivity(double delta, CallbackInfo ci) {
        float factor = Zoom.currentFactor();
        // The 1.001 threshold skips the division when not zoomed. At factor 4 the mouse turns a
        // quarter as far.
        if (factor > 1.001f) {
            accumulatedDX /= factor;
            accumulatedDY /= factor;
        }
    }

    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void lumina$scroll(long handle, double xoffset, double yoffset, CallbackInfo ci) {
        // Only vertical scroll is captured; horizontal-only scrolling still reaches vanilla.
        if (Zoom.active() && yoffset != 0.0) {
            Zoom.scroll(yoffset);
            ci.cancel();
        }
    }
}
