/*
 * Draws each server region, when permitted and enabled in the config, as an in-world wireframe
 * with a label, rebuilding the gizmos every client tick. Each region is drawn as a prism when it
 * is a polygon with at least three points, and as a filled box otherwise. The colour comes from
 * color(), which the replay view also uses to tint tracked players.
 */
package dev.lumina.client.build;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.net.LuminaServer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the server's named regions as wireframes with labels using the
 * vanilla gizmos (gated by the {@code regions} permission).
 */
public final class RegionsView {
    /**
     * Number of region labels drawn on the last tick; reset to zero on every tick, including ticks
     * where the preview is switched off.
     */
    public static int drawn;

    private RegionsView() {}

    public static boolean available() {
        return LuminaServer.permissions().regions();
    }

    /** A stable color per region derived from its id. */
    public static int color(String id) {
        // The low 16 bits of the hash are scaled to a hue in 0..1, so the same id always gets the
        // same colour; for example, a masked value of 32768 gives a hue of about 0.5.
        float hue = (id.hashCode() & 0xffff) / 65535f;
        return 0xFF000000 | Mth.hsvToRgb(hue, 0.55f, 1.0f);
    }

    public static void tick(Minecraft mc) {
        // Without a player, or without the permission, nothing is requested and drawn keeps its
        // last value.
        if (mc.player == null || !available()) return;
        LuminaServer.requestRegions();
        drawn = 0;
        if (!LuminaClient.config().regionsPreview) return;

        for (LuminaServer.Region r : LuminaServer.regions()) {
            int color = color(r.id());
            float width = r.inside() ? 3f : 1.8f;
            // The fill keeps the RGB of the outline but swaps in a low alpha, which is stronger
            // when the player is inside the region.
            int fill = (r.inside() ? 24 : 10) << 24 | (color & 0xFFFFFF);
            // Region bounds are inclusive block coordinates, so one is added to reach the top face
            // of the highest block.
            int top = r.max()[1] + 1;

            if (r.type().equals("polygon") && r.points().size() > 2) {
                for (int i = 0; i < r.points().size(); i++) {
                    int[] a = r.points().get(i);
                    int[] b = r.points().get((i + 1) % r.points().size());
                    // Polygon points are x/z pairs, and the +0.5 puts each corner at a block
                    // centre; each point draws a bottom edge, a top edge and a vertical post to
                    // the next point, wrapping back to the first.
                    Vec3 a0 = new Vec3(a[0] + 0.5, r.min()[1], a[1] + 0.5);
                    Vec3 b0 = new Vec3(b[0] + 0.5, r.min()[1], b[1] + 0.5);
                    Gizmos.line(a0, b0, color, width).setAlwaysOnTop();
                    Gizmos.line(a0.add(0, top - r.min()[1], 0), b0.add(0, top - r.min()[1], 0), color, width).setAlwaysOnTop();
                    Gizmos.line(a0, a0.add(0, top - r.min()[1], 0), color, width * 0.7f).setAlwaysOnTop();
                }
            } else {
                // Adding one to the max corners covers the last block; min x 0 and max x 4 give a
                // box from 0 to 5, which is five blocks wide.
                AABB bounds = new AABB(r.min()[0], r.min()[1], r.min()[2], r.max()[0] + 1, top, r.max()[2] + 1);
                Gizmos.cuboid(bounds, GizmoStyle.fill(fill));
                Gizmos.cuboid(bounds, GizmoStyle.stroke(color, width)).setAlwaysOnTop();
            }

            int cx = (r.min()[0] + r.max()[0]) / 2;
            int cz = (r.min()[2] + r.max()[2]) / 2;
            // The label follows the player's height plus two, kept between the region's floor and
            // its top, and sits at the integer midpoint of the x/z bounds.
            int y = Mth.clamp(mc.player.blockPosition().getY() + 2, r.min()[1], top);
            drawn++;
            Gizmos.billboardTextOverBlock(r.id() + "  (" + r.priority() + ")", new BlockPos(cx, y, cz), 0, color, 0.9f);
        }
    }
}
