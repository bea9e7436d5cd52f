// Stand-in for Minecraft's InventoryScreen: the player's inventory window (the creative one instead for creative players).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractRecipeBookScreen<InventoryMenu> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/gui/container/inventory.png");
    private final EffectsInInventory effects = new EffectsInInventory(this);

    public InventoryScreen(Player player) {
        super(player.inventoryMenu, new RecipeBookComponent<>(), player.getInventory(), Component.translatable("container.crafting"));
    }

    @Override
    protected void init() {
        if (minecraft.gameMode.hasInfiniteItems()) minecraft.gui.setScreen(new CreativeModeInventoryScreen(minecraft.player));
        else super.init();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        // Only the texture is drawn. Minecraft also draws the player model in the box at the left,
        // and a recipe book button.
        g.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos, topPos, 0f, 0f, imageWidth, imageHeight, 256, 256);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, title, leftPos + 97, topPos + 8, 0xFF404040, false);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        effects.extractRenderState(g, mouseX, mouseY);
    }
}
