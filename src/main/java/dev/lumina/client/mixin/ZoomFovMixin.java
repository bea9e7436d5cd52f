/*
 * Divides whatever GameRenderer.getFov returns by Zoom.factor on every call, so the zoom applies
 * on top of the game's own field of view and its settings.
 */
package dev.lumina.client.mixin;

import dev.lumina.client.build.Zoom;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Narrows the field of view by the smoothed {@link Zoom} factor.
 */
@Mixin(GameRenderer.class)
public abstract class ZoomFovMixin {

    /**
     * Runs at the return, so the zoom divides whatever field of view the game worked out. The
     * factor is 1 while released, which leaves it as it was.
     */
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void lumina$zoom(Camera camera, float partialTick, boolean useFovSetting, CallbackInfoReturnable<Float> cir) {
        // For example, 70 at the cap of 30 gives about 2.3, and 70 at the lower bound of 2 gives
        // 35.
        cir.setReturnValue(cir.getReturnValue() / Zoom.factor());
    }
}
