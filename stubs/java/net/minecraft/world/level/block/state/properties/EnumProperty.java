// Stand-in for Minecraft's EnumProperty: a state property over enum constants, named in lower case.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;

public final class EnumProperty<E extends Enum<E>> extends Property<E> {
    private EnumProperty(String name, List<E> values) {
        super(name, values);
    }

    /** All constants of the type, or only the given ones. */
    @SafeVarargs
    public static <E extends Enum<E>> EnumProperty<E> create(String name, Class<E> type, E... values) {
        return new EnumProperty<>(name, List.of(values.length > 0 ? values : type.getEnumConstants()));
    }

    @Override
    public String getName(E value) {
        return value.toString().toLowerCase(Locale.ROOT);
    }
}
