/*
 * Inspects the piston the player is aiming at, or the base behind an aimed arm head, and turns it
 * into a card. analyze runs the game's structure resolver in the direction the piston would move
 * next and records which blocks would move or break. When the move fails, it looks for the
 * blocking block. It also checks direct power and power through the block above. card maps the
 * resulting Analysis to status, count and power rows, and returns null when no piston is aimed at.
 */
package dev.lumina.client.hud.modules;

import static dev.lumina.client.hud.modules.TargetModule.t;

import dev.lumina.client.hud.PanelModule;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

/**
 * Piston analysis card. Targeting a piston or its arm head reports the push/pull status, the block
 * list and the signal state.
 */
public class PistonModule extends PanelModule {
    /**
     * Snapshot of one piston: extending is the inverse of extended, push and destroy are copies of
     * the resolver's lists, tooMany marks a move refused at the push limit, and blocker is set
     * only for a failed move below that limit.
     */
    public record Analysis(BlockPos piston, Direction facing, boolean sticky, boolean extended,
                           boolean extending, boolean movable, List<BlockPos> push,
                           List<BlockPos> destroy, @Nullable BlockPos blocker, boolean tooMany,
                           boolean powered, boolean quasiPowered) {
    }

    /**
     * Both icons are created together, on the first card built inside a level.
     */
    private @Nullable ItemStack icon;
    private @Nullable ItemStack stickyIcon;

    public PistonModule() {
        super("piston", true, 0.005f, 0.52f);
    }

    /** Push analysis derived from vanilla's resolver. */
    public static @Nullable Analysis analyze(Minecraft mc) {
        // Only a block hit yields an analysis; a miss or any other hit type returns null.
        if (mc.level == null || !(mc.hitResult instanceof BlockHitResult hit)
                || hit.getType() != HitResult.Type.BLOCK) {
            return null;
        }
        Level level = mc.level;
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        // An aimed arm head steps back against its facing to reach the base, so a head facing
        // north resolves to the block south of it.
        if (state.getBlock() instanceof PistonHeadBlock) {
            pos = pos.relative(state.getValue(PistonHeadBlock.FACING).getOpposite());
            state = level.getBlockState(pos);
        }
        if (!(state.getBlock() instanceof PistonBaseBlock)) {
            return null;
        }
        Direction facing = state.getValue(PistonBaseBlock.FACING);
        boolean sticky = state.is(Blocks.STICKY_PISTON);
        boolean extended = state.getValue(PistonBaseBlock.EXTENDED);
        // The analysis always describes the next move: a retracted piston would extend and an
        // extended one would retract.
        boolean extending = !extended;

        boolean movable = false;
        List<BlockPos> push = List.of();
        List<BlockPos> destroy = List.of();
        BlockPos blocker = null;
        boolean tooMany = false;
        // An extended non-sticky piston pulls nothing, so the resolver is skipped and the result
        // stays not movable, with empty lists and no blocker.
        if (extending || sticky) {
            // A retracting piston takes its head away before the resolver runs, as the game does,
            // so the pull line does not end at the head. It is put back once the line is known.
            BlockPos headPos = pos.relative(facing);
            BlockState head = level.getBlockState(headPos);
            if (!extending) level.setBlock(headPos, Blocks.AIR.defaultBlockState(), 20);
            PistonStructureResolver resolver = new PistonStructureResolver(level, pos, facing,
                    extending);
            movable = resolver.resolve();
            push = List.copyOf(resolver.getToPush());
            destroy = List.copyOf(resolver.getToDestroy());
            if (!movable) {
                // A failed move whose push list reached the resolver's limit is reported as too
                // many blocks, and no blocker search is run.
                tooMany = push.size() >= PistonStructureResolver.MAX_PUSH_DEPTH;
                if (!tooMany) {
                    blocker = findBlocker(level, pos, facing, extending);
                }
            }
            // The head is restored only after the resolver lists are copied and the blocker search
            // has run, because both must see the world with the head removed.
            if (!extending) level.setBlock(headPos, head, 20);
        }
        boolean powered = powered(level, pos, facing);
        // The block above is checked only when the piston itself is unpowered, so powered and
        // quasiPowered are never both true. Every side of that block counts
        // except the one below it, the piston.
        boolean quasi = !powered && powered(level, pos.above(), Direction.DOWN);
        return new Analysis(pos, facing, sticky, extended, extending, movable, push, destroy,
                blocker, tooMany, powered, quasi);
    }

    /**
     * Any neighbour except the one on the {@code facing} side counts as a power source.
     */
    private static boolean powered(Level level, BlockPos pos, Direction facing) {
        // Stops at the first neighbour with a signal toward this position. For the block above,
        // facing is DOWN, so the side toward the piston is ignored.
        for (Direction d : Direction.values()) {
            if (d != facing && level.hasSignal(pos.relative(d), d)) {
                return true;
            }
        }
        return false;
    }

    /** The first block along the push line that neither moves nor pops, if there is one. */
    private static @Nullable BlockPos findBlocker(Level level, BlockPos piston, Direction facing,
                                                  boolean extending) {
        // When retracting, the walk starts two blocks in front of the piston, where the head
        // touched, and moves back toward the piston.
        Direction push = extending ? facing : facing.getOpposite();
        BlockPos p = extending ? piston.relative(facing) : piston.relative(facing, 2);
        // Checks at most MAX_PUSH_DEPTH + 1 blocks. Air ends the line with no blocker. A block
        // that pops (DESTROY) is passed over like a movable one, so only a block that neither
        // moves nor breaks is returned.
        for (int i = 0; i <= PistonStructureResolver.MAX_PUSH_DEPTH; i++) {
            BlockState s = level.getBlockState(p);
            if (s.isAir()) {
                return null;
            }
            if (!PistonBaseBlock.isPushable(s, level, p, push, false, facing)
                    && s.getPistonPushReaction() != PushReaction.DESTROY) {
                return p;
            }
            p = p.relative(push);
        }
        return null;
    }

    @Override
    protected @Nullable Card card(boolean preview) {
        Minecraft mc = mc();
        if (mc.level == null) {
            // Outside a level, card returns null unless a preview is requested, in which case it
            // gets fixed sample rows.
            if (!preview) return null;
            return new Card(null, "Lepki tłok",
                    t("lumina.piston.subtitle", "north",
                            t("lumina.piston.retracted")), t("lumina.piston.sticky"), null,
                    List.of(new Row(t("lumina.piston.status"), t("lumina.piston.ok"),
                                    Theme.GREEN),
                            Row.of(t("lumina.piston.push"), "3 / 12")));
        }
        Analysis a = analyze(mc);
        if (a == null) {
            return null;
        }
        List<Row> rows = new ArrayList<>();
        // Status is chosen in this order: neutral text for an extended non-sticky piston, then
        // success, then too many blocks, then the blocker's name, or generic immovable text when
        // no blocker was found.
        if (!a.extending() && !a.sticky()) {
            rows.add(new Row(t("lumina.piston.status"),
                    t("lumina.piston.extended_plain"), Theme.TEXT_MUTED));
        } else if (a.movable()) {
            rows.add(new Row(t("lumina.piston.status"),
                    t(a.extending() ? "lumina.piston.ok" : "lumina.piston.ok_pull"),
                    Theme.GREEN));
        } else if (a.tooMany()) {
            rows.add(new Row(t("lumina.piston.status"),
                    t("lumina.piston.too_many"), Theme.RED));
        } else {
            String what = a.blocker() != null
                    ? mc.level.getBlockState(a.blocker()).getBlock().getName().getString()
                    : t("lumina.piston.immovable");
            rows.add(new Row(t("lumina.piston.status"),
                    t("lumina.piston.blocked", what), Theme.RED));
        }
        if (a.extending() || a.sticky()) {
            // The count is shown against a fixed 12 and turns yellow at ten or more blocks.
            rows.add(new Row(
                    t(a.extending() ? "lumina.piston.push" : "lumina.piston.pull"),
                    a.push().size() + " / 12", a.push().size() >= 10 ? Theme.YELLOW : Theme.TEXT));
            if (!a.destroy().isEmpty()) {
                rows.add(new Row(t("lumina.piston.destroy"),
                        String.valueOf(a.destroy().size()), Theme.YELLOW));
            }
        }
        // Quasi power can show only when the piston itself is unpowered, as analyze ensures.
        // Green, yellow and dim mark the three states.
        String power = a.powered() ? t("lumina.redstone.yes")
                : a.quasiPowered() ? t("lumina.piston.quasi") : t("lumina.redstone.no");
        rows.add(new Row(t("lumina.piston.powered"), power,
                a.powered() ? Theme.GREEN : a.quasiPowered() ? Theme.YELLOW : Theme.TEXT_DIM));

        if (icon == null) {
            icon = new ItemStack(Items.PISTON);
            stickyIcon = new ItemStack(Items.STICKY_PISTON);
        }
        String subtitle = t("lumina.piston.subtitle", a.facing().getSerializedName(),
                t(a.extended() ? "lumina.piston.extended" : "lumina.piston.retracted"));
        // The title is read from the level at the analysed position, so it names the base even
        // when the head was aimed at.
        return new Card(a.sticky() ? stickyIcon : icon,
                mc.level.getBlockState(a.piston()).getBlock().getName().getString(), subtitle,
                a.sticky() ? t("lumina.piston.sticky") : null, null, rows);
    }
}
