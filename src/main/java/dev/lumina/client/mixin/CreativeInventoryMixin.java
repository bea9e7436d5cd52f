/*
 * Restyles the creative inventory when the modern inventory setting is on. Redirects replace the
 * window texture, scroll handle and tab sprites with themed panels and recolour the labels. When
 * the setting is off, each redirect makes the original call unchanged. The redirects read the
 * static selected tab and the trash slot to decide which backdrops to draw.
 */
package dev.lumina.client.mixin;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.ui.InventoryStats;
import dev.lumina.client.ui.Theme;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.EffectsInInventory;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeInventoryMixin extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {

    /**
     * Static on the screen, so every redirect sees the tab chosen most recently.
     */
    @Shadow
    private static CreativeModeTab selectedTab;

    @Shadow
    private @Nullable Slot destroyItemSlot;

    protected CreativeInventoryMixin(CreativeModeInventoryScreen.ItemPickerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    private static boolean lumina$on() {
        return LuminaClient.config().modernInventory;
    }

    /**
     * Replaces the creative window texture with a themed panel, plus backdrops for the search
     * field, the player preview, the scroll bar track and every active slot.
     */
    @Redirect(method = "extractBackground", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blit(Lcom/mojang/renderpearl/api/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIFFIIII)V"))
    private void lumina$window(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier texture,
            int x, int y, float u, float v, int w, int h, int tw, int th) {
        if (!lumina$on()) {
            graphics.blit(pipeline, texture, x, y, u, v, w, h, tw, th);
            return;
        }
        // The frame is drawn 2 pixels larger than the texture on every side.
        Theme.shadow(graphics, x - 2, y - 2, x + w + 2, y + h + 2, 160);
        Theme.panelLarge(graphics, x - 2, y - 2, x + w + 2, y + h + 2, 0xF6_0E0E16);
        Theme.ringLarge(graphics, x - 2, y - 2, x + w + 2, y + h + 2, Theme.BORDER);

        boolean inventory = selectedTab.getType() == CreativeModeTab.Type.INVENTORY;
        boolean search = selectedTab.getType() == CreativeModeTab.Type.SEARCH;

        // Search field backdrop.
        if (search) {
            Theme.panel(graphics, x + 79, y + 3, x + 171, y + 16, Theme.SURFACE_2);
            Theme.ring(graphics, x + 79, y + 3, x + 171, y + 16, 0x66_8B5CF6);
        }

        // Player preview backdrop: x+72..106 across, y+5..50 down.
        if (inventory) {
            Theme.panel(graphics, x + 72, y + 5, x + 106, y + 50, 0xFF_141422);
            Theme.ring(graphics, x + 72, y + 5, x + 106, y + 50, 0x33_8B5CF6);
        }

        if (selectedTab.canScroll()) {
            Theme.panel(graphics, x + 174, y + 17, x + 188, y + 131, 0xFF_12121C);
        }

        for (Slot slot : menu.slots) {
            if (!slot.isActive()) {
                continue;
            }
            int sx = x + slot.x;
            int sy = y + slot.y;
            // The destroy slot gets its own fill and ring, so it stands out from the other slots.
            boolean trash = slot == destroyItemSlot;
            Theme.panel(graphics, sx - 1, sy - 1, sx + 17, sy + 17,
                    trash ? 0xFF_2A1218 : Theme.SURFACE_2);
            Theme.ring(graphics, sx - 1, sy - 1, sx + 17, sy + 17,
                    trash ? 0x88_F87171 : 0x14_FFFFFF);
        }
    }

    /**
     * The scroll bar handle becomes a flat panel, dimmed when its sprite is the disabled one.
     */
    @Redirect(method = "extractBackground", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/renderpearl/api/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V"))
    private void lumina$scroller(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite,
            int x, int y, int w, int h) {
        if (!lumina$on()) {
            graphics.blitSprite(pipeline, sprite, x, y, w, h);
            return;
        }
        // Only the sprite path tells the enabled handle from the disabled one.
        boolean enabled = !sprite.getPath().endsWith("disabled");
        Theme.panel(graphics, x + 1, y, x + w - 1, y + h, enabled ? 0xFF_7C3AED : 0xFF_33334A);
    }

    /**
     * Tab sprites become panels; the selected state and the top or bottom row are read from the
     * sprite path.
     */
    @Redirect(method = "extractTabButton", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/renderpearl/api/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V"))
    private void lumina$tab(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite,
            int x, int y, int w, int h) {
        if (!lumina$on()) {
            graphics.blitSprite(pipeline, sprite, x, y, w, h);
            return;
        }
        // The second check is needed because "unselected" also contains "selected".
        boolean selected = sprite.getPath().contains("selected") && !sprite.getPath().contains("unselected");
        boolean top = sprite.getPath().contains("top");
        // Top-row tabs lose 2 pixels at the top and bottom-row tabs lose 2 at the bottom, so the
        // tab's outer edge is trimmed.
        int y0 = top ? y + 2 : y;
        int y1 = top ? y + h : y + h - 2;
        Theme.panel(graphics, x + 1, y0, x + w - 1, y1,
                selected ? 0xF6_0E0E16 : 0xE0_14141F);
        Theme.ring(graphics, x + 1, y0, x + w - 1, y1,
                selected ? 0xCC_8B5CF6 : Theme.BORDER);
    }

    /**
     * Labels are drawn in a muted tone.
     */
    @Redirect(method = "extractLabels", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;text(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)V"))
    private void lumina$label(GuiGraphicsExtractor graphics, Font font, Component text, int x, int y, int color,
            boolean shadow) {
        // With the setting on, the caller's colour is discarded, but the shadow flag is kept.
        graphics.text(font, text, x, y, lumina$on() ? Theme.TEXT_MUTED : color, shadow);
    }

    /**
     * Draws the inventory stats beside the window; the vanilla effects list is shown only when
     * the stats are not rendered.
     */
    @Redirect(method = "extractRenderState", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/screens/inventory/EffectsInInventory;extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;II)V"))
    private void lumina$stats(EffectsInInventory effects,
            GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // The setting is checked first, so stats are only attempted when it is on. If render
        // returns false, vanilla's effects list is drawn instead.
        if (!lumina$on() || !InventoryStats.render(graphics, leftPos + imageWidth + 8, topPos - 4, width)) {
            effects.extractRenderState(graphics, mouseX, mouseY);
        }
    }
}
