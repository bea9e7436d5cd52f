package dev.lumina.client.mixin;

import dev.lumina.client.ui.ModernHud;
import dev.lumina.client.ui.Theme;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** While the modern HUD is enabled, vanilla's hotbar, health and vehicle
 *  painters are cancelled and replaced by Lumina ones; the spectate card,
 *  replay view and zoom label are drawn on top of the HUD. */
@Mixin(Hud.class)
public abstract class HudMixin {

    @Shadow @Final
    private Minecraft minecraft;

    @Shadow
    protected abstract @Nullable Player getCameraPlayer();

    /**
     * Once the modern HUD is on, vanilla's hotbar is cancelled even with no camera player, so in
     * that case nothing is drawn.
     */
    @Inject(method = "extractItemHotbar", at = @At("HEAD"), cancellable = true)
    private void lumina$hotbar(GuiGraphicsExtractor g, DeltaTracker delta, CallbackInfo ci) {
        if (!ModernHud.enabled()) return;
        Player player = getCameraPlayer();
        if (player != null) ModernHud.hotbar(g, delta, player);
        ci.cancel();
    }

    /**
     * Same rule as the hotbar: vanilla health never draws while the modern HUD is on.
     */
    @Inject(method = "extractPlayerHealth", at = @At("HEAD"), cancellable = true)
    private void lumina$health(GuiGraphicsExtractor g, CallbackInfo ci) {
        if (!ModernHud.enabled()) return;
        Player player = getCameraPlayer();
        if (player != null) ModernHud.status(g, player);
        ci.cancel();
    }

    /** When the game mode cannot hurt the player, only the vehicle row is
     *  drawn; vanilla's vehicle health is always cancelled. */
    @Inject(method = "extractVehicleHealth", at = @At("HEAD"), cancellable = true)
    private void lumina$vehicle(GuiGraphicsExtractor g, CallbackInfo ci) {
        if (!ModernHud.enabled()) return;
        // Only in modes where canHurtPlayer is false is the vehicle row drawn here; otherwise this
        // draws nothing.
        if (!minecraft.gameMode.canHurtPlayer() && minecraft.player != null) {
            ModernHud.vehicleOnly(g, minecraft.player);
        }
        ci.cancel();
    }

    /** Spectate and replay overlays are drawn after the rest of the HUD. */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void lumina$spectate(GuiGraphicsExtractor g, DeltaTracker delta, CallbackInfo ci) {
        // Drawn in this order, so the replay view sits on top of the spectate card.
        dev.lumina.client.ui.SpectateCard.render(g);
        dev.lumina.client.build.ReplayView.render(g);
    }

    /** Draw the zoom level near the top centre while zoomed. */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void lumina$zoomLabel(GuiGraphicsExtractor g, DeltaTracker delta, CallbackInfo ci) {
        if (!dev.lumina.client.build.Zoom.active()) return;
        // Locale.ROOT keeps the decimal point a '.', e.g. a target of 2.5 reads "Zoom 2.5×".
        net.minecraft.network.chat.MutableComponent text = Theme.bold(
                String.format(java.util.Locale.ROOT, "Zoom %.1f×", dev.lumina.client.build.Zoom.target()));
        // The label gets 8px padding each side and is centred, e.g. 60px of text gives w=76, and
        // on a 320 wide GUI x=122.
        int w = Theme.width(text) + 16, x = g.guiWidth() / 2 - w / 2, y = 8;
        Theme.panel(g, x, y, x + w, y + 16, 0xD00C0C14);
        Theme.ring(g, x, y, x + w, y + 16, 0x668B5CF6);
        Theme.text(g, text, x + 8, y + 5, Theme.VIOLET_PALE);
    }

    /** Only the experience level renderer is swapped; the rest of the
     *  hotbar decorations run as vanilla. */
    @Redirect(method = "extractHotbarAndDecorations", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/client/gui/contextualbar/ContextualBar;extractExperienceLevel(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/gui/Font;I)V"))
    private void lumina$level(GuiGraphicsExtractor g, net.minecraft.client.gui.Font font, int level) {
        // When off, the same static vanilla call is made with the same arguments, so behaviour is
        // unchanged.
        if (ModernHud.enabled()) ModernHud.experienceLevel(g, level);
        else net.minecraft.client.gui.contextualbar.ContextualBar.extractExperienceLevel(g, font, level);
    }
}
