// Stand-in for Minecraft's ItemInput: a parsed item with its component patch, ready to make stacks.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemInput(Item item, DataComponentPatch components) {
    /** A stack of {@code count}; more than the stack size is refused, as the game's does (give splits its count into stacks first). */
    public ItemStack createItemStack(int count) throws CommandSyntaxException {
        ItemStack stack = new ItemStack(item, count, components);
        if (count > stack.getMaxStackSize())
            throw new CommandSyntaxException("Can't give more than " + stack.getMaxStackSize() + " of " + item);
        return stack;
    }
}
