// Stand-in for Minecraft's TagParser: reads SNBT text ({k:v}, [..], [I;..], "str", 1b, 2s, 3L, 1.5f, true) into tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class TagParser {
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private static final Pattern SUFFIXED_INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)[bslBSL]");
    private static final Pattern SUFFIXED_FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:[eE][-+]?[0-9]+)?[fdFD]");
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:[eE][-+]?[0-9]+)?");

    private TagParser() {
    }

    public static Tag read(StringReader r) throws CommandSyntaxException {
        r.skipWhitespace();
        if (!r.canRead()) throw r.error("Expected value");
        char c = r.peek();
        if (c == '{') return compound(r);
        if (c == '[') return list(r);
        if (c == '"' || c == '\'') return new StringTag(r.readQuotedString());
        String s = r.readUnquotedString();
        if (s.isEmpty()) throw r.error("Expected value");
        return typed(s);
    }

    private static CompoundTag compound(StringReader r) throws CommandSyntaxException {
        r.expect('{');
        CompoundTag tag = new CompoundTag();
        r.skipWhitespace();
        while (r.canRead() && r.peek() != '}') {
            String key = r.readString();
            if (key.isEmpty()) throw r.error("Expected key");
            r.skipWhitespace();
            r.expect(':');
            tag.put(key, read(r));
            if (!separator(r)) break;
        }
        r.skipWhitespace();
        r.expect('}');
        return tag;
    }

    private static ListTag list(StringReader r) throws CommandSyntaxException {
        r.expect('[');
        char type = 0;
        if (r.getRemaining().matches("(?s)[BIL];.*")) {
            type = r.read();
            r.skip();
        }
        List<Tag> items = new ArrayList<>();
        r.skipWhitespace();
        while (r.canRead() && r.peek() != ']') {
            Tag t = read(r);
            if (type != 0) {
                if (!(t instanceof NumericTag n)) throw r.error("Expected a number in the array");
                t = new NumericTag(type == 'B' ? n.value().byteValue() : type == 'I' ? n.value().intValue() : (Number) n.value().longValue());
            }
            items.add(t);
            if (!separator(r)) break;
        }
        r.skipWhitespace();
        r.expect(']');
        return new ListTag(type, items);
    }

    private static boolean separator(StringReader r) {
        r.skipWhitespace();
        if (!r.canRead() || r.peek() != ',') return false;
        r.skip();
        r.skipWhitespace();
        return true;
    }

    /**
     * Only decimal numbers are read here; Minecraft's SNBT also accepts hexadecimal and binary
     * forms, underscores between digits and unsigned suffixes, which this stub leaves as strings.
     */
    private static Tag typed(String s) {
        String body = s.substring(0, s.length() - 1);
        try {
            if (INT.matcher(s).matches()) return new NumericTag(Integer.parseInt(s));
            if (SUFFIXED_INT.matcher(s).matches()) return new NumericTag(switch (Character.toLowerCase(s.charAt(s.length() - 1))) {
                case 'b' -> Byte.parseByte(body);
                case 's' -> Short.parseShort(body);
                default -> Long.parseLong(body);
            });
            if (SUFFIXED_FLOAT.matcher(s).matches())
                return new NumericTag(Character.toLowerCase(s.charAt(s.length() - 1)) == 'f' ? Float.parseFloat(body) : (Number) Double.parseDouble(body));
            if (DOUBLE.matcher(s).matches()) return new NumericTag(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            // out of range: kept as a string, as the game does
        }
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) return new NumericTag((byte) (s.equalsIgnoreCase("true") ? 1 : 0));
        return new StringTag(s);
    }
}
