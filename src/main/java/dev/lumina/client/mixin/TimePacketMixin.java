/*
 * Passes the game time of every time packet to TpsTracker.onTimePacket at the head of
 * handleSetTime, before the client applies it; the day time is not used, and the packet is then
 * handled as usual.
 */
package dev.lumina.client.mixin;

import dev.lumina.client.hud.TpsTracker;

import net.minecraft.client.multiplayer.ClientPacketListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands every time packet's game time to {@link TpsTracker}, which estimates the server's tick rate.
 */
@Mixin(ClientPacketListener.class)
public abstract class TimePacketMixin {

    @Inject(method = "handleSetTime", at = @At("HEAD"))
    private void lumina$tps(long gameTime, long dayTime, CallbackInfo ci) {
        TpsTracker.onTimePacket(gameTime);
    }
}
