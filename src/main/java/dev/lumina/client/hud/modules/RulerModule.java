/*
 * Shows ruler points A and B. The panel appears once A is set. With B also set, it adds the box
 * size, the block count and the straight-line distance as the chip. Without B, the subtitle
 * prompts for B and the chip stays null.
 */
package dev.lumina.client.hud.modules;

import static dev.lumina.client.hud.modules.TargetModule.t;

import dev.lumina.client.build.Ruler;
import dev.lumina.client.hud.PanelModule;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;

import org.jspecify.annotations.Nullable;

/**
 * Points A/B of the {@link Ruler} with their size, block count and distance.
 */
public class RulerModule extends PanelModule {
    public RulerModule() {
        super("ruler", true, 0.005f, 0.97f);
    }

    @Override
    public boolean visible() {
        return Ruler.a() != null;
    }

    @Override
    protected @Nullable Card card(boolean preview) {
        BlockPos a = Ruler.a();
        BlockPos b = Ruler.b();
        if (a == null) {
            if (!preview) return null;
            return new Card(null, t("lumina.ruler.title"), t("lumina.ruler.hint"), "12.37", null,
                    List.of(new Row("A", "0  64  0", Theme.YELLOW),
                            new Row("B", "8  70  -9", 0xFFF97316),
                            Row.of(t("lumina.ruler.size"), "9 × 7 × 10"),
                            Row.of(t("lumina.we.blocks"), "630")));
        }
        List<Row> rows = new ArrayList<>();
        rows.add(new Row("A", a.getX() + "  " + a.getY() + "  " + a.getZ(), Theme.YELLOW));
        String chip = null;
        if (b != null) {
            rows.add(new Row("B", b.getX() + "  " + b.getY() + "  " + b.getZ(), 0xFFF97316));
            int[] s = Ruler.size();
            rows.add(Row.of(t("lumina.ruler.size"), s[0] + " × " + s[1] + " × " + s[2]));
            // The product is taken as a long so large boxes cannot overflow int; 5000 × 300 × 5000
            // is 7 500 000 000. Grouping commas are then replaced with spaces.
            rows.add(Row.of(t("lumina.we.blocks"),
                    String.format(Locale.ROOT, "%,d", (long) s[0] * s[1] * s[2])
                            .replace(',', ' ')));
            // Locale.ROOT keeps the decimal separator a dot, so 12.374 shows as 12.37.
            chip = String.format(Locale.ROOT, "%.2f", Ruler.distance());
        }
        return new Card(null, t("lumina.ruler.title"),
                t(b == null ? "lumina.ruler.pick_b" : "lumina.ruler.distance"), chip, null, rows);
    }
}
