package dev.lumina.client.build;

import dev.lumina.client.net.LuminaServer;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side ore xRay: scans loaded chunks for ores near the player and outlines them as gizmo boxes through
 * walls — only ever drawing blocks the client has already loaded.
 *
 * <p>The scan keeps per-chunk ore lists keyed by chunk coordinates and refreshes a few chunks per tick, while the
 * drawing pass walks the cached lists against a hard box cap.
 */
public final class Xray {
	private static final int RADIUS_CHUNKS = 4;
	private static final int CHUNKS_PER_TICK = 3;
	private static final int MAX_BOXES = 1500;
	/**
	 * That is 72 blocks. With a radius of 4 there are 9×9 = 81 chunk offsets, and at 3 per tick
	 * one full pass takes 27 ticks.
	 */
	private static final double MAX_DISTANCE_SQ = 72d * 72d;

	/**
	 * Lookup is by block identity, so every state of a listed block shares one colour.
	 */
	private static final Map<Block, Integer> ORES = new IdentityHashMap<>();

	private static void ore(int color, Block... blocks) {
		for (Block b : blocks) ORES.put(b, color);
	}

	static {
		ore(Theme.YELLOW, Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE, Blocks.NETHER_GOLD_ORE);
		ore(0xFFEF4444, Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE);
		ore(0xFF3B82F6, Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE);
		ore(Theme.CYAN, Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE);
		ore(0xFF22C55E, Blocks.EMERALD_ORE, Blocks.DEEPSLATE_EMERALD_ORE);
		ore(0xFFB45309, Blocks.ANCIENT_DEBRIS);
		ore(0xFFE88999, Blocks.SPAWNER);
	}

	private static boolean enabled;
	private static final Map<Long, List<Ore>> found = new HashMap<>();
	private static List<int[]> offsets;
	private static int scanIndex;

	public record Ore(BlockPos pos, int color) {}

	private Xray() {}

	public static boolean enabled() {
		return enabled;
	}

	/** Total ores currently tracked, for the status line. */
	public static int count() {
		int n = 0;
		for (var list : found.values()) n += list.size();
		return n;
	}

	public static void toggle(Minecraft mc) {
		if (mc.player == null) return;
		// Turning on requires the server's permission.
		if (!enabled && !LuminaServer.xrayAllowed()) {
			mc.player.sendOverlayMessage(Component.translatable("lumina.xray.blocked"));
			return;
		}
		enabled = !enabled;
		// This clears on both on and off, and resetting scanIndex makes a fresh enable rescan
		// nearest-first.
		found.clear();
		scanIndex = 0;
		mc.player.sendOverlayMessage(Component.translatable(enabled ? "lumina.xray.on" : "lumina.xray.off"));
	}

	public static void tick(Minecraft mc) {
		if (!enabled) return;
		if (mc.level == null || mc.player == null) {
			enabled = false;
			found.clear();
			return;
		}
		if (!LuminaServer.xrayAllowed()) {
			// Re-checked every tick: a revoked permission switches it off mid-use.
			enabled = false;
			found.clear();
			mc.player.sendOverlayMessage(Component.translatable("lumina.xray.blocked"));
			return;
		}
		// The offsets are built once on first use and never change afterwards, because they depend
		// only on constants.
		if (offsets == null) {
			offsets = new ArrayList<>();
			for (int dx = -RADIUS_CHUNKS; dx <= RADIUS_CHUNKS; dx++) {
				for (int dz = -RADIUS_CHUNKS; dz <= RADIUS_CHUNKS; dz++) offsets.add(new int[] {dx, dz});
			}
			// Nearest first: nearby ores appear immediately.
			offsets.sort(Comparator.comparingInt(o -> o[0] * o[0] + o[1] * o[1]));
		}

		int pcx = mc.player.blockPosition().getX() >> 4;
		int pcz = mc.player.blockPosition().getZ() >> 4;
		for (int i = 0; i < CHUNKS_PER_TICK; i++) {
			int[] off = offsets.get(scanIndex++ % offsets.size());
			scanChunk(mc, pcx + off[0], pcz + off[1]);
		}
		// Forget chunks that slid out of radius.
		found.keySet().removeIf(key -> {
			int cx = chunkX(key), cz = chunkZ(key);
			// The eviction bound is one chunk wider than the scan ring. This keeps stepping back
			// and forth over a chunk border from dropping lists and then rescanning them. Lists in
			// that extra ring are kept but never drawn, because draw only walks offsets.
			return Math.abs(cx - pcx) > RADIUS_CHUNKS + 1 || Math.abs(cz - pcz) > RADIUS_CHUNKS + 1;
		});

		draw(mc);
	}

	private static long key(int cx, int cz) {
		// The mask stops a negative cz from sign-extending over the cx bits. For example, cx=1 and
		// cz=-1 give 0x00000001FFFFFFFF, which chunkX reads as 1 and chunkZ as -1.
		return ((long) cx << 32) | (cz & 0xFFFFFFFFL);
	}

	private static int chunkX(long key) {
		return (int) (key >> 32);
	}

	private static int chunkZ(long key) {
		return (int) key;
	}

	/** Scans one chunk column section-by-section: palette pre-check skips ore-free sections wholesale. */
	private static void scanChunk(Minecraft mc, int cx, int cz) {
		ClientLevel level = mc.level;
		// A chunk that is no longer loaded loses its list, so its outlines never outlive it.
		if (!level.hasChunk(cx, cz)) {
			found.remove(key(cx, cz));
			return;
		}
		LevelChunk chunk = level.getChunk(cx, cz);
		LevelChunkSection[] sections = chunk.getSections();
		var ores = new ArrayList<Ore>();
		for (int i = 0; i < sections.length; i++) {
			LevelChunkSection section = sections[i];
			// A false from the palette check proves the section holds no listed block, so skipping
			// it loses nothing. A true is confirmed by the full 4096-block walk.
			if (section.hasOnlyAir() || !section.getStates().maybeHas(state -> ORES.containsKey(state.getBlock()))) continue;
			// This turns a section index into the section's lowest block Y; for example, section Y
			// -4 gives -64.
			int baseY = chunk.getSectionYFromSectionIndex(i) << 4;
			for (int y = 0; y < 16; y++) {
				for (int z = 0; z < 16; z++) {
					for (int x = 0; x < 16; x++) {
						BlockState state = section.getBlockState(x, y, z);
						Integer color = ORES.get(state.getBlock());
						if (color != null) {
							ores.add(new Ore(new BlockPos((cx << 4) + x, baseY + y, (cz << 4) + z), color));
						}
					}
				}
			}
		}
		// This replaces the whole list, so mined ores vanish at the chunk's next rescan.
		found.put(key(cx, cz), ores);
	}

	/** Draws the nearest ores up to the cap. */
	private static void draw(Minecraft mc) {
		Vec3 eye = mc.player.getEyePosition();
		int drawn = 0;
		int pcx = mc.player.blockPosition().getX() >> 4;
		int pcz = mc.player.blockPosition().getZ() >> 4;
		// The cached map needs no distance sort: iterate the (already nearest-first) chunk order, collecting
		// visible ores until the cap is hit.
		outer:
		for (int[] off : offsets) {
			List<Ore> ores = found.get(key(pcx + off[0], pcz + off[1]));
			if (ores == null) continue;
			for (Ore ore : ores) {
				if (drawn >= MAX_BOXES) break outer;
				if (ore.pos().distToCenterSqr(eye) > MAX_DISTANCE_SQ) continue;
				// Masking with 0x30FFFFFF keeps the RGB and cuts an alpha of 0xFF down to 0x30 for
				// the fill.
				Gizmos.cuboid(ore.pos(), 0.002f, GizmoStyle.strokeAndFill(ore.color(), 1.5f, ore.color() & 0x30FFFFFF))
						.setAlwaysOnTop();
				drawn++;
			}
		}
	}
}
