// Stand-in for Minecraft's PistonType: the kind of piston a head belongs to.
package net.minecraft.world.level.block.state.properties;

public enum PistonType {
    DEFAULT, STICKY;

    @Override
    public String toString() {
        return this == DEFAULT ? "normal" : "sticky";
    }
}
