// Stand-in for Minecraft's CreateWorldScreen: a world name and game mode; Create makes the world in saves/ and opens it.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;

import org.jspecify.annotations.Nullable;

public class CreateWorldScreen extends Screen {
    private final Runnable onClose;
    private final LevelSettings initial;
    private GameType gameType;
    private EditBox name;

    private CreateWorldScreen(Runnable onClose, LevelSettings initial) {
        super(Component.translatable("selectWorld.create"));
        this.onClose = onClose;
        this.initial = initial;
        this.gameType = initial.gameType();
    }

    public static void openFresh(Minecraft mc, Runnable onClose) {
        mc.gui.setScreen(new CreateWorldScreen(onClose,
                new LevelSettings(Component.translatable("selectWorld.newWorld").getString(), GameType.SURVIVAL, false, false)));
    }

    public static CreateWorldScreen createFromExisting(Minecraft mc, Runnable onClose, LevelSettings settings, WorldCreationContext context,
                                                       @Nullable Path tempDataPackDir) {
        return new CreateWorldScreen(onClose, settings);
    }

    /** The stand-in's worlds carry no data packs, so there is never a copy to make. */
    public static @Nullable Path createTempDataPackDirFromExistingWorld(Path dataPackDir, Minecraft mc) {
        return null;
    }

    /** A creative test world, made and opened at once. */
    public static void testWorld(Minecraft mc, Runnable onClose) {
        create(mc, new LevelSettings("Test World", GameType.CREATIVE, false, true), onClose);
    }

    private static void create(Minecraft mc, LevelSettings settings, Runnable onClose) {
        try {
            mc.createWorldOpenFlows().openWorld(mc.getLevelSource().createLevel(settings), onClose);
        } catch (IOException e) {
            mc.gui.setScreen(new AlertScreen(onClose, Component.translatable("selectWorld.failedToWrite"), Component.literal(e.getMessage())));
        }
    }

    @Override
    protected void init() {
        name = addRenderableWidget(new EditBox(font, width / 2 - 100, 60, 200, 20, Component.translatable("selectWorld.enterName")));
        name.setValue(initial.levelName());
        setInitialFocus(name);
        // Only survival and creative alternate here. Minecraft's button also offers hardcore, and
        // its screen has further tabs for seed, world type and more.
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.gameMode").append(": ").append(gameType.getShortDisplayName()), b -> {
            gameType = gameType == GameType.SURVIVAL ? GameType.CREATIVE : GameType.SURVIVAL;
            String value = name.getValue();
            rebuildWidgets();
            name.setValue(value);
        }).bounds(width / 2 - 100, 90, 200, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.create"),
                b -> create(minecraft, new LevelSettings(name.getValue(), gameType, initial.hardcore(), gameType == GameType.CREATIVE || initial.allowCommands()), onClose))
                .bounds(width / 2 - 154, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, b -> onClose()).bounds(width / 2 + 4, height - 28, 150, 20).build());
    }

    @Override
    public void onClose() {
        onClose.run();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.centeredText(font, title, width / 2, 20, 0xFFFFFFFF);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }
}
