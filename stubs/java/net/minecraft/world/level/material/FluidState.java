// Stand-in for Minecraft's FluidState: the fluid in a block (none, water or lava), tested by tag.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

import org.jspecify.annotations.Nullable;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(null), WATER = new FluidState(FluidTags.WATER), LAVA = new FluidState(FluidTags.LAVA);
    private final @Nullable TagKey<Fluid> tag;

    private FluidState(@Nullable TagKey<Fluid> tag) {
        this.tag = tag;
    }

    public boolean is(TagKey<Fluid> t) {
        return t.equals(tag);
    }

    public boolean isEmpty() {
        return tag == null;
    }
}
