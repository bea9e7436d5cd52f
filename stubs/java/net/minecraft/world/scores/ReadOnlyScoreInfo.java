// Stand-in for Minecraft's ReadOnlyScoreInfo: one score's value.
package net.minecraft.world.scores;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.numbers.NumberFormat;

public record ReadOnlyScoreInfo(int value) {
    public MutableComponent formatValue(NumberFormat format) {
        // Always uses the given format; Minecraft's formatValue prefers the score's own number
        // format when it has one.
        return format.format(value);
    }
}
