// Stand-in for Minecraft's ItemParser: reads "id[component=SNBT,!removed,...]" into an item and its component patch.
package net.minecraft.commands.arguments.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class ItemParser {
    /** The stand-in's registries are global, so {@code registries} is not needed. */
    public ItemParser(HolderLookup.Provider registries) {
    }

    public ItemInput parse(StringReader r) throws CommandSyntaxException {
        int start = r.getCursor();
        String idText = readId(r);
        Identifier id = Identifier.tryParse(idText);
        Optional<Item> item = BuiltInRegistries.ITEM.getOptional(id);
        if (item.isEmpty()) {
            r.setCursor(start);
            throw r.error("Unknown item '" + idText + "'");
        }
        Map<DataComponentType<?>, Optional<Tag>> components = new LinkedHashMap<>();
        if (r.canRead() && r.peek() == '[') {
            r.skip();
            r.skipWhitespace();
            while (r.canRead() && r.peek() != ']') {
                boolean removed = r.peek() == '!';
                if (removed) r.skip();
                int at = r.getCursor();
                String name = readId(r);
                DataComponentType<?> type = DataComponents.byId(Identifier.tryParse(name));
                if (type == null || components.containsKey(type)) {
                    r.setCursor(at);
                    throw r.error(type == null ? "Unknown component '" + name + "'" : "Component '" + name + "' given twice");
                }
                if (removed) {
                    components.put(type, Optional.empty());
                } else {
                    r.skipWhitespace();
                    r.expect('=');
                    Tag value = TagParser.read(r);
                    try {
                        // The decoded value is only checked and then dropped, and the patch keeps
                        // the raw tag, unlike Minecraft's parser, which stores the decoded value.
                        type.decoder().apply(value);
                    } catch (RuntimeException e) {
                        throw r.error("Malformed '" + type + "' component: " + e.getMessage());
                    }
                    components.put(type, Optional.of(value));
                }
                r.skipWhitespace();
                if (!r.canRead() || r.peek() != ',') break;
                r.skip();
                r.skipWhitespace();
            }
            r.expect(']');
        }
        return new ItemInput(item.get(), new DataComponentPatch(components));
    }

    private static String readId(StringReader r) {
        int start = r.getCursor();
        while (r.canRead() && (r.peek() >= 'a' && r.peek() <= 'z' || r.peek() >= '0' && r.peek() <= '9' || "_-.:/".indexOf(r.peek()) >= 0)) r.skip();
        return r.getString().substring(start, r.getCursor());
    }
}
