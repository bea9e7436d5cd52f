// Stand-in for Minecraft's ItemStack: a count of one item plus its component patch (custom name, lore, enchantments...).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new LinkedHashMap<>());
    private final @Nullable Item item;
    private int count;
    private int popTime;
    private final Map<DataComponentType<?>, Optional<Tag>> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new LinkedHashMap<>());
    }

    public ItemStack(ItemLike item, int count, DataComponentPatch patch) {
        this(item.asItem(), count, patch.entries());
    }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Optional<Tag>> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int n) {
        count += n;
    }

    public void shrink(int n) {
        count -= n;
    }

    public int getMaxStackSize() {
        Integer size = get(DataComponents.MAX_STACK_SIZE);
        return size != null ? size : getItem().getDefaultMaxStackSize();
    }

    /** The component's value from this stack's patch; null when not set or removed. */
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        // Only the patch is read, while Minecraft's get falls back to the item's default
        // components, so there MAX_STACK_SIZE is always found.
        Optional<Tag> value = components.get(type);
        return value == null || value.isEmpty() ? null : type.decoder().apply(value.get());
    }

    public DataComponentPatch getComponentsPatch() {
        return new DataComponentPatch(components);
    }

    /** The custom name, else the item name component, else the item's own name. */
    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        if (name == null) name = get(DataComponents.ITEM_NAME);
        return name != null ? name : getItem().getName();
    }

    public int getPopTime() {
        return popTime;
    }

    public void setPopTime(int ticks) {
        popTime = ticks;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, n, new LinkedHashMap<>(components));
        s.popTime = popTime;
        return s;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
