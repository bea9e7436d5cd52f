// Stand-in for Minecraft's PackMetadataSection: the "pack" section of pack.mcmeta (description and supported formats).
package net.minecraft.server.packs.metadata.pack;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.util.InclusiveRange;

public record PackMetadataSection(Component description, InclusiveRange<PackFormat> supportedFormats) {
    public static final MetadataSectionType<PackMetadataSection> CLIENT_TYPE = new MetadataSectionType<>("pack", PackMetadataSection::encode);

    /**
     * This stub only writes the section, while Minecraft's codec also reads it, and it flattens
     * the description to its plain string, dropping styles that Minecraft's component codec keeps.
     */
    private static <T> DataResult<T> encode(DynamicOps<T> ops, PackMetadataSection section) {
        Map<T, T> map = new LinkedHashMap<>();
        map.put(ops.createString("description"), ops.createString(section.description.getString()));
        map.put(ops.createString("min_format"), format(ops, section.supportedFormats.minInclusive()));
        map.put(ops.createString("max_format"), format(ops, section.supportedFormats.maxInclusive()));
        return DataResult.success(ops.createMap(map));
    }

    private static <T> T format(DynamicOps<T> ops, PackFormat format) {
        return ops.createList(Stream.of(ops.createNumeric(format.major()), ops.createNumeric(format.minor())));
    }
}
