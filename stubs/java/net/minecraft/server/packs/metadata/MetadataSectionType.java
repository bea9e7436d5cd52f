// Stand-in for Minecraft's MetadataSectionType: a named section of a pack's metadata file and its codec.
package net.minecraft.server.packs.metadata;

import com.mojang.serialization.Codec;

public record MetadataSectionType<T>(String name, Codec<T> codec) {}
