// Stand-in for Minecraft's RecipeToast: a toast for unlocked recipes.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class RecipeToast implements Toast {
    private static final Identifier BACKGROUND = Identifier.withDefaultNamespace("toast/recipe");
    private final Component title;
    private final Component message;

    public RecipeToast(Component title, Component message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public Component title() {
        return title;
    }

    @Override
    public Component message() {
        return message;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, Font font, long visibleTime) {
        g.blitSprite(RenderPipelines.GUI_TEXTURED, BACKGROUND, 0, 0, width(), height());
        g.text(font, title, 30, 7, 0xFF500050, false);
        if (message != null) g.text(font, message, 30, 18, 0xFFFFFFFF, false);
    }
}
