package dev.lumina.client.mixin;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.ui.Theme;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.AdvancementToast;
import net.minecraft.client.gui.components.toasts.NowPlayingToast;
import net.minecraft.client.gui.components.toasts.RecipeToast;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.components.toasts.TutorialToast;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Re-dresses the toast background sprites in modern chrome without touching
 * the toasts' own layout: each listed background blit becomes a dark card
 * with an accent ring and a thin rail down the left edge.
 */
@Mixin({AdvancementToast.class, RecipeToast.class, SystemToast.class,
        TutorialToast.class, NowPlayingToast.class})
public abstract class ToastStyleMixin {

    // Matched by sprite path only, ignoring the namespace. Other sprites in these toasts, such as
    // icons, are blitted as vanilla.
    private static final java.util.Set<String> LUMINA$BACKGROUNDS = java.util.Set.of(
            "toast/advancement", "toast/recipe", "toast/system",
            "toast/tutorial", "toast/now_playing");

    /** require=0: a toast class without this call is simply left alone. */
    @Redirect(method = "extractRenderState", require = 0, at = @At(value = "INVOKE",
        target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/renderpearl/api/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V"))
    private void lumina$background(GuiGraphicsExtractor g,
                                   com.mojang.renderpearl.api.pipeline.RenderPipeline pipeline,
                                   net.minecraft.resources.Identifier sprite,
                                   int x, int y, int w, int h) {
        // When modernHud is off or the sprite is not a listed background, the original blit runs
        // unchanged.
        if (!LuminaClient.config().modernHud
                || !LUMINA$BACKGROUNDS.contains(sprite.getPath())) {
            g.blitSprite(pipeline, sprite, x, y, w, h);
            return;
        }
        // Card with a thin accent rail down the left edge.
        Theme.panel(g, x, y, x + w, y + h, Theme.SURFACE);
        Theme.ring(g, x, y, x + w, y + h, 0x668B5CF6);
        // The rail is 2px wide at x+1..x+3 and inset 6px top and bottom, e.g. a 32px toast gets a
        // 20px rail.
        g.fill(x + 1, y + 6, x + 3, y + h - 6, Theme.VIOLET_LIGHT);
    }
}
