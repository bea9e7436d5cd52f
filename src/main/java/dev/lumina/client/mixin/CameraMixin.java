/*
 * Overrides the camera with the freecam pose after vanilla has aimed it at the entity, so
 * freecam's rotation and interpolated position win for the frame.
 */
package dev.lumina.client.mixin;

import dev.lumina.client.build.Freecam;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Puts the camera where {@link Freecam} says, after every entity alignment.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {

    @Shadow
    private boolean detached;

    @Shadow
    protected abstract void setRotation(float yaw, float pitch);

    @Shadow
    protected abstract void setPosition(Vec3 position);

    @Inject(method = "alignWithEntity", at = @At("TAIL"))
    private void lumina$freecam(float partialTicks, CallbackInfo ci) {
        if (!Freecam.active()) {
            return;
        }
        setRotation(Freecam.yaw(), Freecam.pitch());
        setPosition(Freecam.position(partialTicks));
        // Sets the flag vanilla uses when the view is not inside the entity.
        detached = true;
    }
}
