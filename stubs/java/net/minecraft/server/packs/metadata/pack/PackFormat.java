// Stand-in for Minecraft's PackFormat: a pack format number (major.minor).
package net.minecraft.server.packs.metadata.pack;

import net.minecraft.util.InclusiveRange;

public record PackFormat(int major, int minor) {
    /** The formats from this major's first minor up to this one. */
    public InclusiveRange<PackFormat> minorRange() {
        return new InclusiveRange<>(new PackFormat(major, 0), this);
    }
}
