// Stand-in for Minecraft's PackSelectionScreen: one toggle per available pack; Done hands the repository to the output.
package net.minecraft.client.gui.screens.packs;

import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;

public class PackSelectionScreen extends Screen {
    private final PackRepository repository;
    private final Consumer<PackRepository> output;

    /**
     * packDir is ignored here; Minecraft's screen uses it to open the pack folder and watch it for
     * new packs.
     */
    public PackSelectionScreen(PackRepository repository, Consumer<PackRepository> output, Path packDir, Component title) {
        super(title);
        this.repository = repository;
        this.output = output;
    }

    @Override
    protected void init() {
        int y = 32;
        // Packs appear as toggles in one list, not in Minecraft's two ordered lists.
        for (Pack pack : repository.getAvailablePacks()) {
            boolean on = repository.getSelectedPacks().contains(pack);
            Button b = addRenderableWidget(Button.builder(Component.literal(on ? "[x] " : "[ ] ").append(pack.getTitle()), x -> {
                if (on) repository.removePack(pack.getId());
                else repository.addPack(pack.getId());
                rebuildWidgets();
            }).bounds(width / 2 - 100, y, 200, 20).build());
            b.active = !pack.isRequired();
            y += 24;
        }
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    @Override
    public void onClose() {
        output.accept(repository);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }
}
