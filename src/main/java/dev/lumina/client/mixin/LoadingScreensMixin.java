/*
 * Hooks the background of every Screen but acts only on ConnectScreen and ProgressScreen while the
 * loading style is enabled. Every other screen returns at once without cancelling.
 */
package dev.lumina.client.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks Screen's background so ConnectScreen and ProgressScreen get the
 * Lumina loading backdrop, logo and spinner.
 */
@Mixin(Screen.class)
public abstract class LoadingScreensMixin {

    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void lumina$loadingBackground(GuiGraphicsExtractor g, int mouseX, int mouseY,
                                          float partialTick, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class itself is not a Screen
        // subtype.
        Screen self = (Screen) (Object) this;
        // && binds tighter than ||, so this returns when the screen is neither type, or when the
        // style is disabled.
        if (!(self instanceof net.minecraft.client.gui.screens.ConnectScreen)
                && !(self instanceof net.minecraft.client.gui.screens.ProgressScreen)
                || !dev.lumina.client.ui.LoadingStyle.enabled()) return;
        // Reference line the logo and spinner are placed around.
        int textY = self instanceof net.minecraft.client.gui.screens.ConnectScreen
                ? self.height / 2 - 50 : 70;
        // The logo sits 56px above textY, clamped to at least 4, and the spinner sits 26px below
        // it. For a ProgressScreen, the logo is at 14 and the spinner at 96.
        dev.lumina.client.ui.LoadingStyle.background(g, self.width, self.height, 1f);
        dev.lumina.client.ui.LoadingStyle.logo(g, self.width / 2,
                Math.max(4, textY - 56), 168, 1f, false);
        dev.lumina.client.ui.LoadingStyle.spinner(g, self.width / 2, textY + 26, 1f);
        // Cancelling after drawing stops vanilla's background from painting over the backdrop.
        ci.cancel();
    }
}
