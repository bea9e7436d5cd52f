// Stand-in for Minecraft's CreativeModeInventoryScreen: the creative tabs; a tab's item goes into the inventory, the inventory tab edits it.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    private static CreativeModeTab selectedTab = CreativeModeTabs.searchTab();
    private @Nullable Slot destroyItemSlot;
    private final EffectsInInventory effects = new EffectsInInventory(this);

    public CreativeModeInventoryScreen(LocalPlayer player) {
        super(new ItemPickerMenu(player), player.getInventory(), CommonComponents.EMPTY, 195, 136);
    }

    @Override
    protected void init() {
        super.init();
        CreativeModeTabs.tryRebuildTabContents(minecraft.level.enabledFeatures(),
                minecraft.player.canUseGameMasterBlocks() && minecraft.options.operatorItemsTab().get(), minecraft.level.registryAccess());
        List<CreativeModeTab> tabs = CreativeModeTabs.tabs();
        selectTab(tabs.contains(selectedTab) ? selectedTab : tabs.getFirst());
    }

    private void selectTab(CreativeModeTab tab) {
        selectedTab = tab;
        destroyItemSlot = menu.show(tab);
    }

    private int tabX(int i) {
        return leftPos + 27 * (i % 7);
    }

    private int tabY(int i) {
        return i < 7 ? topPos - 28 : topPos + imageHeight - 4;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        List<CreativeModeTab> tabs = CreativeModeTabs.tabs();
        for (int i = 0; i < tabs.size(); i++) {
            double dx = event.x() - tabX(i), dy = event.y() - tabY(i);
            if (event.button() == 1 && dx >= 0 && dy >= 0 && dx < 26 && dy < 32) {
                selectTab(tabs.get(i));
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /** Handled here: a tab's slot adds its stack (right click: one) to the inventory; what is put in the destroy slot is deleted. */
    @Override
    protected void slotClicked(Slot slot, int button, ContainerInput input) {
        if (slot.container == menu.items) {
            if (slot.hasItem()) minecraft.player.getInventory().add(slot.getItem().copyWithCount(button == 0 ? slot.getItem().getMaxStackSize() : 1));
            return;
        }
        menu.clicked(slot.index, button, ContainerInput.PICKUP, minecraft.player);
        if (slot == destroyItemSlot) slot.set(ItemStack.EMPTY);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        for (CreativeModeTab tab : CreativeModeTabs.tabs()) if (tab != selectedTab) extractTabButton(g, tab);
        String texture = switch (selectedTab.getType()) {
            case INVENTORY -> "inventory";
            // The search tab gets no text box here, unlike Minecraft's, where typed text filters
            // the items.
            case SEARCH -> "item_search";
            default -> "items";
        };
        g.blit(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("textures/gui/container/creative_inventory/tab_" + texture + ".png"),
                leftPos, topPos, 0f, 0f, imageWidth, imageHeight, 256, 256);
        if (selectedTab.canScroll()) {
            String sprite = selectedTab.getDisplayItems().size() > 45 ? "scroller" : "scroller_disabled";
            g.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("container/creative_inventory/" + sprite), leftPos + 175, topPos + 18, 12, 15);
        }
        extractTabButton(g, selectedTab);
    }

    private void extractTabButton(GuiGraphicsExtractor g, CreativeModeTab tab) {
        int i = CreativeModeTabs.tabs().indexOf(tab), x = tabX(i), y = tabY(i);
        String sprite = "container/creative_inventory/tab_" + (i < 7 ? "top" : "bottom") + (tab == selectedTab ? "_selected_" : "_unselected_") + (i % 7 + 1);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(sprite), x, y, 26, 32);
        g.item(tab.getIconItem(), x + 5, y + (i < 7 ? 9 : 7));
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, selectedTab.getDisplayName(), leftPos + 8, topPos + 6, 0xFF404040, false);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        effects.extractRenderState(g, mouseX, mouseY);
    }

    public static class ItemPickerMenu extends AbstractContainerMenu {
        final SimpleContainer items = new SimpleContainer(45);
        private final Inventory inventory;

        public ItemPickerMenu(Player player) {
            super(0);
            this.inventory = player.getInventory();
        }

        /** Lays out a tab: the player's armour, main rows and offhand plus a destroy slot (returned), or the tab's first 45 stacks; the hotbar below. */
        @Nullable Slot show(CreativeModeTab tab) {
            slots.clear();
            Slot destroy = null;
            if (tab.getType() == CreativeModeTab.Type.INVENTORY) {
                for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 54 + i / 2 * 54, 6 + i % 2 * 27));
                for (int i = 9; i < 36; i++) addSlot(new Slot(inventory, i, 9 + i % 9 * 18, 36 + i / 9 * 18));
                addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 35, 20));
                destroy = addSlot(new Slot(new SimpleContainer(1), 0, 173, 112));
            } else {
                List<ItemStack> list = List.copyOf(tab.getDisplayItems());
                // Only the first 45 stacks are ever shown. Minecraft scrolls through the rest with
                // the scroller, which this stub draws fixed at the top.
                for (int i = 0; i < 45; i++) {
                    items.setItem(i, i < list.size() ? list.get(i) : ItemStack.EMPTY);
                    addSlot(new Slot(items, i, 9 + i % 9 * 18, 18 + i / 9 * 18));
                }
            }
            for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 9 + i * 18, 112));
            return destroy;
        }
    }
}
