/*
 * Warns about explosives near the player. nearby gathers primed TNT and TNT minecarts in a box
 * around the player and sorts them nearest first. card turns that list into counts, the nearest
 * distance and position, and the shortest fuse. A world with no TNT hides the panel even in
 * preview; the sample card appears only without a player. nearby and seconds are public and
 * static, so they can be called without an instance.
 */
package dev.lumina.client.hud.modules;

import dev.lumina.client.hud.PanelModule;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.vehicle.minecart.MinecartTNT;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/** Primed TNT and TNT minecarts near the player. */
public class TntModule extends PanelModule {
  public static final double RADIUS = 96.0;

  /** Created lazily once a world is loaded. */
  private @Nullable ItemStack icon;

  public TntModule() {
    super("tnt", true, 0.995f, 0.19f);
  }

  /** TNT entities within {@link #RADIUS} of the player, nearest first. */
  public static List<Entity> nearby(Minecraft mc) {
    if (mc.level == null || mc.player == null) return List.of();
    // inflate grows the box by RADIUS on every side, so this is a cube; corner entities farther
    // than 96 blocks away are still included.
    AABB box = mc.player.getBoundingBox().inflate(RADIUS);
    // Copied into an ArrayList so the sort below works on a mutable list.
    List<Entity> list = new ArrayList<>(mc.level.getEntities(
        (Entity) null, box, e -> e instanceof PrimedTnt || e instanceof MinecartTNT));
    // Squared distance gives the same order as true distance without a square root per entity.
    list.sort(Comparator.comparingDouble(e -> e.distanceToSqr(mc.player)));
    return list;
  }

  @Nullable @Override
  protected Card card(boolean preview) {
    Minecraft mc = mc();
    if (mc.player == null) {
      if (!preview) return null;
      return new Card(null, TargetModule.t("lumina.tnt.title"), TargetModule.t("lumina.tnt.subtitle", (int) RADIUS),
          "12", null, List.of(
              new Row(TargetModule.t("lumina.tnt.nearest"), "8.4 m", Theme.YELLOW),
              new Row(TargetModule.t("lumina.tnt.soonest"), "1.2 s", Theme.RED)));
    }

    List<Entity> tnt = nearby(mc);
    // In a world with no TNT nearby, null is returned whatever the preview flag.
    if (tnt.isEmpty()) return null;

    long primed = tnt.stream().filter(e -> e instanceof PrimedTnt).count();
    // The list is sorted, so its first element is the nearest entity of either kind.
    Entity nearest = tnt.getFirst();
    // Only primed TNT has a fuse. With only minecarts this gives -1, which skips the soonest row.
    int soonest = tnt.stream().filter(e -> e instanceof PrimedTnt)
        .mapToInt(e -> ((PrimedTnt) e).getFuse()).min().orElse(-1);
    double dist = Math.sqrt(nearest.distanceToSqr(mc.player));

    List<Row> rows = new ArrayList<>();
    rows.add(new Row(TargetModule.t("lumina.tnt.primed"), String.valueOf(primed),
        primed > 0 ? Theme.RED : Theme.TEXT));
    // Minecarts are counted as the total minus the primed count, and the row appears only when
    // there is at least one.
    if (tnt.size() > primed) {
      rows.add(Row.of(TargetModule.t("lumina.tnt.minecarts"), String.valueOf(tnt.size() - primed)));
    }
    rows.add(new Row(TargetModule.t("lumina.tnt.nearest"), String.format("%.1f m", dist),
        dist < 8 ? Theme.RED : dist < 16 ? Theme.YELLOW : Theme.TEXT));
    rows.add(Row.of(TargetModule.t("lumina.tnt.position"),
        nearest.getBlockX() + " " + nearest.getBlockY() + " " + nearest.getBlockZ()));
    if (soonest >= 0) {
      rows.add(new Row(TargetModule.t("lumina.tnt.soonest"), seconds(soonest),
          soonest < 20 ? Theme.RED : Theme.YELLOW));
    }

    // Created on first use with a player present and reused afterwards.
    if (icon == null) icon = new ItemStack(Items.TNT);
    return new Card(icon, TargetModule.t("lumina.tnt.title"), TargetModule.t("lumina.tnt.subtitle", (int) RADIUS),
        String.valueOf(tnt.size()), null, rows);
  }

  /** Fuse ticks as seconds, one decimal. */
  public static String seconds(int fuseTicks) {
    // Divides by 20 ticks per second, so 24 ticks gives "1.2 s".
    return String.format("%.1f s", fuseTicks / 20f);
  }
}
