/*
 * Adds a search bar and icon buttons above the player inventory and the chest, shulker box, hopper
 * and dispenser screens while the modern inventory setting is on. The init hook builds the
 * widgets, the head render hook lays them out from the window's right edge each frame, the tail
 * render hook marks the slots that match the query, and the key and mouse hooks route input to the
 * search box. The hooks share lumina$search, which is null on any screen that gets no widgets and
 * makes every later hook return at once.
 */
package dev.lumina.client.mixin;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.ui.IconButton;
import dev.lumina.client.ui.InventoryTools;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.DispenserScreen;
import net.minecraft.client.gui.screens.inventory.HopperScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * With the modern inventory enabled, the player inventory and the chest, shulker box, hopper and
 * dispenser screens get a search box above the window that highlights matching slots, plus
 * quick-move and sort buttons.
 */
@Mixin(AbstractContainerScreen.class)
public abstract class AbstractContainerScreenMixin<T extends AbstractContainerMenu> extends Screen {

    @Shadow
    @Final
    protected T menu;

    @Shadow
    protected int leftPos;

    @Shadow
    protected int topPos;

    @Shadow
    @Final
    protected int imageWidth;

    /**
     * Null whenever init decided this screen is unsupported; each hook checks it before doing
     * anything.
     */
    @Unique
    private @Nullable EditBox lumina$search;

    /**
     * Kept in creation order, which is also the right-to-left placement order: the last button
     * added sits at the far right.
     */
    @Unique
    private final List<IconButton> lumina$buttons = new ArrayList<>();

    protected AbstractContainerScreenMixin(Component title) {
        super(title);
    }

    /**
     * Reads the config on each call, so the answer can change between one init and the next.
     */
    @Unique
    private boolean lumina$supported() {
        Object self = this;
        return LuminaClient.config().modernInventory
                && (self instanceof InventoryScreen
                        || self instanceof ContainerScreen
                        || self instanceof ShulkerBoxScreen
                        || self instanceof HopperScreen
                        || self instanceof DispenserScreen);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void lumina$init(CallbackInfo ci) {
        // Init can run more than once on the same screen, so buttons are cleared to stop them
        // piling up. The search box is reset to null so every other hook does nothing on
        // unsupported screens. The old box's query is kept for the new one (a resize runs init again).
        lumina$buttons.clear();
        String old = lumina$search == null ? "" : lumina$search.getValue();
        lumina$search = null;
        if (!lumina$supported() || minecraft == null) {
            return;
        }
        lumina$search = new EditBox(font, 0, 0, 80, 10, Component.translatable("lumina.inventory.search"));
        lumina$search.setBordered(false);
        lumina$search.setMaxLength(40);
        lumina$search.setHint(Theme.ui(Component.translatable("lumina.inventory.search"))
                .withColor(Theme.TEXT_DIM));
        lumina$search.setValue(old);
        lumina$search = addRenderableWidget(lumina$search);

        // The player's own inventory has no container half, so it gets only the sort-player
        // button.
        boolean hasContainer = !((Object) this instanceof InventoryScreen);
        if (hasContainer) {
            // Deposit passes the player's main slots to quickMoveAll, so they are shift-moved into
            // the open container.
            lumina$buttons.add(addRenderableWidget(new IconButton(0, 0, 16, "down",
                    Component.translatable("lumina.inventory.deposit"),
                    () -> InventoryTools.quickMoveAll(menu, InventoryTools.playerMain(menu)))));
            // Take passes the container's slots, the reverse direction of deposit.
            lumina$buttons.add(addRenderableWidget(new IconButton(0, 0, 16, "up",
                    Component.translatable("lumina.inventory.take"),
                    () -> InventoryTools.quickMoveAll(menu, InventoryTools.container(menu)))));
            lumina$buttons.add(addRenderableWidget(new IconButton(0, 0, 16, "layers",
                    Component.translatable("lumina.inventory.sort_container"),
                    () -> InventoryTools.sort(menu, InventoryTools.container(menu)))));
        }
        lumina$buttons.add(addRenderableWidget(new IconButton(0, 0, 16, "sliders",
                Component.translatable("lumina.inventory.sort"),
                () -> InventoryTools.sort(menu, InventoryTools.playerMain(menu)))));
    }

    /**
     * Runs before the contents are drawn, so the widgets are moved before they render this frame.
     */
    @Inject(method = "extractContents", at = @At("HEAD"))
    private void lumina$layout(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick,
            CallbackInfo ci) {
        if (lumina$search == null) {
            return;
        }
        // The bar is 18 pixels tall and starts 21 above the window, so it ends 3 pixels above the
        // window's top edge.
        int y = topPos - 21;
        int right = leftPos + imageWidth;
        // Walks the buttons from last to first, giving each 16 pixels plus a 3 pixel gap leftward
        // from the window's right edge. For example, with leftPos 100, imageWidth 176 and four
        // buttons, right goes 276 to 200, x1 is 198 and the box width is 74.
        for (int i = lumina$buttons.size() - 1; i >= 0; i--) {
            IconButton b = lumina$buttons.get(i);
            right -= 16;
            b.setPosition(right, y + 1);
            right -= 3;
        }
        int x0 = leftPos;
        int x1 = right - 2;
        boolean focused = lumina$search.isFocused();
        Theme.panel(graphics, x0, y, x1, y + 18,
                focused ? 0xF0_18182A : 0xE0_101018);
        Theme.ring(graphics, x0, y, x1, y + 18,
                focused ? 0xAA_8B5CF6 : Theme.BORDER);
        Theme.icon(graphics, "search", x0 + 5, y + 4, 10, Theme.TEXT_DIM);
        lumina$search.setPosition(x0 + 19, y + 5);
        // Clamped to at least 20 so a narrow window never gives the box a zero or negative width.
        lumina$search.setWidth(Math.max(20, x1 - x0 - 24));
    }

    @Inject(method = "extractContents", at = @At("TAIL"))
    private void lumina$searchOverlay(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick,
            CallbackInfo ci) {
        if (lumina$search == null) {
            return;
        }
        // A blank or whitespace-only query leaves every slot unmarked.
        String query = lumina$search.getValue().trim();
        if (query.isEmpty()) {
            return;
        }
        graphics.nextStratum();
        // Each active slot is either ringed as a match or covered by a translucent dark square;
        // inactive slots are left alone.
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) {
                continue;
            }
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            if (InventoryTools.matches(slot.getItem(), query)) {
                Theme.ring(graphics, x - 1, y - 1, x + 17, y + 17, Theme.VIOLET_LIGHT);
            } else {
                graphics.fill(x, y, x + 16, y + 16, 0xB0_000000);
            }
        }
    }

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void lumina$searchKeys(KeyEvent event, CallbackInfoReturnable<Boolean> cir) {
        // Escape is let through so the screen can still close while typing.
        if (lumina$search != null && lumina$search.isFocused() && !event.isEscape()) {
            lumina$search.keyPressed(event);
            // Returning true cancels vanilla's handling, so keys typed into the box do not also
            // act as container shortcuts.
            cir.setReturnValue(true);
        }
    }

    /**
     * Not cancellable: the click still reaches the screen after the box loses focus.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"))
    private void lumina$unfocus(MouseButtonEvent event, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        if (lumina$search != null && lumina$search.isFocused() && !lumina$search.isMouseOver(event.x(), event.y())) {
            lumina$search.setFocused(false);
            setFocused(null);
        }
    }
}
