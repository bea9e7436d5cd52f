// Stand-in for Minecraft's AbstractContainerScreen: a menu's window; draws the slots' items and sends slot clicks as container clicks.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final int imageWidth, imageHeight;
    protected int leftPos, topPos;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        this(menu, inventory, title, 176, 166);
    }

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractContents(g, mouseX, mouseY, partialTick);
        ItemStack carried = menu.getCarried();
        g.item(carried, mouseX - 8, mouseY - 8);
        g.itemDecorations(font, carried, mouseX - 8, mouseY - 8);
    }

    /** The widgets, each active slot's item, the labels, and the hovered slot's tooltip. */
    public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // No background texture or hover highlight is drawn, where Minecraft's container screens
        // draw both.
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) continue;
            g.item(slot.getItem(), leftPos + slot.x, topPos + slot.y);
            g.itemDecorations(font, slot.getItem(), leftPos + slot.x, topPos + slot.y);
        }
        extractLabels(g, mouseX, mouseY);
        Slot hovered = slotAt(mouseX, mouseY);
        if (hovered != null && hovered.hasItem() && menu.getCarried().isEmpty()) g.setTooltipForNextFrame(font, hovered.getItem(), mouseX, mouseY);
    }

    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, title, leftPos + 8, topPos + 6, 0xFF404040, false);
        g.text(font, Component.translatable("container.inventory"), leftPos + 8, topPos + imageHeight - 94, 0xFF404040, false);
    }

    protected @Nullable Slot slotAt(double x, double y) {
        for (Slot slot : menu.slots) {
            double sx = x - leftPos - slot.x, sy = y - topPos - slot.y;
            if (slot.isActive() && sx >= -1 && sy >= -1 && sx < 17 && sy < 17) return slot;
        }
        return null;
    }

    /** Left click picks up / puts down (with Shift: quick move), right click takes or puts half / one. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        Slot slot = slotAt(event.x(), event.y());
        // Only pickup and quick move are sent; Minecraft's container screen also handles drag
        // splitting, double-click gathering, number-key hotbar swaps, the drop key and
        // middle-click cloning.
        if (slot == null || event.button() != 1 && event.button() != 3) return false;
        slotClicked(slot, event.button() == 3 ? 1 : 0, event.hasShiftDown() ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP);
        return true;
    }

    protected void slotClicked(Slot slot, int button, ContainerInput input) {
        minecraft.gameMode.handleContainerInput(menu.containerId, slot.index, button, input, minecraft.player);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) return true;
        if (!minecraft.options.keyInventory.getKey().equals(InputConstants.getKey(event))) return false;
        onClose();
        return true;
    }

    @Override
    public void onClose() {
        // Only resets the menu on the client; Minecraft's container screen closes through
        // player.closeContainer(), which also tells the server.
        if (minecraft.player != null) minecraft.player.containerMenu = minecraft.player.inventoryMenu;
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
