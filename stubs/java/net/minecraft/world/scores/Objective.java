// Stand-in for Minecraft's Objective: a named score list with how it is shown.
package net.minecraft.world.scores;

import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import org.jspecify.annotations.Nullable;

public class Objective {
    private final String name;
    private final ObjectiveCriteria.RenderType renderType;
    private final @Nullable NumberFormat numberFormat;

    public Objective(String name, ObjectiveCriteria.RenderType renderType, @Nullable NumberFormat numberFormat) {
        this.name = name;
        this.renderType = renderType;
        this.numberFormat = numberFormat;
    }

    public String getName() {
        return name;
    }

    public ObjectiveCriteria.RenderType getRenderType() {
        return renderType;
    }

    public NumberFormat numberFormatOrDefault(NumberFormat fallback) {
        return numberFormat != null ? numberFormat : fallback;
    }
}
