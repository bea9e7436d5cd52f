// Stand-in for Minecraft's SystemToast: a plain toast with a title and a message, added through add().
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class SystemToast extends TextToast {
    private static final Identifier BACKGROUND = Identifier.withDefaultNamespace("toast/system");
    public static class SystemToastId {
        public static final SystemToastId PERIODIC_NOTIFICATION = new SystemToastId();
        public static final SystemToastId WORLD_ACCESS_FAILURE = new SystemToastId();
    }

    public SystemToast(SystemToastId id, Component title, Component message) {
        // The id is dropped here. Minecraft's SystemToast keeps it as its token, which sets its
        // display time and lets addOrUpdate find the shown toast.
        super(title, message);
    }

    public static void add(ToastManager manager, SystemToastId id, Component title, Component message) {
        manager.addToast(new SystemToast(id, title, message));
    }

    public static void onWorldAccessFailure(Minecraft mc, String levelId) {
        add(mc.gui.toastManager(), SystemToastId.WORLD_ACCESS_FAILURE, Component.translatable("selectWorld.access_failure"), Component.literal(levelId));
    }

    public static void onWorldDeleteFailure(Minecraft mc, String levelId) {
        add(mc.gui.toastManager(), SystemToastId.WORLD_ACCESS_FAILURE, Component.translatable("selectWorld.delete_failure"), Component.literal(levelId));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, Font font, long visibleTime) {
        g.blitSprite(RenderPipelines.GUI_TEXTURED, BACKGROUND, 0, 0, width(), height());
        extractText(g, font, 18, 0xFFFFFF00);
    }
}
