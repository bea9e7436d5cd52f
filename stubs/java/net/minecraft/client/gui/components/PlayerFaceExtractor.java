// Stand-in for Minecraft's PlayerFaceExtractor: draws a player's face from the skin texture.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class PlayerFaceExtractor {
    public static void extractRenderState(GuiGraphicsExtractor g, Identifier skinTexture, int x, int y, int size,
                                          boolean showHat, boolean upsideDown, int argb) {
        // The hat, flip and tint are ignored here, and only zero alpha changes anything;
        // Minecraft's version applies all three.
        if (argb >>> 24 != 0) g.face(skinTexture, x, y, size);
    }

    public static void extractRenderState(GuiGraphicsExtractor g, Identifier skinTexture, int x, int y, int size) {
        extractRenderState(g, skinTexture, x, y, size, true, false, -1);
    }
}
