// Stand-in for Minecraft's InclusiveRange: a closed range of values.
package net.minecraft.util;

/**
 * Nothing checks that min is at most max; Minecraft's InclusiveRange rejects a reversed range.
 */
public record InclusiveRange<T>(T minInclusive, T maxInclusive) {
}
