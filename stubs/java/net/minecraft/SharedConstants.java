// Stand-in for Minecraft's SharedConstants: the running game version.
package net.minecraft;

public final class SharedConstants {
    /**
     * Fixed here, unlike the game, which reads its version from the bundled version.json.
     */
    private static final WorldVersion CURRENT = new WorldVersion("1.21.11", "1.21.11", 774, 4671, 75, 94);

    public static WorldVersion getCurrentVersion() {
        return CURRENT;
    }
}
