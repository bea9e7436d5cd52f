// Stand-in for Minecraft's WorldVersion: the game version's name, id, protocol, data and pack versions.
package net.minecraft;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackFormat;

public record WorldVersion(String id, String name, int protocolVersion, int dataVersion, int resourcePackVersion,
                           int dataPackVersion) {
    public PackFormat packVersion(PackType type) {
        return new PackFormat(type == PackType.CLIENT_RESOURCES ? resourcePackVersion : dataPackVersion, 0);
    }
}
