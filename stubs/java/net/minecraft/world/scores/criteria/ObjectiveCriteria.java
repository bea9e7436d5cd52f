// Stand-in for Minecraft's ObjectiveCriteria: here only how an objective's scores are shown.
package net.minecraft.world.scores.criteria;

public final class ObjectiveCriteria {
    public enum RenderType {
        INTEGER, HEARTS
    }

    private ObjectiveCriteria() {
    }
}
