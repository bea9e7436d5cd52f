/*
 * Static renderers that repaint the survival HUD: the hotbar with offhand slot and attack
 * cooldown, the experience bar and level, the health and food rows, armour and air, and mount
 * health. Everything is anchored to the bottom centre of the screen. It is sized from the 182 px
 * hotbar width, with the status rows at guiHeight-39. Animation state is held in static fields
 * shared by all calls. selectedAnim eases the selection plate. The health fields drive a fading
 * damage trail, an outline flash and a regeneration marker. These values advance only when the
 * draw methods are called, so their easing runs per frame.
 */
package dev.lumina.client.ui;

import dev.lumina.client.LuminaClient;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * The vanilla survival HUD, repainted in the Lumina panel style.
 */
public final class ModernHud {
    private static final int HOTBAR_W = 182;

    /**
     * The -1 values mark state that has not been set yet; the first hotbar or status call snaps
     * them to the live value.
     */
    private static float selectedAnim = -1f;
    private static float shownHealth = -1f;
    private static int lastHealth = -1;
    private static long damageAt;
    /**
     * These are Util.getMillis timestamps of the last drop and the last rise in rounded-up health.
     */
    private static long healAt;

    private ModernHud() {
    }

    /** The toggle for the whole HUD overhaul. */
    public static boolean enabled() {
        return LuminaClient.config().modernHud;
    }

    public static void hotbar(GuiGraphicsExtractor g, DeltaTracker delta, Player player) {
        Minecraft mc = Minecraft.getInstance();
        int cx = g.guiWidth() / 2;
        int x0 = cx - HOTBAR_W / 2;
        int y0 = g.guiHeight() - 22;
        int selected = player.getInventory().getSelectedSlot();

        // Only a move between the end slots, such as a wrap-around, is a gap of 8. The plate may
        // still be a hair short of its slot, so any gap over 7 snaps.
        if (selectedAnim < 0f || Math.abs(selectedAnim - selected) > 7f) {
            selectedAnim = selected; // first frame, and any wrap-around, snaps the indicator
        }
        // The plate moves 35% of the remaining distance to the selected slot on each frame.
        selectedAnim += (selected - selectedAnim) * 0.35f;

        Theme.panel(g, x0 - 2, y0 - 1, x0 + HOTBAR_W + 2, y0 + 22, 0xE60C0C14);
        Theme.ring(g, x0 - 2, y0 - 1, x0 + HOTBAR_W + 2, y0 + 22, 0x22FFFFFF);
        for (int i = 0; i < 9; i++) {
            // Slot tiles are 18 px wide on a 20 px pitch, starting one pixel inside the hotbar.
            int sx = x0 + 1 + i * 20;
            Theme.panel(g, sx, y0 + 1, sx + 18, y0 + 19, 0x1EFFFFFF);
        }
        // The selected slot is drawn as a highlighted plate.
        int selX = Math.round(x0 + 1 + selectedAnim * 20f);
        Theme.panel(g, selX - 1, y0, selX + 19, y0 + 20, 0x507C3AED);
        Theme.ring(g, selX - 1, y0, selX + 19, y0 + 20, Theme.VIOLET_LIGHT);
        // This draws a short cyan underline beneath the selected plate.
        Theme.panel(g, selX + 4, y0 + 19, selX + 14, y0 + 20, Theme.CYAN);

        // Each hotbar slot gets its own seed, 1 to 9, and the offhand item receives 10.
        int seed = 1;
        for (int i = 0; i < 9; i++) {
            // With x0 = cx-91, this equals x0+3+20i, the same x the slot number uses.
            int x = cx - 90 + 20 * i + 2; // vanilla slot x
            int y = g.guiHeight() - 19;
            slot(g, delta, player, player.getInventory().getItem(i), x, y, seed++);
            // Empty slots show their 1-based number, highlighted for the selected slot.
            if (player.getInventory().getItem(i).isEmpty()) {
                Theme.small(g, Theme.ui(String.valueOf(i + 1)), x0 + 3 + i * 20, y0 + 3,
                        i == selected ? Theme.VIOLET_PALE : 0x55FFFFFF, 0.6f);
            }
        }

        ItemStack offhand = player.getOffhandItem();
        HumanoidArm offArm = player.getMainArm().getOpposite();
        if (!offhand.isEmpty()) {
            // The offhand panel sits on the off arm's side: 28 px left of the hotbar, or 6 px
            // right of it.
            int ox = offArm == HumanoidArm.LEFT ? x0 - 28 : x0 + HOTBAR_W + 6;
            Theme.panel(g, ox, y0 - 1, ox + 22, y0 + 22, 0xC80C0C14);
            Theme.ring(g, ox, y0 - 1, ox + 22, y0 + 22, 0x22FFFFFF);
            slot(g, delta, player, offhand, ox + 3, g.guiHeight() - 19, seed);
        }

        // Attack cooldown: a thin vertical bar beside the hotbar.
        if (mc.options.attackIndicator().get() == AttackIndicatorStatus.HOTBAR && mc.player != null) {
            float strength = mc.player.getAttackStrengthScale(0f);
            if (strength < 1f) {
                // The cooldown bar goes on the side given here. When an offhand item is held, it
                // is pushed a further 28 px outward.
                int ax = offArm == HumanoidArm.RIGHT ? x0 - 12 : x0 + HOTBAR_W + 8;
                if (!offhand.isEmpty()) {
                    ax += offArm == HumanoidArm.RIGHT ? -28 : 28;
                }
                g.fill(ax, y0, ax + 3, y0 + 20, 0x40FFFFFF);
                // The fill grows from the bottom. For example, strength 0.5 fills 10 of the 20 px.
                int h = Math.round(20f * strength);
                g.fill(ax, y0 + 20 - h, ax + 3, y0 + 20, Theme.VIOLET_LIGHT);
            }
        }
    }

    private static void slot(GuiGraphicsExtractor g, DeltaTracker delta, Player player,
                             ItemStack stack, int x, int y, int seed) {
        if (stack.isEmpty()) {
            return;
        }
        // The pickup pop time, less the partial tick, is positive only while the pickup animation
        // runs.
        float pop = stack.getPopTime() - delta.getGameTimeDeltaPartialTick(false);
        if (pop > 0f) {
            // The squeeze narrows the item and stretches it upward about the point (x+8, y+12).
            // For example, pop 5 gives squeeze 2, which scales x by 0.5 and y by 1.5.
            float squeeze = 1f + pop / 5f;
            g.pose().pushMatrix();
            g.pose().translate(x + 8, y + 12);
            g.pose().scale(1f / squeeze, (squeeze + 1f) / 2f);
            g.pose().translate(-(x + 8), -(y + 12));
        }
        g.item(player, stack, x, y, seed);
        if (pop > 0f) {
            g.pose().popMatrix();
        }
        // Decorations are drawn after popMatrix, so stack counts and durability are never
        // squeezed.
        g.itemDecorations(Minecraft.getInstance().font, stack, x, y);
    }

    public static void experienceBar(GuiGraphicsExtractor g, Player player) {
        // No bar is drawn when the next level needs no experience.
        if (player.getXpNeededForNextLevel() <= 0) {
            return;
        }
        int x0 = (g.guiWidth() - HOTBAR_W) / 2;
        int y = g.guiHeight() - 24 - 5 + 1;
        g.fill(x0, y, x0 + HOTBAR_W, y + 3, 0x80000000);
        // For example, progress 0.5 fills 91 of the 182 px.
        int fill = Math.round(HOTBAR_W * Mth.clamp(player.experienceProgress, 0f, 1f));
        if (fill > 0) {
            Theme.horizontalGradient(g, x0, y, x0 + fill, y + 3, 0xFF7C3AED, Theme.CYAN);
        }
    }

    /** The level number in a small panel centred above the hotbar. */
    public static void experienceLevel(GuiGraphicsExtractor g, int level) {
        Component text = Theme.bold(String.valueOf(level));
        // The level text is measured at its 0.8 draw scale. The panel is that width plus 8, and at
        // least 24 px.
        int tw = Math.round(Theme.width(text) * 0.8f);
        int w = Math.max(24, tw + 8);
        int cx = g.guiWidth() / 2;
        int y = g.guiHeight() - 39;
        Theme.panel(g, cx - w / 2, y, cx - w / 2 + w, y + 9, 0xF00C0C14);
        Theme.ring(g, cx - w / 2, y, cx - w / 2 + w, y + 9, 0xCC22D3EE);
        Theme.small(g, text, cx - tw / 2, y + 2, 0xFF86EFAC, 0.8f);
    }

    public static void status(GuiGraphicsExtractor g, Player player) {
        int cx = g.guiWidth() / 2;
        int x0 = cx - HOTBAR_W / 2; // health row
        int x1 = cx + HOTBAR_W / 2; // right row — food, or the mounted entity's health
        int y = g.guiHeight() - 39;
        // Two 76 px bars at the hotbar's ends leave a 30 px gap in the middle.
        int half = 76; // width of each status bar

        float max = (float) player.getAttributeValue(Attributes.MAX_HEALTH);
        float hp = player.getHealth();
        int current = Mth.ceil(hp);
        long now = Util.getMillis();
        // Health is compared rounded up, and the lastHealth >= 0 guard skips the first frame, so
        // the initial value never counts as damage or healing.
        if (lastHealth >= 0 && current < lastHealth) {
            damageAt = now;
        }
        if (lastHealth >= 0 && current > lastHealth) {
            healAt = now;
        }
        lastHealth = current;
        if (shownHealth < 0f) {
            shownHealth = hp;
        }
        // The trail holds still for 400 ms after damage, then closes 8% of the gap per frame. For
        // example, with health dropping from 20 to 10, it stays at 20, then reads 19.2 and 18.46.
        shownHealth = now - damageAt < 400 ? shownHealth : shownHealth + (hp - shownHealth) * 0.08f;
        if (hp > shownHealth) {
            // The trail snaps up to match regained health.
            shownHealth = hp; // regeneration snaps the trail up instead of chasing it
        }
        float absorption = player.getAbsorptionAmount();

        // Health: colour follows wither, poison and freezing; damage flashes the outline.
        int healthColor = player.hasEffect(MobEffects.WITHER) ? 0xFF52525B
                : player.hasEffect(MobEffects.POISON) ? 0xFF65A30D
                : player.isFullyFrozen() ? 0xFF7DD3FC : 0xFFEF4444;
        // For 300 ms after damage, the outline alternates white and off in 80 ms steps.
        boolean flash = now - damageAt < 300 && (now / 80L) % 2L == 0L;
        // The dark end of the gradient is 35% toward black. Values are divided by max health,
        // never less than 1, so a zero maximum cannot divide by zero.
        bar(g, x0, y, x0 + half, Theme.lerpColor(healthColor, 0xFF000000, 0.35f), healthColor,
                hp / Math.max(1f, max), shownHealth / Math.max(1f, max), flash ? 0xFFFFFFFF : 0);

        // Absorption is shown as a yellow strip along the top of the bar.
        if (absorption > 0f) {
            // The absorption strip is scaled against max health, capped at the full bar, and
            // anchored to the bar's right end.
            int aw = Math.round(half * Math.min(1f, absorption / Math.max(1f, max)));
            g.fill(x0 + half - aw, y + 1, x0 + half, y + 3, Theme.YELLOW);
        }

        boolean regen = player.hasEffect(MobEffects.REGENERATION) || now - healAt < 500;
        // For example, regenerating at 18 health with 4 absorption and max 20 reads "+18+4 / 20".
        label(g, (regen ? "+" : "") + Math.round(hp) + (absorption > 0 ? "+" + Math.round(absorption) : "")
                + " / " + Math.round(max), x0 + 3, y);

        // Right row: the mount's health while riding, food otherwise.
        LivingEntity vehicle = vehicle(player);
        int rx = x1 - half;
        if (vehicle != null) {
            float vMax = vehicle.getMaxHealth();
            // The mount bar passes 0 for trail and flash, so it has neither.
            bar(g, rx, y, x1, 0xFF7C2D12, 0xFFF97316, vehicle.getHealth() / Math.max(1f, vMax), 0f, 0);
            label(g, Math.round(vehicle.getHealth()) + " / " + Math.round(vMax), rx + 3, y);
        } else {
            FoodData food = player.getFoodData();
            boolean hunger = player.hasEffect(MobEffects.HUNGER);
            int foodColor = hunger ? 0xFF84CC16 : 0xFFF59E0B;
            bar(g, rx, y, x1, Theme.lerpColor(foodColor, 0xFF000000, 0.45f), foodColor,
                    food.getFoodLevel() / 20f, 0f, 0);
            float saturation = food.getSaturationLevel();
            if (saturation > 0f) {
                // Saturation is a pale strip along the bar's lower edge, also measured against 20.
                int sw = Math.round(half * Math.min(1f, saturation / 20f));
                g.fill(rx, y + 6, rx + sw, y + 8, 0xFFFEF08A);
            }
            label(g, food.getFoodLevel() + " / 20", rx + 3, y);
        }

        // Secondary rows appear only when they carry information, like vanilla's.
        int armor = player.getArmorValue();
        if (armor > 0) {
            // The armour row sits 6 px above the health bar, filled as armour/20 and capped at
            // full.
            int ay = y - 6;
            g.fill(x0, ay, x0 + half, ay + 3, 0x50000000);
            Theme.horizontalGradient(g, x0, ay, x0 + Math.round(half * Math.min(1f, armor / 20f)), ay + 3,
                    0xFF94A3B8, 0xFFE2E8F0);
        }
        int air = player.getAirSupply();
        int maxAir = player.getMaxAirSupply();
        // The air row shares the armour row's height on the right. It shows while the eyes are
        // under water or air is below maximum, and turns red under a quarter.
        if (player.isEyeInFluid(FluidTags.WATER) || air < maxAir) {
            int ay = y - 6;
            g.fill(rx, ay, x1, ay + 3, 0x50000000);
            int aw = Math.round(half * Mth.clamp((float) air / maxAir, 0f, 1f));
            g.fill(x1 - aw, ay, x1, ay + 3, air < maxAir / 4 ? Theme.RED : 0xFF38BDF8);
        }
    }

    /** Draws only the mount's health bar, if the player rides a living entity. */
    public static void vehicleOnly(GuiGraphicsExtractor g, Player player) {
        LivingEntity vehicle = vehicle(player);
        if (vehicle == null) {
            return;
        }
        int cx = g.guiWidth() / 2;
        int x1 = cx + HOTBAR_W / 2;
        int half = 76;
        int y = g.guiHeight() - 39;
        // This uses the same position and colours as the mount branch of status.
        bar(g, x1 - half, y, x1, 0xFF7C2D12, 0xFFF97316,
                vehicle.getHealth() / Math.max(1f, vehicle.getMaxHealth()), 0f, 0);
        label(g, Math.round(vehicle.getHealth()) + " / " + Math.round(vehicle.getMaxHealth()), x1 - half + 3, y);
    }

    private static @Nullable LivingEntity vehicle(Player player) {
        // Only living mounts that report showVehicleHealth qualify; anything else yields null.
        return player.getVehicle() instanceof LivingEntity living && living.showVehicleHealth() ? living : null;
    }

    /** A status bar: dark track, a fading trail under the colour, optional flash outline. */
    private static void bar(GuiGraphicsExtractor g, int x0, int y, int x1, int dark, int color,
                            float value, float trail, int flash) {
        Theme.panel(g, x0, y, x1, y + 9, 0xB00C0C14);
        int w = x1 - x0;
        // The pale strip covers only the part of the trail past the current value.
        int tw = Math.round(w * Mth.clamp(trail, 0f, 1f));
        int vw = Math.round(w * Mth.clamp(value, 0f, 1f));
        if (tw > vw) {
            g.fill(x0 + vw, y + 1, x0 + tw, y + 8, 0x50FFFFFF);
        }
        if (vw > 0) {
            // The fill is inset by one pixel. Its end is at least x0+2, so any positive value
            // shows at least one pixel.
            Theme.horizontalGradient(g, x0 + 1, y + 1, x0 + Math.max(2, vw - 1), y + 8, dark, color);
            g.fill(x0 + 1, y + 1, x0 + Math.max(2, vw - 1), y + 2, 0x40FFFFFF); // glass highlight
        }
        if (flash != 0) {
            // A flash colour of 0 falls back to the faint default ring.
            Theme.ring(g, x0, y, x1, y + 9, flash);
        } else {
            Theme.ring(g, x0, y, x1, y + 9, 0x26FFFFFF);
        }
    }

    private static void label(GuiGraphicsExtractor g, String text, int x, int y) {
        // Labels are bold white at 0.7 scale, inset 2 px from the given corner.
        Theme.small(g, Theme.bold(text), x + 2, y + 2, 0xFFFFFFFF, 0.7f);
    }
}
