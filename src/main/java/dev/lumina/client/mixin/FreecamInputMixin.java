package dev.lumina.client.mixin;

import dev.lumina.client.build.Freecam;

import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops your body from walking while freecam flies it: the keyboard driver's input is
 * zeroed before the player entity ever reads it.
 */
@Mixin(KeyboardInput.class)
public abstract class FreecamInputMixin extends ClientInput {

    /**
     * Cancelling at the head skips the key poll for this tick. The player reads no key presses and
     * a zero move vector, so the body stays still.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void lumina$freeze(CallbackInfo ci) {
        if (!Freecam.active()) {
            return;
        }
        keyPresses = Input.EMPTY;
        moveVector = Vec2.ZERO;
        ci.cancel();
    }
}
