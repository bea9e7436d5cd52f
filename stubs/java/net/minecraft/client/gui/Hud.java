// Stand-in for Minecraft's Hud: the in-game overlay (hotbar, health, experience, overlay message, chat, tab list).
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.gui.contextualbar.ContextualBar;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class Hud {
    private static final Identifier HOTBAR = Identifier.withDefaultNamespace("hud/hotbar");
    private static final Identifier SELECTION = Identifier.withDefaultNamespace("hud/hotbar_selection");
    private static final Identifier HEART = Identifier.withDefaultNamespace("hud/heart/full");
    private static final Identifier FOOD = Identifier.withDefaultNamespace("hud/food_full");
    private static final Identifier VEHICLE_HEART = Identifier.withDefaultNamespace("hud/heart/vehicle_full");
    private static final Identifier XP_BAR = Identifier.withDefaultNamespace("hud/experience_bar_progress");
    private final Minecraft minecraft;
    private final ChatComponent chat;
    private final PlayerTabOverlay tabList;
    private Component overlayMessage;
    private int overlayTime;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
        this.tabList = new PlayerTabOverlay(minecraft);
    }

    public ChatComponent getChat() {
        return chat;
    }

    public PlayerTabOverlay getTabList() {
        return tabList;
    }

    public boolean isHidden() {
        return minecraft.options.hideGui;
    }

    public static Identifier getMobEffectSprite(Holder<MobEffect> effect) {
        Identifier id = effect.unwrapKey().orElseThrow().identifier();
        return Identifier.fromNamespaceAndPath(id.getNamespace(), "mob_effect/" + id.getPath());
    }

    /** The action-bar message: printed, then shown above the hotbar for three seconds. */
    public void setOverlayMessage(Component message, boolean animateColor) {
        // Printing to standard output happens only in this stub, and animateColor is ignored,
        // while Minecraft cycles the message colour when it is set.
        System.out.println("overlay " + message.getString());
        overlayMessage = message;
        overlayTime = 60;
    }

    public void tick() {
        chat.tick();
        if (overlayTime > 0) overlayTime--;
    }

    private Player getCameraPlayer() {
        return minecraft.player;
    }

    public void extractRenderState(GuiGraphicsExtractor g, DeltaTracker delta) {
        if (!isHidden()) {
            if (getCameraPlayer() != null) extractHotbarAndDecorations(g, delta);
            if (overlayTime > 0 && overlayMessage != null) {
                g.text(minecraft.font, overlayMessage, (g.guiWidth() - minecraft.font.width(overlayMessage)) / 2,
                        g.guiHeight() - 68, 0xFFFFFFFF, true);
            }
            HudElementRegistry.extract(VanillaHudElements.CHAT, g, delta, () -> chat.extractRenderState(g, false));
            if (minecraft.options.keyPlayerList.isDown() && minecraft.level != null) {
                tabList.extractRenderState(g, g.guiWidth(), minecraft.level.getScoreboard(), null);
            }
        }
    }

    private void extractHotbarAndDecorations(GuiGraphicsExtractor g, DeltaTracker delta) {
        extractItemHotbar(g, delta);
        Player player = getCameraPlayer();
        if (minecraft.gameMode != null && minecraft.gameMode.canHurtPlayer()) {
            int x = g.guiWidth() / 2 - 91, bottom = g.guiHeight();
            // Only the progress part is drawn, with no background bar under it as Minecraft draws.
            g.blitSprite(RenderPipelines.GUI_TEXTURED, XP_BAR, x, bottom - 29, (int) (player.experienceProgress * 182), 5);
            extractPlayerHealth(g);
        }
        extractVehicleHealth(g);
        ContextualBar.extractExperienceLevel(g, minecraft.font, player.experienceLevel);
    }

    private void extractItemHotbar(GuiGraphicsExtractor g, DeltaTracker delta) {
        Player player = getCameraPlayer();
        if (player == null) return;
        int x = g.guiWidth() / 2 - 91, y = g.guiHeight() - 22;
        g.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR, x, y, 182, 22);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, SELECTION, x - 1 + player.getInventory().getSelectedSlot() * 20, y - 1, 24, 23);
        for (int i = 0; i < 9; i++) {
            var stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) g.item(stack, x + 3 + i * 20, y + 3);
        }
    }

    private void extractPlayerHealth(GuiGraphicsExtractor g) {
        Player player = getCameraPlayer();
        if (player == null) return;
        int left = g.guiWidth() / 2 - 91, right = g.guiWidth() / 2 + 91, y = g.guiHeight() - 39;
        // Only full hearts are drawn, ceil(health / 2) of them, so 7 health gives 4. Minecraft
        // also draws empty containers and half hearts, so 7 health there shows three full hearts
        // and one half heart.
        for (int i = 0; i < (int) Math.ceil(player.getHealth() / 2); i++) {
            g.blitSprite(RenderPipelines.GUI_TEXTURED, HEART, left + (i % 10) * 8, y - (i / 10) * 10, 9, 9);
        }
        int food = player.getFoodData().getFoodLevel();
        // Food likewise gives (food + 1) / 2 full icons, with no half or empty icons as in
        // Minecraft.
        for (int i = 0; i < (food + 1) / 2; i++) {
            g.blitSprite(RenderPipelines.GUI_TEXTURED, FOOD, right - 9 - i * 8, y, 9, 9);
        }
    }

    private void extractVehicleHealth(GuiGraphicsExtractor g) {
        Player player = getCameraPlayer();
        if (player == null || !(player.getVehicle() instanceof LivingEntity vehicle) || !vehicle.showVehicleHealth()) return;
        int right = g.guiWidth() / 2 + 91, y = g.guiHeight() - 39;
        for (int i = 0; i < (int) Math.ceil(vehicle.getHealth() / 2); i++) {
            g.blitSprite(RenderPipelines.GUI_TEXTURED, VEHICLE_HEART, right - 9 - (i % 10) * 8, y - (i / 10) * 10, 9, 9);
        }
    }
}
