/*
 * Draws the generic message screen's background in the loading style when that style is enabled,
 * and otherwise leaves vanilla drawing untouched.
 */
package dev.lumina.client.mixin;

import dev.lumina.client.ui.LoadingStyle;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the generic message screen's background in the loading style: backdrop, logo and
 * spinner.
 */
@Mixin(GenericMessageScreen.class)
public abstract class GenericMessageScreenMixin extends Screen {

    protected GenericMessageScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void lumina$background(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick,
            CallbackInfo ci) {
        if (!LoadingStyle.enabled()) {
            return;
        }
        LoadingStyle.background(graphics, width, height, 1.0f);
        // The logo sits 60 pixels above centre but never above y 4. For example, with height 100,
        // 50 − 60 = −10 is raised to 4.
        LoadingStyle.logo(graphics, width / 2, Math.max(4, height / 2 - 60), 168, 1.0f, false);
        LoadingStyle.spinner(graphics, width / 2, height / 2 + 24, 1.0f);
        // Cancelling skips vanilla's background, so the styled one is the only one drawn.
        ci.cancel();
    }
}
