// Stand-in for Minecraft's AbstractRecipeBookScreen: a container screen that has a recipe book (not drawn here).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractRecipeBookScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    /**
     * recipeBook is ignored here; Minecraft's screen shows it beside the window.
     */
    protected AbstractRecipeBookScreen(T menu, RecipeBookComponent<?> recipeBook, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
