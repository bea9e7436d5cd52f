// Stand-in for Minecraft's EffectsInInventory: the player's active effects listed beside a container window.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;

public class EffectsInInventory {
    private final AbstractContainerScreen<?> screen;

    public EffectsInInventory(AbstractContainerScreen<?> screen) {
        this.screen = screen;
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        Minecraft mc = Minecraft.getInstance();
        int x = screen.leftPos + screen.imageWidth + 2, y = screen.topPos;
        for (MobEffectInstance effect : mc.player.getActiveEffects()) {
            g.text(mc.font, effect.getEffect().value().getDisplayName(), x, y, 0xFFFFFFFF, true);
            // Only the name and duration text are drawn, with none of the effect icons or panel
            // backgrounds that Minecraft draws.
            g.text(mc.font, MobEffectUtil.formatDuration(effect, 1f, 20f), x, y + 10, 0xFF7F7F7F, true);
            y += 24;
        }
    }
}
