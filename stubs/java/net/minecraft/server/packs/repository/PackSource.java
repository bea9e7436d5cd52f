// Stand-in for Minecraft's PackSource: where a pack comes from (built in, the packs folder, ...).
package net.minecraft.server.packs.repository;

public record PackSource(String name) {
    public static final PackSource DEFAULT = new PackSource("default");
    public static final PackSource BUILT_IN = new PackSource("builtin");
}
