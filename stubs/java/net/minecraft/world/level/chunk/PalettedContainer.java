// Stand-in for Minecraft's PalettedContainer: 16x16x16 values stored as indices into a palette of the distinct values.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class PalettedContainer<T> {
    private final List<T> palette = new ArrayList<>();
    private short[] data;

    public PalettedContainer(T initial) {
        palette.add(initial);
    }

    public T get(int x, int y, int z) {
        return palette.get(data == null ? 0 : data[(y << 8) | (z << 4) | x]);
    }

    /**
     * Minecraft's container throws when two threads use it at once; this stub has no such check.
     */
    public T getAndSet(int x, int y, int z, T value) {
        T old = get(x, y, z);
        int i = palette.indexOf(value);
        if (i < 0) {
            i = palette.size();
            palette.add(value);
        }
        if (data == null) data = new short[4096];
        data[(y << 8) | (z << 4) | x] = (short) i;
        return old;
    }

    /** False proves no stored value matches; true means one may (the palette keeps values once used). */
    public boolean maybeHas(Predicate<T> test) {
        return palette.stream().anyMatch(test);
    }
}
