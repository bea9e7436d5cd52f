/*
 * Turns an ItemStack into an item string in command syntax, and turns such a string back into a
 * stack. toCommandItem encodes only the component patch, meaning the differences from the item's
 * defaults, to NBT with registry-aware ops and writes each entry in brackets after the id. parse
 * hands such a string to the vanilla command item parser. Both directions need the same registries
 * provider to resolve registry-backed values.
 */
package dev.lumina.client.admin;

import com.mojang.brigadier.StringReader;

import dev.lumina.client.LuminaClient;

import java.util.Optional;
import java.util.StringJoiner;

import net.minecraft.commands.arguments.item.ItemParser;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Zamiana stacków na tokeny itemów w formacie komend i z powrotem.
 * Komponenty usunięte z itemu mają klucz z prefiksem "!" i są zapisywane bez wartości.
 */
public final class ItemCommands {
    private ItemCommands() {
    }

    /** Token w formie komendowej, np. minecraft:diamond_sword[enchantments={...}]. */
    public static String toCommandItem(ItemStack stack, HolderLookup.Provider registries) {
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        DataComponentPatch patch = stack.getComponentsPatch();
        // With no changes from the defaults the token is just the id, for example minecraft:stick.
        if (patch.isEmpty()) {
            return id;
        }
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        Optional<Tag> result = DataComponentPatch.CODEC.encodeStart(ops, patch).result();
        // If encoding fails, does not give a compound or gives an empty one, the components are
        // dropped and only the id is returned, rather than the method failing.
        if (result.isEmpty() || !(result.get() instanceof CompoundTag tag) || tag.isEmpty()) {
            return id;
        }
        StringJoiner components = new StringJoiner(",", "[", "]");
        for (String key : tag.keySet()) {
            // Removed components already carry the "!" in their key and are written without a
            // value; the others are written as key=value, with the value in the tag's text form.
            components.add(key.startsWith("!") ? key : key + "=" + tag.get(key));
        }
        return id + components;
    }

    /** Odtwarza stack z tokena parserem itemów komend. */
    public static @Nullable ItemStack parse(String item, HolderLookup.Provider registries) {
        try {
            // The count is always 1, whatever the token says. Syntax or lookup errors from the
            // parser are caught here.
            return new ItemParser(registries).parse(new StringReader(item)).createItemStack(1);
        } catch (Exception e) {
            LuminaClient.LOGGER.warn("Nieprawidłowy item '{}': {}", item, e.getMessage());
            // Callers get null for any bad token and must check for it.
            return null;
        }
    }
}
