// Stand-in for Minecraft's DataComponents: the item component kinds, by id; typed ones decode their NBT (text, lore, numbers).
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.ItemLore;

import org.jspecify.annotations.Nullable;

public final class DataComponents {
    private static final Map<Identifier, DataComponentType<?>> BY_ID = new HashMap<>();
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", DataComponents::text);
    public static final DataComponentType<Component> ITEM_NAME = register("item_name", DataComponents::text);
    public static final DataComponentType<ItemLore> LORE = register("lore", t -> new ItemLore(list(t).stream().map(DataComponents::text).toList()));
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", t -> number(t, 1, 99));
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", t -> number(t, 1, Integer.MAX_VALUE));
    public static final DataComponentType<Integer> DAMAGE = register("damage", t -> number(t, 0, Integer.MAX_VALUE));

    static {
        // Kinds kept only as their NBT value.
        for (String id : List.of("unbreakable", "enchantments", "stored_enchantments", "potion_contents", "fireworks", "entity_data",
                "food", "consumable", "custom_data", "rarity", "enchantment_glint_override", "dyed_color", "attribute_modifiers",
                "tooltip_display", "trim", "profile", "block_state", "container")) register(id, t -> t);
    }

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String id, Function<Tag, T> decoder) {
        DataComponentType<T> type = new DataComponentType<>(Identifier.withDefaultNamespace(id), decoder);
        BY_ID.put(type.id(), type);
        return type;
    }

    public static @Nullable DataComponentType<?> byId(@Nullable Identifier id) {
        // Ids not registered in this class give null, though Minecraft defines many more component
        // kinds.
        return BY_ID.get(id);
    }

    private static List<Tag> list(Tag t) {
        if (t instanceof ListTag l && l.arrayType() == 0) return l.items();
        throw new IllegalArgumentException("expected a list");
    }

    private static int number(Tag t, int min, int max) {
        if (t instanceof NumericTag n && n.value().intValue() >= min && n.value().intValue() <= max) return n.value().intValue();
        throw new IllegalArgumentException("expected a number from " + min + " to " + max);
    }

    /** A text component: a plain string, a list (first with the rest appended), or {text|translate, color, bold, italic, extra}. */
    private static Component text(Tag t) {
        return switch (t) {
            case StringTag s -> Component.literal(s.value());
            case ListTag l when !l.items().isEmpty() -> {
                MutableComponent c = text(l.items().getFirst()).copy();
                l.items().stream().skip(1).forEach(e -> c.append(text(e)));
                yield c;
            }
            // Only text, translate, color, bold, italic and extra are read here; Minecraft also
            // reads other keys, such as the translation arguments under with, underlined, font and
            // click or hover events, which this stub ignores.
            case CompoundTag c -> {
                MutableComponent m = c.get("translate") instanceof StringTag k ? Component.translatable(k.value())
                        : Component.literal(c.get("text") instanceof StringTag s ? s.value() : "");
                if (c.get("color") instanceof StringTag color) {
                    String name = color.value();
                    m.withStyle(st -> name.startsWith("#") ? st.withColor(Integer.parseInt(name.substring(1), 16))
                            : st.withColor(ChatFormatting.valueOf(name.toUpperCase(Locale.ROOT))));
                }
                if (c.get("bold") instanceof NumericTag b) m.withStyle(st -> st.withBold(b.value().intValue() != 0));
                if (c.get("italic") instanceof NumericTag i) m.withStyle(st -> st.withItalic(i.value().intValue() != 0));
                if (c.get("extra") instanceof ListTag extra) extra.items().forEach(e -> m.append(text(e)));
                yield m;
            }
            default -> throw new IllegalArgumentException("expected a text component");
        };
    }
}
