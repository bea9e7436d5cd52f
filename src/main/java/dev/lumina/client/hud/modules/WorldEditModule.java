/*
 * Summarises the WorldEdit selection held by WorldEditCui, re-reading it on every card call. The
 * card lists both corners, the polygon point count for polygon2d selections, the centre, the block
 * count, and a width×height×depth chip. With no selection it returns a sample card in preview and
 * null otherwise.
 */
package dev.lumina.client.hud.modules;

import dev.lumina.client.hud.PanelModule;
import dev.lumina.client.ui.Theme;
import dev.lumina.client.worldedit.WorldEditCui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** The current WorldEdit selection: its corners, centre, block count and size. */
public class WorldEditModule extends PanelModule {
  private @Nullable ItemStack icon;

  public WorldEditModule() {
    super("worldedit", true, 0.995f, 0.50f);
  }

  @Nullable @Override
  protected Card card(boolean preview) {
    // The icon is only created and shown while a world is loaded.
    boolean inWorld = mc().level != null;
    // The axe stack is made once, the first time a world is loaded, and reused after that.
    if (inWorld && icon == null) icon = new ItemStack(Items.WOODEN_AXE);
    ItemStack cardIcon = inWorld ? icon : null;
    if (!WorldEditCui.hasSelection()) {
      if (!preview) return null;
      return new Card(cardIcon, t("lumina.we.title"), "cuboid", "7×4×7", null, List.of(
          new Row("Pos 1", "120  64  -40", Theme.GREEN),
          new Row("Pos 2", "126  67  -34", Theme.CYAN),
          Row.of(t("lumina.we.blocks"), "196")));
    }

    List<Row> rows = new ArrayList<>();
    BlockPos p1 = WorldEditCui.pos1();
    BlockPos p2 = WorldEditCui.pos2();
    // An unset corner shows a dash while the other corner is still listed.
    rows.add(new Row("Pos 1", p1 == null ? "—" : p1.getX() + "  " + p1.getY() + "  " + p1.getZ(), Theme.GREEN));
    rows.add(new Row("Pos 2", p2 == null ? "—" : p2.getX() + "  " + p2.getY() + "  " + p2.getZ(), Theme.CYAN));
    if (WorldEditCui.type().equals("polygon2d")) {
      rows.add(Row.of(t("lumina.we.points"), String.valueOf(
          WorldEditCui.polygonPoints())));
    }

    Vec3 center = WorldEditCui.center();
    if (center != null) {
      rows.add(new Row(t("lumina.we.center"),
          fmt(center.x) + "  " + fmt(center.y) + "  " + fmt(center.z), Theme.YELLOW));
    }
    long volume = WorldEditCui.volume();
    rows.add(Row.of(t("lumina.we.blocks"),
        volume < 0 ? "—" : String.format(Locale.ROOT, "%,d", volume).replace(',', ' ')));
    int[] size = WorldEditCui.size();
    // A null size leaves the chip empty.
    String chip = size == null ? null : size[0] + "×" + size[1] + "×" + size[2];

    return new Card(cardIcon, t("lumina.we.title"), WorldEditCui.type(),
        chip, null, rows);
  }

  private static String fmt(double v) {
    // Whole values drop the decimal and others keep one, so 64.0 gives "64" and 64.5 gives "64.5".
    return v == Math.floor(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.1f", v);
  }

  /**
   * A single-argument shortcut to TargetModule.t, with no format arguments.
   */
  private static String t(String key) {
    return TargetModule.t(key);
  }
}
