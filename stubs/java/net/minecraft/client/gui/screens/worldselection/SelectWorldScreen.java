// Stand-in for Minecraft's SelectWorldScreen: one button per world in saves/ (each opens it), plus create and back.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelStorageException;
import net.minecraft.world.level.storage.LevelSummary;

/**
 * Unlike the game's screen, which shows the worlds in a scrollable selection list with a search
 * box and edit, delete and re-create buttons, this stub makes one button per world and blocks here
 * until the summaries have loaded.
 */
public class SelectWorldScreen extends Screen {
    private final Screen parent;

    public SelectWorldScreen(Screen parent) {
        super(Component.translatable("selectWorld.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int y = 32;
        try {
            var source = minecraft.getLevelSource();
            for (LevelSummary world : source.loadLevelSummaries(source.findLevelCandidates()).join().stream().sorted().toList()) {
                Button b = addRenderableWidget(Button.builder(Component.literal(world.getLevelName()),
                        x -> minecraft.createWorldOpenFlows().openWorld(world.getLevelId(), () -> minecraft.gui.setScreen(this)))
                        .bounds(width / 2 - 100, y, 200, 20).build());
                b.active = world.primaryActionActive();
                y += 24;
            }
        } catch (LevelStorageException e) {
            addRenderableWidget(Button.builder(e.getMessageComponent(), x -> {}).bounds(width / 2 - 100, y, 200, 20).build()).active = false;
        }
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.create"),
                b -> CreateWorldScreen.openFresh(minecraft, () -> minecraft.gui.setScreen(this))).bounds(width / 2 - 154, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, b -> onClose()).bounds(width / 2 + 4, height - 28, 150, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }
}
