// Stand-in for Minecraft's DeathScreen: cause of death, score, and respawn / title buttons (enabled after a second).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class DeathScreen extends Screen {
    private final @Nullable Component causeOfDeath;
    private final boolean hardcore;
    private final LocalPlayer player;
    private final Component deathScore;
    private final List<Button> exitButtons = new ArrayList<>();
    private int delayTicker;

    public DeathScreen(@Nullable Component causeOfDeath, boolean hardcore, LocalPlayer player) {
        super(Component.translatable(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.causeOfDeath = causeOfDeath;
        this.hardcore = hardcore;
        this.player = player;
        this.deathScore = Component.translatable("deathScreen.score.value",
                Component.literal(Integer.toString(player.getScore())).withStyle(ChatFormatting.YELLOW));
    }

    @Override
    protected void init() {
        delayTicker = 0;
        exitButtons.clear();
        exitButtons.add(addRenderableWidget(Button.builder(Component.translatable(hardcore ? "deathScreen.spectate" : "deathScreen.respawn"), b -> {
            player.respawn();
            minecraft.gui.setScreen(null);
        }).bounds(width / 2 - 100, height / 4 + 72, 200, 20).build()));
        // Disconnects at once; outside hardcore, Minecraft's DeathScreen first asks the player to
        // confirm leaving for the title screen.
        exitButtons.add(addRenderableWidget(Button.builder(Component.translatable("deathScreen.titleScreen"),
                b -> minecraft.disconnect(new TitleScreen())).bounds(width / 2 - 100, height / 4 + 96, 200, 20).build()));
        exitButtons.forEach(b -> b.active = false);
    }

    @Override
    public void tick() {
        if (++delayTicker == 20) exitButtons.forEach(b -> b.active = true);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fillGradient(0, 0, width, height, 0x60500000, 0xA0803030);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.pose().pushMatrix();
        g.pose().scale(2f, 2f);
        g.centeredText(font, title, width / 4, 30, 0xFFFFFFFF);
        g.pose().popMatrix();
        if (causeOfDeath != null) g.centeredText(font, causeOfDeath, width / 2, 85, 0xFFFFFFFF);
        g.centeredText(font, deathScore, width / 2, 100, 0xFFFFFFFF);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }
}
