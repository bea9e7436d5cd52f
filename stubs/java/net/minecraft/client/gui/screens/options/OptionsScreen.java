// Stand-in for Minecraft's OptionsScreen: links to the video settings and resource packs; Done saves and goes back.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class OptionsScreen extends Screen {
    private final @Nullable Screen parent;
    private final Options options;

    public OptionsScreen(@Nullable Screen parent, Options options) {
        super(Component.translatable("options.title"));
        this.parent = parent;
        this.options = options;
    }

    @Override
    protected void init() {
        // Only video settings and resource packs are offered. Minecraft's options screen has many
        // more entries, such as sound, controls and language.
        int x = width / 2 - 155, y = height / 6 + 48;
        addRenderableWidget(Button.builder(Component.translatable("options.video"),
                b -> minecraft.gui.setScreen(new VideoSettingsScreen(this, minecraft, options))).bounds(x, y, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("options.resourcepack"),
                b -> minecraft.gui.setScreen(new PackSelectionScreen(minecraft.getResourcePackRepository(), repo -> {
                    options.updateResourcePacks(repo);
                    minecraft.gui.setScreen(this);
                }, minecraft.getResourcePackDirectory(), Component.translatable("resourcePack.title")))).bounds(x + 160, y, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).bounds(width / 2 - 100, height / 6 + 168, 200, 20).build());
    }

    @Override
    public void onClose() {
        options.save();
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.centeredText(font, title, width / 2, 15, 0xFFFFFFFF);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }
}
