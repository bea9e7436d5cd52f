// Stand-in for Minecraft's Fluid: only the element type of fluid tags here; fluids are told apart by FluidState.
package net.minecraft.world.level.material;

public abstract class Fluid {
}
