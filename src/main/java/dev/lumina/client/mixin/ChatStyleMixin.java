/*
 * Sends the chat's background fills through ChatStyle while ChatStyle.enabled is true. The HEAD
 * hook lets ChatStyle.begin paint the panel, and the redirect records every fill that
 * extractRenderState issues instead of drawing it. Both hooks check the same flag, so the panel
 * and the suppressed fills switch on and off together.
 */
package dev.lumina.client.mixin;

import dev.lumina.client.ui.ChatStyle;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * With modernChat on, the chat's panel fills are recorded by {@link ChatStyle} instead of drawn,
 * and the panel they span is painted in the Lumina design before the chat lines.
 */
@Mixin(ChatComponent.class)
public abstract class ChatStyleMixin {

    /** Runs at the head, so the panel lies under this frame's text; it spans the fills recorded last frame. */
    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void lumina$panel(GuiGraphicsExtractor g, boolean focused, CallbackInfo ci) {
        if (ChatStyle.enabled()) ChatStyle.begin(g, focused);
    }

    @Redirect(method = "extractRenderState", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;fill(IIIII)V"))
    private void lumina$fill(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int color) {
        // The current pose is recorded with each rectangle, since the fill would have been drawn
        // under it.
        if (ChatStyle.enabled()) ChatStyle.record(g.pose(), x0, y0, x1, y1, color);
        else g.fill(x0, y0, x1, y1, color);
    }
}
