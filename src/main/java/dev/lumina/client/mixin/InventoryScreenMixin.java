/*
 * Redirects three draw calls inside the survival inventory screen and checks the modernInventory
 * flag on every call. When the flag is off, each redirect forwards the original arguments
 * unchanged. The background redirect takes the window rectangle from vanilla's blit and places
 * every Lumina element relative to it, including slot frames read from menu.slots. The stats
 * redirect lets InventoryStats decide, through its boolean result, whether the effects list is
 * still drawn.
 */
package dev.lumina.client.mixin;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.ui.Theme;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Survival inventory window: with the modern inventory enabled, vanilla's
 *  background texture is replaced by a Lumina panel with framed slots, the
 *  labels are recoloured, and the stats panel may take the place of the
 *  effects list. */
@Mixin(InventoryScreen.class)
public abstract class InventoryScreenMixin extends AbstractRecipeBookScreen<InventoryMenu> {

    /**
     * Needed only so the class compiles against the AbstractRecipeBookScreen constructor.
     */
    protected InventoryScreenMixin(InventoryMenu menu, RecipeBookComponent<?> book,
                                   Inventory inventory, Component title) {
        super(menu, book, inventory, title);
    }

    /**
     * Reads the config on every call, so each redirect follows the current value.
     */
    private static boolean lumina$on() {
        return LuminaClient.config().modernInventory;
    }

    @Redirect(method = "extractBackground", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blit(Lcom/mojang/renderpearl/api/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIFFIIII)V"))
    private void lumina$window(GuiGraphicsExtractor g, com.mojang.renderpearl.api.pipeline.RenderPipeline pipeline,
                               net.minecraft.resources.Identifier texture, int x, int y,
                               float u, float v, int w, int h, int tw, int th) {
        // When the flag is off, the same arguments are forwarded, so vanilla's texture is drawn
        // exactly as before.
        if (!lumina$on()) { g.blit(pipeline, texture, x, y, u, v, w, h, tw, th); return; }

        // The shadow, panel and ring extend 4px past every edge of the window. For example, a
        // window at x=100 with w=176 gets a frame from 96 to 280.
        Theme.shadow(g, x - 4, y - 4, x + w + 4, y + h + 4, 0xA0);
        Theme.panelLarge(g, x - 4, y - 4, x + w + 4, y + h + 4, Theme.SURFACE);
        Theme.ringLarge(g, x - 4, y - 4, x + w + 4, y + h + 4, Theme.BORDER);

        // Backdrop behind the player preview.
        Theme.panel(g, x + 25, y + 7, x + 76, y + 79, 0xFF141422);
        // The gradient is inset 1px inside the preview panel and runs from fully transparent at
        // y+40 to alpha 0x40 at the bottom.
        g.fillGradient(x + 26, y + 40, x + 75, y + 78, 0x007C3AED, 0x407C3AED);
        Theme.ring(g, x + 25, y + 7, x + 76, y + 79, 0x338B5CF6);
        Theme.hairline(g, x + 7, x + w - 7, y + 81, Theme.BORDER);

        // Arrow icon, turned half a circle.
        g.pose().pushMatrix();
        // The translation is done first, so the half-turn pivots around the arrow's own position.
        // The push and pop keep the rotation from affecting later draws.
        g.pose().translate(x + 157, y + 41);
        g.pose().rotate((float) Math.PI);
        Theme.icon(g, "arrow", 0, 0, 10, Theme.TEXT_DIM);
        g.pose().popMatrix();

        // One 18px panel per active slot; the result slot is accented.
        for (net.minecraft.world.inventory.Slot slot : menu.slots) {
            if (!slot.isActive()) continue;
            // Slot positions are relative to the window origin. The frame runs 1px outside the
            // 16px slot, which gives 18px.
            int sx = x + slot.x, sy = y + slot.y;
            boolean result = slot.index == net.minecraft.world.inventory.InventoryMenu.RESULT_SLOT;
            Theme.panel(g, sx - 1, sy - 1, sx + 17, sy + 17, result ? 0xFF201A33 : Theme.SURFACE_2);
            Theme.ring(g, sx - 1, sy - 1, sx + 17, sy + 17,
                    result ? 0x668B5CF6 : 0x14FFFFFF);
        }
    }

    /** "Crafting"/"Inventory" labels use the Lumina text color; the shadow
     *  flag is passed through unchanged. */
    @Redirect(method = "extractLabels", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;text(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)V"))
    private void lumina$label(GuiGraphicsExtractor g, net.minecraft.client.gui.Font font,
                              Component text, int x, int y, int color, boolean shadow) {
        g.text(font, text, x, y, lumina$on() ? Theme.TEXT_MUTED : color, shadow);
    }

    @Redirect(method = "extractRenderState", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/client/gui/screens/inventory/EffectsInInventory;extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;II)V"))
    private void lumina$stats(net.minecraft.client.gui.screens.inventory.EffectsInInventory effects,
                              GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // When the flag is off, InventoryStats is never called. When it is on, a false result
        // means the stats panel did not draw, and the effects list is drawn instead. The panel
        // sits 10px to the right of the window and 4px above its top.
        if (!lumina$on() || !dev.lumina.client.ui.InventoryStats.render(
                g, leftPos + imageWidth + 10, topPos - 4, width)) {
            effects.extractRenderState(g, mouseX, mouseY);
        }
    }
}
