// Stand-in for Minecraft's EditWorldScreen: renames a world; Save writes the name and answers true, Cancel false.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelStorageSource;

public class EditWorldScreen extends Screen {
    private final LevelStorageSource.LevelStorageAccess access;
    private final Consumer<Boolean> callback;
    private final String levelName;
    private EditBox name;

    private EditWorldScreen(LevelStorageSource.LevelStorageAccess access, String levelName, Consumer<Boolean> callback) {
        super(Component.translatable("selectWorld.edit.title"));
        this.access = access;
        this.levelName = levelName;
        this.callback = callback;
    }

    public static EditWorldScreen create(Minecraft mc, LevelStorageSource.LevelStorageAccess access, Consumer<Boolean> callback) throws IOException {
        return new EditWorldScreen(access, access.getSummary().getLevelName(), callback);
    }

    @Override
    protected void init() {
        // Only renaming is offered; Minecraft's edit screen also has backup, open-folder,
        // icon-reset and optimise actions.
        name = addRenderableWidget(new EditBox(font, width / 2 - 100, 60, 200, 20, Component.translatable("selectWorld.enterName")));
        name.setValue(levelName);
        setInitialFocus(name);
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.edit.save"), b -> {
            try {
                access.renameLevel(name.getValue());
                callback.accept(true);
            } catch (IOException e) {
                callback.accept(false);
            }
        }).bounds(width / 2 - 154, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, b -> onClose()).bounds(width / 2 + 4, height - 28, 150, 20).build());
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.centeredText(font, title, width / 2, 20, 0xFFFFFFFF);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }
}
