// Stand-in for Minecraft's NowPlayingToast: the toast naming the music track now playing.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class NowPlayingToast extends TextToast {
    private static final Identifier BACKGROUND = Identifier.withDefaultNamespace("toast/now_playing");

    public NowPlayingToast(Component title, Component message) {
        super(title, message);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, Font font, long visibleTime) {
        g.blitSprite(RenderPipelines.GUI_TEXTURED, BACKGROUND, 0, 0, width(), height());
        extractText(g, font, 30, 0xFFFFFFFF);
    }
}
