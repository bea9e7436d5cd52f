// Stand-in for Minecraft's TutorialToast: a tutorial hint toast.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class TutorialToast extends TextToast {
    private static final Identifier BACKGROUND = Identifier.withDefaultNamespace("toast/tutorial");

    public TutorialToast(Component title, Component message) {
        super(title, message);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, Font font, long visibleTime) {
        // No icon or progress bar is drawn here, unlike Minecraft's tutorial toast.
        g.blitSprite(RenderPipelines.GUI_TEXTURED, BACKGROUND, 0, 0, width(), height());
        extractText(g, font, 30, 0xFF500050);
    }
}
