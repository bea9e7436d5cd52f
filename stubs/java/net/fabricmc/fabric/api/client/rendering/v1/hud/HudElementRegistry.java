// Stand-in for Fabric API's HUD element registry: mod layers placed before the game's own layers.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private record Attached(Identifier before, Identifier id, HudElement element) {
    }

    private static final List<Attached> ELEMENTS = new ArrayList<>();

    public static void attachElementBefore(Identifier beforeThis, Identifier id, HudElement element) {
        ELEMENTS.add(new Attached(beforeThis, id, element));
    }

    /** Draws the elements attached before {@code vanillaElement}, then the game's layer itself. */
    public static void extract(Identifier vanillaElement, GuiGraphicsExtractor graphics, DeltaTracker delta, Runnable vanilla) {
        for (Attached a : ELEMENTS) {
            if (a.before().equals(vanillaElement)) a.element().extractRenderState(graphics, delta);
        }
        vanilla.run();
    }
}
