// Stand-in for Minecraft's CreativeModeTab: a creative-inventory tab with its name, icon and the stacks it lists.
package net.minecraft.world.item;

import java.util.Collection;
import java.util.List;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    public enum Type {
        CATEGORY, INVENTORY, HOTBAR, SEARCH
    }

    private final Component displayName;
    private final Type type;
    private final ItemStack icon;
    private Collection<ItemStack> displayItems = List.of();

    public CreativeModeTab(Component displayName, Type type, ItemStack icon) {
        this.displayName = displayName;
        this.type = type;
        this.icon = icon;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public Type getType() {
        return type;
    }

    public ItemStack getIconItem() {
        return icon;
    }

    /**
     * Minecraft reads a per-tab flag here that the tab builder sets; this stub works it out from
     * the type instead.
     */
    public boolean canScroll() {
        return type == Type.CATEGORY || type == Type.SEARCH;
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    void setDisplayItems(Collection<ItemStack> items) {
        displayItems = items;
    }
}
