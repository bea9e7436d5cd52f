/*
 * Two hooks on the player tab list. Every name produced by getNameForDisplay is decorated through
 * NickIcons, using the player's profile id. When the modernChat flag is on, the whole list render
 * is handed to ModernTabList and vanilla's is cancelled. ModernTabList receives the overlay
 * instance along with the shadowed header and footer, so it works from the same data vanilla would
 * have used.
 */
package dev.lumina.client.mixin;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.net.NickIcons;
import dev.lumina.client.ui.ModernTabList;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerTabOverlay.class)
public abstract class PlayerTabOverlayMixin {

    /**
     * Shadowed only so they can be forwarded to ModernTabList. Either one may be null.
     */
    @Shadow private @Nullable Component header;
    @Shadow private @Nullable Component footer;

    /** Every displayed name is passed through NickIcons for decoration. */
    @Inject(method = "getNameForDisplay", at = @At("RETURN"), cancellable = true)
    private void lumina$icon(PlayerInfo info, CallbackInfoReturnable<Component> cir) {
        // This runs at RETURN, so it wraps the name vanilla has already built instead of
        // rebuilding it.
        cir.setReturnValue(NickIcons.decorate(info.getProfile().id(), cir.getReturnValue()));
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void lumina$modern(GuiGraphicsExtractor g, int screenWidth, Scoreboard scoreboard,
                               @Nullable Objective objective, CallbackInfo ci) {
        // The modern tab list is gated by the modernChat flag. With it off, vanilla renders as
        // usual.
        if (!LuminaClient.config().modernChat) return;
        ModernTabList.render(g, screenWidth, (PlayerTabOverlay) (Object) this,
                scoreboard, objective, header, footer);
        // Cancelling after ModernTabList has drawn keeps vanilla's list from being drawn as well.
        ci.cancel();
    }
}
