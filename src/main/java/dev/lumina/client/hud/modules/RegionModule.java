/*
 * From the regions the server reports as containing the player, picks the one with the highest
 * priority. It lists that region's owners, member count, parent and first flags, plus how many
 * other containing regions there are. The panel is visible only when the regions view is available
 * and at least one region contains the player.
 */
package dev.lumina.client.hud.modules;

import static dev.lumina.client.hud.modules.TargetModule.t;

import dev.lumina.client.build.RegionsView;
import dev.lumina.client.hud.PanelModule;
import dev.lumina.client.net.LuminaServer;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * The highest-priority WorldGuard region the player stands in, with owners, members, parent and
 * the first flags.
 */
public class RegionModule extends PanelModule {
    private static final int MAX_FLAGS = 5;

    public RegionModule() {
        super("region", true, 0.005f, 0.92f);
    }

    @Override
    public boolean visible() {
        return RegionsView.available() && LuminaServer.regions().stream().anyMatch(LuminaServer.Region::inside);
    }

    @Override
    protected @Nullable Card card(boolean preview) {
        // r is null when no reported region contains the player. That leads to a null card, or
        // sample rows in a preview.
        LuminaServer.Region r = LuminaServer.regions().stream()
                .filter(LuminaServer.Region::inside)
                .max(Comparator.comparingInt(LuminaServer.Region::priority))
                .orElse(null);
        if (r == null) {
            if (!preview) return null;
            return new Card(null, "spawn", "WorldGuard · cuboid", "prio 10", null, List.of(
                    Row.of(t("lumina.region.owners"), "Admin"),
                    new Row("pvp", "DENY", Theme.RED),
                    new Row("build", "DENY", Theme.RED)));
        }
        List<Row> rows = new ArrayList<>();
        if (!r.owners().isEmpty()) {
            rows.add(Row.of(t("lumina.region.owners"), String.join(", ", r.owners())));
        }
        if (r.members() > 0) {
            rows.add(Row.of(t("lumina.region.members"), String.valueOf(r.members())));
        }
        if (r.parent() != null) {
            rows.add(Row.of(t("lumina.region.parent"), r.parent()));
        }
        int n = 0;
        for (var flag : r.flags().entrySet()) {
            // The counter increments before the check, so the first five entries in map iteration
            // order are shown and the loop stops at the sixth.
            if (n++ >= MAX_FLAGS) {
                break;
            }
            String v = flag.getValue();
            // DENY is red and ALLOW is green, ignoring case. Values longer than 24 characters are
            // cut to 23 plus an ellipsis, so a 30-character value shows as 24 characters.
            int color = v.equalsIgnoreCase("DENY") ? Theme.RED
                    : v.equalsIgnoreCase("ALLOW") ? Theme.GREEN : Theme.TEXT;
            rows.add(new Row(flag.getKey(), v.length() > 24 ? v.substring(0, 23) + "…" : v, color));
        }
        // Counts the other containing regions, excluding the chosen one by identity.
        long others = LuminaServer.regions().stream().filter(x -> x.inside() && x != r).count();
        if (others > 0) {
            rows.add(Row.of(t("lumina.region.others"), String.valueOf(others)));
        }
        return new Card(null, r.id(), "WorldGuard · " + r.type(),
                "prio " + r.priority(), null, rows);
    }
}
