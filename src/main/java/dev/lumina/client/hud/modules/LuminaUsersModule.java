/*
 * Lists the players the server reports as running the client, with staff first, in up to six rows
 * plus one overflow row. The panel is visible only while the server link is connected. While it is
 * not, card returns null unless it is building a preview, which gets sample rows.
 */
package dev.lumina.client.hud.modules;

import static dev.lumina.client.hud.modules.TargetModule.t;

import dev.lumina.client.hud.PanelModule;
import dev.lumina.client.net.LuminaServer;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;

import org.jspecify.annotations.Nullable;

/**
 * Shows which players run Lumina and with what rank, as reported by {@link LuminaServer}.
 */
public class LuminaUsersModule extends PanelModule {
    private static final int MAX_ROWS = 6;

    public LuminaUsersModule() {
        super("lumina_users", true, 0.995f, 0.09f);
    }

    @Override
    public boolean visible() {
        return LuminaServer.connected();
    }

    @Override
    protected @Nullable Card card(boolean preview) {
        if (!LuminaServer.connected()) {
            if (!preview) return null;
            return new Card(null, t("lumina.users.title"), "LuminaServer 0.1.0", "3", null, List.of(
                    new Row("Admin", "ADMIN", Theme.YELLOW),
                    new Row("Moderator", "ADMIN", Theme.YELLOW),
                    new Row("Gracz", "", Theme.TEXT)));
        }
        ClientPacketListener connection = mc().getConnection();
        List<UUID> users = new ArrayList<>(LuminaServer.luminaUsers());
        // Sorting on the negated staff flag puts staff first, because false sorts before true.
        // Ties are ordered by UUID string, so the order stays the same from one frame to the next.
        users.sort(Comparator.comparing((UUID id) -> !LuminaServer.isStaff(id))
                .thenComparing(UUID::toString));

        List<Row> rows = new ArrayList<>();
        for (UUID id : users) {
            if (rows.size() >= MAX_ROWS) {
                break;
            }
            // Without a connection or a tab-list entry, the name falls back to the first 8
            // characters of the UUID string.
            PlayerInfo info = connection != null ? connection.getPlayerInfo(id) : null;
            String name = info != null ? info.getProfile().name() : id.toString().substring(0, 8);
            boolean staff = LuminaServer.isStaff(id);
            LuminaServer.Rank rank = LuminaServer.rankOf(id);
            if (rank != null) {
                // A known rank takes precedence over the staff flag. Its colour is forced to full
                // alpha by ORing it with 0xFF000000.
                rows.add(new Row(name, rank.name(), 0xFF000000 | rank.color()));
            } else {
                rows.add(new Row(name, staff ? "ADMIN" : "",
                        staff ? Theme.YELLOW : Theme.TEXT));
            }
        }
        // For example, 9 users give six rows plus a "…" row showing "+3", while the header count
        // still shows all 9.
        if (users.size() > MAX_ROWS) {
            rows.add(Row.of("…", "+" + (users.size() - MAX_ROWS)));
        }
        return new Card(null, t("lumina.users.title"),
                "LuminaServer " + LuminaServer.serverVersion(),
                String.valueOf(users.size()), null, rows);
    }
}
