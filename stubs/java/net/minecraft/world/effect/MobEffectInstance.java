// Stand-in for Minecraft's MobEffectInstance: an effect on an entity with its amplifier and remaining ticks (-1 = forever).
package net.minecraft.world.effect;

import java.util.Comparator;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;
    /** Shortest remaining time first, endless ones last, then by effect id. */
    private static final Comparator<MobEffectInstance> ORDER = Comparator
            .comparing(MobEffectInstance::isInfiniteDuration)
            .thenComparingInt(MobEffectInstance::getDuration)
            .thenComparing(e -> BuiltInRegistries.MOB_EFFECT.getKey(e.effect.value()).toString());
    private final Holder<MobEffect> effect;
    private final int amplifier;
    private int duration;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    /** One tick passes; false once the effect has run out. */
    public boolean tick() {
        // Only counts the duration down; unlike Minecraft, no effect is ever applied to an entity.
        return isInfiniteDuration() || --duration > 0;
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        return ORDER.compare(this, other);
    }
}
