/*
 * Replaces the death screen's look when the modern UI or modern HUD is on. Init hides each vanilla
 * exit button and adds a themed twin that forwards presses to it. It also records the player's
 * position text. The background hook swaps in a gradient, and the render hook draws the card,
 * title, cause, score and position, then lets Screen draw the widgets.
 */
package dev.lumina.client.mixin;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.ui.LuminaButton;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2fStack;
import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The death screen drawn as a card over a gradient wash: a scaled title, the cause of death,
 * the score, and the player's block coordinates and dimension, with themed buttons standing in
 * for the vanilla ones.
 */
@Mixin(DeathScreen.class)
public abstract class DeathScreenMixin extends Screen {

    @Shadow
    @Final
    private @Nullable Component causeOfDeath;

    @Shadow
    @Final
    private boolean hardcore;

    @Shadow
    @Final
    private LocalPlayer player;

    @Shadow
    @Final
    private Component deathScore;

    @Shadow
    @Final
    private List<Button> exitButtons;

    @Unique
    private final List<LuminaButton> lumina$buttons = new ArrayList<>();

    /**
     * Filled in by init from the player's block position and dimension path, then shown by the
     * render hook.
     */
    @Unique
    private String lumina$where = "";

    protected DeathScreenMixin(Component title) {
        super(title);
    }

    @Unique
    private static boolean lumina$on() {
        // Either setting alone enables the restyle.
        return LuminaClient.config().modernUi() || LuminaClient.config().modernHud;
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void lumina$init(CallbackInfo ci) {
        // Init may run again on a resize, so the old twins are dropped before new ones are made.
        lumina$buttons.clear();
        if (!lumina$on()) {
            return;
        }
        lumina$where = player.blockPosition().getX() + " " + player.blockPosition().getY() + " "
                + player.blockPosition().getZ() + "  ·  "
                + player.level().dimension().identifier().getPath();
        // The buttons are 200 wide, centred, start 34 below the vertical centre, and are spaced 26
        // apart.
        int w = 200;
        int x = width / 2 - w / 2;
        int y = height / 2 + 34;
        for (int i = 0; i < exitButtons.size(); i++) {
            Button vanilla = exitButtons.get(i);
            vanilla.visible = false;
            LuminaButton b = new LuminaButton(x, y + i * 26, w, 22,
                    vanilla.getMessage(), i == 0 ? LuminaButton.Style.PRIMARY : LuminaButton.Style.SECONDARY,
                    btn -> vanilla.onPress(new KeyEvent(40, 0, 0)));
            lumina$buttons.add(addRenderableWidget(b));
        }
    }

    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void lumina$background(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick,
            CallbackInfo ci) {
        if (!lumina$on()) {
            return;
        }
        graphics.fillGradient(0, 0, width, height, 0x99_200810, 0xE0_0A0610);
        ci.cancel();
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void lumina$render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick,
            CallbackInfo ci) {
        if (!lumina$on()) {
            return;
        }
        ci.cancel();
        for (int i = 0; i < lumina$buttons.size() && i < exitButtons.size(); i++) {
            // The twin's active flag is copied from its vanilla button every frame, so the twin
            // follows it.
            lumina$buttons.get(i).active = exitButtons.get(i).active;
        }

        int cw = 260;
        int x0 = width / 2 - cw / 2;
        int y0 = height / 2 - 78;
        // The card's bottom follows the button count. For example, with height 240 and two
        // buttons, y0 is 42 and y1 is 120 + 34 + 52 + 8 = 214.
        int y1 = height / 2 + 34 + lumina$buttons.size() * 26 + 8;
        Theme.shadow(graphics, x0, y0, x0 + cw, y1, 192);
        Theme.panelLarge(graphics, x0, y0, x0 + cw, y1, 0xF2_120A12);
        Theme.ringLarge(graphics, x0, y0, x0 + cw, y1, 0x66_F87171);

        Theme.icon(graphics, "alert", width / 2 - 9, y0 + 12, 18, Theme.RED);
        Component title = Theme.bold(this.title);
        Matrix3x2fStack pose = graphics.pose();
        pose.pushMatrix();
        pose.translate(width / 2.0f, y0 + 36);
        // The title's offset is halved because of the scale, so at twice the size it stays centred
        // on the translated point.
        pose.scale(2.0f, 2.0f);
        Theme.text(graphics, title, -Theme.width(title) / 2, 0, hardcore ? 0xFF_FF5555 : 0xFF_FCA5A5);
        pose.popMatrix();

        int y = y0 + 62;
        if (causeOfDeath != null) {
            // The cause wraps at 236 pixels, with 11 pixels per line, so a longer cause pushes the
            // score and position lines down.
            for (FormattedCharSequence fs : font.split(causeOfDeath, cw - 24)) {
                graphics.text(font, fs, width / 2 - font.width(fs) / 2, y, 0xFF_E4E4EE, false);
                y += 11;
            }
        }
        y += 4;
        Theme.centered(graphics, Theme.ui(deathScore), width / 2, y, Theme.TEXT_MUTED);
        y += 13;
        Component where = Theme.ui(Component.translatable("lumina.death.where", lumina$where));
        Theme.centered(graphics, where, width / 2, y, Theme.TEXT_DIM);

        // In a mixin this calls Screen's version, which skips DeathScreen's own drawing but still
        // draws the registered widgets, the themed buttons among them.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
