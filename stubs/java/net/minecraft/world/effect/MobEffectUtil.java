// Stand-in for Minecraft's MobEffectUtil: an effect's remaining time as text.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public final class MobEffectUtil {
    private MobEffectUtil() {
    }

    /** "m:ss" (or "h:mm:ss") of the remaining ticks times {@code scale} at {@code tickrate} ticks a second; endless ones say so. */
    public static Component formatDuration(MobEffectInstance effect, float scale, float tickrate) {
        if (effect.isInfiniteDuration()) return Component.translatable("effect.duration.infinite");
        int s = (int) Math.floor(effect.getDuration() * scale / tickrate);
        return Component.literal(s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) : String.format("%d:%02d", s / 60, s % 60));
    }
}
