/*
 * Shows the signal readout of the aimed block when isRedstone accepts it. It reports the strongest
 * signal arriving from neighbours and, for a signal source, the strongest signal it gives on any
 * side. After those it adds recognised block-state properties up to a row cap. Pistons and piston
 * heads are rejected and left to the piston card.
 */
package dev.lumina.client.hud.modules;

import static dev.lumina.client.hud.modules.TargetModule.t;

import dev.lumina.client.hud.PanelModule;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

/**
 * Redstone readout of the aimed block: what it emits and what it receives, plus the relevant block
 * state (power, delay, mode, lock). The values are computed from the client's view of neighbour
 * signals.
 */
public class RedstoneModule extends PanelModule {
    /**
     * A property in this set makes a block count as redstone even when it emits nothing. LABELS
     * also contains facing, so facing is shown when present but does not qualify a block by
     * itself.
     */
    private static final Set<String> REDSTONE_PROPERTIES = Set.of(
            "power", "powered", "delay", "locked", "mode", "enabled", "triggered", "lit", "note");
    private static final Map<String, String> LABELS = Map.of(
            "power", "lumina.redstone.prop.power",
            "powered", "lumina.redstone.prop.powered",
            "delay", "lumina.redstone.prop.delay",
            "locked", "lumina.redstone.prop.locked",
            "mode", "lumina.redstone.prop.mode",
            "enabled", "lumina.redstone.prop.enabled",
            "triggered", "lumina.redstone.prop.triggered",
            "lit", "lumina.redstone.prop.lit",
            "facing", "lumina.redstone.prop.facing",
            "note", "lumina.redstone.prop.note");
    /**
     * Caps the total row count, including the receives and sends rows, so five or six property
     * rows fit.
     */
    private static final int MAX_ROWS = 7;
    private @Nullable ItemStack icon;

    public RedstoneModule() {
        super("redstone", true, 0.005f, 0.52f);
    }

    /** Pistons get their own module; everything else with a signal or power state counts. */
    public static boolean isRedstone(BlockState state) {
        if (state.getBlock() instanceof PistonBaseBlock || state.getBlock() instanceof PistonHeadBlock) {
            return false;
        }
        if (state.isSignalSource()) {
            return true;
        }
        return state.getProperties().stream().anyMatch(p -> REDSTONE_PROPERTIES.contains(p.getName()));
    }

    @Override
    protected @Nullable Card card(boolean preview) {
        Minecraft mc = mc();
        if (mc.level == null || mc.player == null) {
            if (!preview) return null;
            return new Card(null, "Pył redstone", "minecraft:redstone_wire", "15", null, List.of(
                    new Row(t("lumina.redstone.receives"), "15", Theme.RED),
                    new Row(t("lumina.redstone.prop.power"), "15", Theme.RED)));
        }
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            return null;
        }
        BlockPos pos = hit.getBlockPos();
        BlockState state = mc.level.getBlockState(pos);
        if (!isRedstone(state)) {
            return null;
        }
        int receives = mc.level.getBestNeighborSignal(pos);
        int sends = 0;
        // Sends is the highest getSignal over all six directions and stays 0 for blocks that are
        // not signal sources.
        if (state.isSignalSource()) {
            for (Direction d : Direction.values()) {
                sends = Math.max(sends, state.getSignal(mc.level, pos, d));
            }
        }

        List<Row> rows = new ArrayList<>();
        rows.add(new Row(t("lumina.redstone.receives"), String.valueOf(receives), color(receives)));
        if (state.isSignalSource()) {
            rows.add(new Row(t("lumina.redstone.sends"), String.valueOf(sends), color(sends)));
        }
        // Property rows follow block-state order. forEach cannot break, so once the cap is reached
        // the size check skips every remaining property.
        state.getValues().forEach(v -> {
            if (rows.size() >= MAX_ROWS) {
                return;
            }
            String name = v.property().getName();
            if (!LABELS.containsKey(name)) {
                return;
            }
            String value = v.valueName();
            int c = Theme.TEXT;
            // true and false become localized yes and no. Power values are coloured by strength. A
            // delay shows its value together with twice that value, so delay 3 passes 3 and 6 to
            // the text.
            if (value.equals("true")) {
                value = t("lumina.redstone.yes");
                c = Theme.GREEN;
            } else if (value.equals("false")) {
                value = t("lumina.redstone.no");
                c = Theme.TEXT_DIM;
            } else if (name.equals("power")) {
                c = color(Integer.parseInt(value));
            } else if (name.equals("delay")) {
                value = t("lumina.redstone.delay_value", value, Integer.parseInt(value) * 2);
            }
            rows.add(new Row(t(LABELS.get(name)), value, c));
        });
        if (icon == null) {
            icon = new ItemStack(Items.REDSTONE);
        }
        // The chip shows the larger of received and sent, so receiving 3 and sending 15 shows 15.
        String chip = String.valueOf(Math.max(receives, sends));
        return new Card(icon, state.getBlock().getName().getString(),
                t("lumina.redstone.subtitle"), chip, null, rows);
    }

    /**
     * Power 0 or below gives dim text. Otherwise red rises from 136 at power 1 (127/15 rounds down
     * to 8) to 255 at power 15, green rises from 35 to 77, and blue stays 0x30, all at full alpha.
     */
    public static int color(int power) {
        if (power <= 0) {
            return Theme.TEXT_DIM;
        }
        int r = 128 + power * 127 / 15;
        return 0xFF000000 | (r << 16) | ((32 + power * 3) << 8) | 0x30;
    }
}
