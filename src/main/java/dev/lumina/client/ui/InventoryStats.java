/*
 * Draws a floating card of player stats beside the inventory. It builds label/value rows for
 * health, armour, attack damage, speed and level, sorts the active effects, and computes the card
 * height from those counts before drawing. It then draws the player name, the rows with
 * right-aligned values, and an icon, name and duration for each effect. It returns false without
 * drawing when there is no player or the card would not fit.
 */
package dev.lumina.client.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Stats panel for the vanilla inventory — health, armour, attack
 * damage, speed, level and active effects. It only appears when it
 * fits within the screen width.
 */
public final class InventoryStats {

    /**
     * Fixed card width; callers can use it to reserve space.
     */
    public static final int WIDTH = 118;

    private InventoryStats() {
    }

    /** @return true when drawn. */
    public static boolean render(GuiGraphicsExtractor g, int x0, int y0, int screenWidth) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        int w = WIDTH;
        // The card must end at least 4 px before the screen edge, otherwise nothing is drawn.
        if (player == null || x0 + w > screenWidth - 4) {
            return false;
        }

        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{ Component.translatable("lumina.inventory.health").getString(),
                Math.round(player.getHealth()) + " / " + Math.round(player.getMaxHealth()) });
        rows.add(new String[]{ Component.translatable("lumina.inventory.armor").getString(),
                String.valueOf(player.getArmorValue()) });
        rows.add(new String[]{ Component.translatable("lumina.inventory.attack").getString(),
                String.format(Locale.ROOT, "%.1f", player.getAttributeValue(Attributes.ATTACK_DAMAGE)) });
        rows.add(new String[]{ Component.translatable("lumina.inventory.speed").getString(),
                String.format(Locale.ROOT, "%.1f m/s", player.getAttributeValue(Attributes.MOVEMENT_SPEED) * 43.17) });
        rows.add(new String[]{ Component.translatable("lumina.inventory.level").getString(),
                String.valueOf(player.experienceLevel) });

        // Effects are sorted by MobEffectInstance's natural ordering.
        List<MobEffectInstance> effectList = player.getActiveEffects().stream().sorted().toList();
        // Height is a 30 px header, 12 px per row, and, when effects exist, 16 px for the effects
        // title plus 20 px per effect. For example, 5 rows and 2 effects give 30 + 60 + 16 + 40 =
        // 146.
        int h = 30 + rows.size() * 12 + (effectList.isEmpty() ? 0 : 16 + effectList.size() * 20);

        // floating card
        Theme.shadow(g, x0, y0, x0 + w, y0 + h, 128);
        Theme.panelLarge(g, x0, y0, x0 + w, y0 + h, Theme.SURFACE);
        Theme.ringLarge(g, x0, y0, x0 + w, y0 + h, Theme.BORDER);

        Theme.text(g, Theme.fit(player.getName().getString(), w - 20, 1F, true), x0 + 10, y0 + 9, Theme.TEXT);
        Theme.hairline(g, x0 + 8, x0 + w - 8, y0 + 22, Theme.BORDER);

        int y = y0 + 28;
        for (String[] r : rows) {
            Theme.small(g, Theme.ui(r[0]), x0 + 10, y, Theme.TEXT_MUTED, 0.85F);
            Component v = Theme.ui(r[1]);
            // The value is right-aligned 10 px from the card edge, using its width scaled by the
            // same 0.85 it is drawn at.
            Theme.small(g, v, x0 + w - 10 - (int) (Theme.width(v) * 0.85F), y, Theme.TEXT, 0.85F);
            y += 12;
        }

        if (!effectList.isEmpty()) {
            y += 4;
            Theme.small(g, Theme.bold(Component.translatable("lumina.inventory.effects")), x0 + 10, y, Theme.TEXT_DIM, 0.75F);
            y += 12;
            // Falls back to 20 ticks per second when there is no level.
            float tickrate = mc.level != null ? mc.level.tickRateManager().tickrate() : 20F;
            for (MobEffectInstance e : effectList) {
                g.blitSprite(RenderPipelines.GUI_TEXTURED, Hud.getMobEffectSprite(e.getEffect()), x0 + 8, y, 16, 16);
                Component name = e.getEffect().value().getDisplayName();
                // Amplifier 0 shows no number, and amplifier 1 appends " 2".
                String level = e.getAmplifier() > 0 ? " " + (e.getAmplifier() + 1) : "";
                // The name is drawn at 0.8 scale, so the 84 px of room (w - 34) is divided by 0.8,
                // giving a 105-unit fit width.
                Theme.small(g, Theme.fit(name.getString() + level, (int) ((w - 34) / 0.8F), 0.8F, false),
                        x0 + 28, y + 1, e.getEffect().value().isBeneficial() ? Theme.TEXT : 0xFFFCA5A5, 0.8F);
                Theme.small(g, Theme.ui(MobEffectUtil.formatDuration(e, 1F, tickrate)),
                        x0 + 28, y + 9, Theme.TEXT_DIM, 0.75F);
                y += 20;
            }
        }
        return true;
    }
}
