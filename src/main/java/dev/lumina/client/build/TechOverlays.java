/*
 * Draws three world overlays on each tick, each behind its own HUD toggle: power numbers on
 * redstone dust, fuse labels and blast circles on TNT, and a piston push preview. Only the dust
 * overlay keeps state between calls, a cached list of positions that is rebuilt on every fifth
 * redstone call and reused on the others.
 */
package dev.lumina.client.build;

import dev.lumina.client.hud.HudManager;
import dev.lumina.client.hud.modules.PistonModule;
import dev.lumina.client.hud.modules.RedstoneModule;
import dev.lumina.client.hud.modules.TntModule;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.gizmos.TextGizmo;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.block.RedstoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The three automation HUDs: power-coloured dust labels, TNT fuses, and piston prediction. */
public final class TechOverlays {
	/**
	 * This is the horizontal half-width of the dust scan, while the vertical half-height is a
	 * fixed 6, so the box is 21×13×21 blocks.
	 */
	private static final int DUST_RADIUS = 10;
	/**
	 * The scan stops once this many dust blocks are found, so the positions farthest along the
	 * scan order may be dropped.
	 */
	private static final int DUST_MAX = 120;
	private static final int TNT_MAX = 64;
	private static final float TNT_BLAST_RADIUS = 4f;

	private static List<BlockPos> dust = List.of();
	/**
	 * This counts redstone calls, and a scan runs when the count is 0, 5, 10 and so on, so the
	 * first call always scans.
	 */
	private static int scanTick;

	private TechOverlays() {}

	public static void tick(Minecraft mc) {
		// This early return lets the three helpers read the level and player without null checks.
		if (mc.level == null || mc.player == null) return;
		if (HudManager.enabled("redstone")) redstone(mc);
		if (HudManager.enabled("tnt")) tnt(mc);
		if (HudManager.enabled("piston")) piston(mc);
	}

	/** Re-scans for dust every few ticks; draws every frame so the readout tracks the signal. */
	private static void redstone(Minecraft mc) {
		if (scanTick++ % 5 == 0) {
			var found = new ArrayList<BlockPos>();
			BlockPos center = mc.player.blockPosition();
			for (BlockPos p : BlockPos.betweenClosed(
					center.offset(-DUST_RADIUS, -6, -DUST_RADIUS), center.offset(DUST_RADIUS, 6, DUST_RADIUS))) {
				if (mc.level.getBlockState(p).getBlock() instanceof RedstoneWireBlock) {
					// The position is copied because betweenClosed reuses one mutable position.
					found.add(p.immutable());
					if (found.size() >= DUST_MAX) break;
				}
			}
			// The list is replaced as a whole, so the drawing loop never sees a half-built scan.
			dust = found;
		}
		for (BlockPos p : dust) {
			BlockState state = mc.level.getBlockState(p);
			// A cached spot may no longer hold dust since the last scan, so it is skipped until
			// the next rescan drops it.
			if (!(state.getBlock() instanceof RedstoneWireBlock)) continue;
			int power = state.getValue(RedstoneWireBlock.POWER);
			Gizmos.billboardText(String.valueOf(power),
					Vec3.atLowerCornerWithOffset(p, 0.5, 0.25, 0.5),
					TextGizmo.Style.forColorAndCentered(RedstoneModule.color(power)).withScale(0.35f));
		}
	}

	private static void tnt(Minecraft mc) {
		int n = 0;
		for (Entity entity : TntModule.nearby(mc)) {
			// The count is checked before the increment, so at most 64 entities are labelled.
			if (n++ >= TNT_MAX) break;
			Vec3 pos = entity.position();
			if (entity instanceof PrimedTnt primed) {
				int fuse = primed.getFuse();
				// The fuse is in ticks, so under 20 is red, under 40 is orange and anything else
				// is pale yellow, for example 30 gives orange.
				int color = fuse < 20 ? 0xFFFF4040 : fuse < 40 ? 0xFFFFB020 : 0xFFFFE070;
				Gizmos.billboardText(TntModule.seconds(fuse), pos.add(0, 1.4, 0),
						TextGizmo.Style.forColorAndCentered(color).withScale(0.7f)).setAlwaysOnTop();
				// Blast-radius circle around the entity, so a glance shows the danger zone.
				Gizmos.circle(pos.add(0, 0.5, 0), TNT_BLAST_RADIUS,
						GizmoStyle.stroke(0xC0FF4040, 2f)).setAlwaysOnTop();
			} else {
				Gizmos.billboardText("TNT", pos.add(0, 1.2, 0),
						TextGizmo.Style.forColorAndCentered(0xFFFFB020).withScale(0.6f)).setAlwaysOnTop();
			}
		}
	}

	private static void piston(Minecraft mc) {
		PistonModule.Analysis a = PistonModule.analyze(mc);
		if (a == null) return;
		Vec3 center = Vec3.atCenterOf(a.piston());
		Vec3 dir = Vec3.atLowerCornerOf(a.facing().getUnitVec3i());
		Vec3 near = center.add(dir.scale(0.6));
		Vec3 far = center.add(dir.scale(1.6));
		// The arrow points outward while extending and inward while retracting.
		Gizmos.arrow(a.extending() ? near : far, a.extending() ? far : near, Theme.VIOLET_LIGHT, 2.5f).setAlwaysOnTop();

		// Blocks to be pushed are green when the move can happen and orange when it cannot.
		int moveColor = a.movable() ? Theme.GREEN : 0xFFFFB020;
		for (BlockPos p : a.push()) {
			// Current outline plus a ghost at its post-push position — the effect of one update.
			Gizmos.cuboid(new AABB(p).inflate(0.02),
					GizmoStyle.strokeAndFill(moveColor, 2f, (moveColor & 0xFFFFFF) | 0x30000000));
			// The ghost sits one block along the facing when extending, or against it when
			// retracting.
			BlockPos to = p.relative(a.extending() ? a.facing() : a.facing().getOpposite());
			Gizmos.cuboid(new AABB(to).deflate(0.35),
					GizmoStyle.stroke((moveColor & 0x00FFFFFF) | 0x80000000, 1f));
		}
		for (BlockPos p : a.destroy()) {
			Gizmos.cuboid(new AABB(p).inflate(0.02),
					GizmoStyle.strokeAndFill(Theme.YELLOW, 2f, 0x30FACC15));
		}
		if (a.blocker() != null) {
			Gizmos.cuboid(new AABB(a.blocker()).inflate(0.03),
					GizmoStyle.strokeAndFill(0xFFFF4040, 3f, 0x40FF4040)).setAlwaysOnTop();
		}
	}
}
