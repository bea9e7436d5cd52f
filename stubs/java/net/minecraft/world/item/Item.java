// Stand-in for Minecraft's Item: a registered kind of item with its stack size; its name key comes from its id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final boolean blockItem;

    /** {@code blockItem}: the item of a block, named by the block's key ("block.minecraft.stone"). */
    public Item(int maxStackSize, boolean blockItem) {
        this.maxStackSize = maxStackSize;
        this.blockItem = blockItem;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return (blockItem ? "block." : "item.") + id.getNamespace() + "." + id.getPath();
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    /** Every stand-in item belongs to the base game, which needs no feature flag. */
    public boolean isEnabled(FeatureFlagSet flags) {
        // The flags argument is ignored, while Minecraft's checks that the item's required
        // features are a subset of it.
        return true;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}
