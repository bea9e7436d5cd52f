/*
 * Replaces the LocalPlayer.turn call inside MouseHandler.turnPlayer. While Freecam is active, the
 * mouse deltas turn the freecam camera through Freecam.turn and the player keeps its facing;
 * otherwise the original turn runs with the same deltas.
 */
package dev.lumina.client.mixin;

import dev.lumina.client.build.Freecam;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * While freecam flies, the mouse turns the camera instead of the player.
 */
@Mixin(MouseHandler.class)
public abstract class FreecamMouseMixin {

    @Redirect(method = "turnPlayer", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"))
    private void lumina$turn(LocalPlayer player, double dx, double dy) {
        if (Freecam.active()) Freecam.turn(dx, dy);
        else player.turn(dx, dy);
    }
}
