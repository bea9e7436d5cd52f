// Stand-in for Minecraft's RecipeBookComponent: the recipe book beside a crafting window (a type only here).
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * An empty type here; Minecraft's draws and fills the recipe book.
 */
public class RecipeBookComponent<T extends AbstractContainerMenu> {
}
