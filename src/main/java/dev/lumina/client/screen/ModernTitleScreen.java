/*
 * Draws a dashboard-style title menu and routes clicks on the elements it draws itself. init loads
 * up to four saved servers and records when the screen first opened. extractBackground dims the
 * panorama. extractRenderState redraws every element each frame and uses the opening time for a
 * 600 ms fade and slide-in. Each drawing step adds a Hit rectangle with its action to a shared
 * list that is cleared at the start of every frame, so mouseClicked matches clicks against the
 * most recent frame's layout and passes unmatched clicks to the superclass.
 */
package dev.lumina.client.screen;

import dev.lumina.client.ui.Theme;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.SharedConstants;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * "Dashboard" style main menu (the {@code modern} UI style): a fixed icon
 * sidebar on the left (with tooltips), the logo and prominent actions in the
 * content area, the first few saved servers as rich cards, and a news panel.
 */
public class ModernTitleScreen extends LuminaTitleScreen {
    /**
     * Sidebar width in pixels; the background gradient, the nav squares and the tooltip's x
     * position are all measured from it.
     */
    private static final int SIDEBAR = 54;
    /**
     * Side of each square sidebar button; centered in the sidebar it leaves (54 - 34) / 2 = 10 px
     * on each side.
     */
    private static final int NAV = 34;

    private static final int CARD_W = 150;
    private static final int CARD_H = 46;

    /**
     * A clickable rectangle recorded while drawing; contains uses half-open bounds, so a point
     * exactly on x1 or y1 is outside and two touching rectangles never both match.
     */
    private record Hit(int x0, int y0, int x1, int y1, Runnable action) {
        boolean contains(double x, double y) {
            return x >= x0 && x < x1 && y >= y0 && y < y1;
        }
    }

    /**
     * A sidebar entry: the icon name, the translation key shown as its tooltip, and the action run
     * on click.
     */
    private record Nav(String icon, String label, Runnable action) {}

    /**
     * Rebuilt in drawing order on every frame; mouseClicked runs the first entry that contains the
     * click.
     */
    private final List<Hit> hits = new ArrayList<>();
    private final List<ServerData> servers = new ArrayList<>();
    /**
     * Zero until the first init; the intro animation measures elapsed time from it.
     */
    private long openedAt;

    @Override
    protected void init() {
        // Minecraft can call init again for the same screen, for example after a resize; keeping
        // the first timestamp stops the intro from replaying.
        if (this.openedAt == 0L) {
            this.openedAt = Util.getMillis();
        }
        // Clearing before reloading keeps repeated init calls from adding duplicates; the loop
        // stops at four entries or at the end of the saved list, whichever comes first.
        this.servers.clear();
        ServerList list = new ServerList(this.minecraft);
        list.load();
        for (int i = 0; i < list.size() && this.servers.size() < 4; i++) {
            this.servers.add(list.get(i));
        }
    }

    /**
     * Builds a fresh list on every call, which happens once per frame; the order here is the
     * top-to-bottom order of the sidebar.
     */
    private List<Nav> nav() {
        return List.of(
                new Nav("world", "menu.singleplayer", () -> this.minecraft.gui.setScreen(new SelectWorldScreen(this))),
                new Nav("server", "menu.multiplayer", this::openMultiplayer),
                new Nav("lumina", "lumina.menu.client", () -> this.minecraft.gui.setScreen(new LuminaMenuScreen(this))),
                new Nav("friends", "lumina.pause.friends", () -> this.minecraft.gui.setScreen(new FriendsScreen())),
                new Nav("settings", "menu.options", () -> this.minecraft.gui.setScreen(new OptionsScreen(this, this.minecraft.options))),
                new Nav("cloud", "lumina.menu.hosting", () -> ConfirmLinkScreen.confirmLinkNow(this, HOSTING_URL, true)));
    }

    private static final URI HOSTING_URL = URI.create("https://hosting.example/");

    /**
     * Shows the safety notice first unless the player chose to skip it; the sidebar, the join
     * button and the empty server card all use this path.
     */
    private void openMultiplayer() {
        this.minecraft.gui.setScreen(this.minecraft.options.skipMultiplayerWarning
                ? new JoinMultiplayerScreen(this) : new SafetyScreen(this));
    }

    /**
     * Parses the stored address text and starts connecting, with this screen as the parent.
     */
    private void join(ServerData server) {
        ConnectScreen.startConnecting(this, this.minecraft,
                ServerAddress.parseString(server.ip), server, false, null);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The panorama goes first; each fill after it is translucent and layers on top in draw
        // order.
        extractPanorama(graphics, partialTick);
        // Flat dim so the dashboard panels read against the panorama.
        graphics.fill(0, 0, this.width, this.height, 0x99050509);
        // A gentle left gradient lifts the content area a touch.
        Theme.horizontalGradient(graphics, SIDEBAR, 0, Math.min(this.width, SIDEBAR + 420), this.height,
                0xCC050509, 0x00050509);
        // Bottom band for the version line, slightly darker.
        graphics.fillGradient(0, this.height - 120, this.width, this.height, 0x00050509, 0xE0050509);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Clearing first ensures rectangles from an earlier layout, such as one before a resize,
        // cannot receive clicks.
        this.hits.clear();
        // t rises linearly from 0 to 1 over the first 600 ms after opening, then stays at 1.
        float t = Math.min(1.0F, (Util.getMillis() - this.openedAt) / 600.0F);
        // Cubic ease-out: at 300 ms t = 0.5, so ease = 1 - 0.125 = 0.875 and most of the motion
        // happens early.
        float ease = 1.0F - (1.0F - t) * (1.0F - t) * (1.0F - t);
        // Offset that shrinks from 14 px to 0; at 300 ms it is (int) (0.125 * 14) = 1.
        int slide = (int) ((1.0F - ease) * 14.0F);

        // ---- sidebar ----
        graphics.fill(0, 0, SIDEBAR, this.height, 0xE608080D);
        graphics.fill(SIDEBAR - 1, 0, SIDEBAR, this.height, 0x14FFFFFF);
        Theme.icon(graphics, "lumina", 16, 14, 22, Theme.withAlpha(Theme.VIOLET_LIGHT, ease));

        // Tooltip key and row top of whichever sidebar button is under the mouse; null means no
        // tooltip is drawn.
        String hovered = null;
        int hoveredY = 0;
        // Rows advance NAV + 6 = 40 px, so the six entries occupy y 52 to 286.
        int ny = 52;
        for (Nav n : nav()) {
            int nx = (SIDEBAR - NAV) / 2;
            boolean hover = mouseX >= nx && mouseX < nx + NAV && mouseY >= ny && mouseY < ny + NAV;
            if (hover) {
                Theme.panel(graphics, nx, ny, nx + NAV, ny + NAV, 0x308B5CF6);
                Theme.ring(graphics, nx, ny, nx + NAV, ny + NAV, 0x668B5CF6);
                hovered = n.label();
                hoveredY = ny;
            }
            Theme.icon(graphics, n.icon(), nx + 9, ny + 9, 16,
                    Theme.withAlpha(hover ? Theme.TEXT : Theme.TEXT_MUTED, ease));
            // The rectangle is recorded whether or not the button is hovered.
            hits.add(new Hit(nx, ny, nx + NAV, ny + NAV, n.action()));
            ny += NAV + 6;
        }
        // Quit pinned to the bottom.
        int qy = this.height - NAV - 12;
        int qx = (SIDEBAR - NAV) / 2;
        boolean quitHover = mouseX >= qx && mouseX < qx + NAV && mouseY >= qy && mouseY < qy + NAV;
        if (quitHover) {
            Theme.panel(graphics, qx, qy, qx + NAV, qy + NAV, 0x30F87171);
        }
        Theme.icon(graphics, "power", qx + 9, qy + 9, 16, quitHover ? Theme.RED : Theme.TEXT_DIM);
        // Stops the client directly, without a confirmation screen.
        hits.add(new Hit(qx, qy, qx + NAV, qy + NAV, this.minecraft::stop));
        // Checked after the nav loop, so hovering quit replaces any nav tooltip key.
        if (quitHover) {
            hovered = "menu.quit";
            hoveredY = qy;
        }

        // ---- user chip (top-right) ----
        Component player = Theme.ui(this.minecraft.getUser().getName());
        // Chip width is the name width plus 30 px for the icon and padding; the right edge stays
        // 14 px from the window edge.
        int pw = Theme.width(player) + 30;
        int px = this.width - pw - 14;
        int py = 12;
        Theme.panel(graphics, px, py, px + pw, py + 20, 0xCC10101A);
        Theme.ring(graphics, px, py, px + pw, py + 20, Theme.BORDER);
        Theme.icon(graphics, "user", px + 7, py + 4, 12, Theme.VIOLET_LIGHT);
        Theme.text(graphics, player, px + 23, py + 6, Theme.TEXT);

        // Switch back to the classic look (Minecraft's own title screen).
        Component style = Theme.ui(Component.translatable("lumina.style.modern_short"));
        int sw = Theme.width(style) + 16;
        // The style toggle sits 6 px left of the user chip, so its position follows the length of
        // the player name.
        int sx = px - sw - 6;
        boolean styleHover = mouseX >= sx && mouseX < sx + sw && mouseY >= py && mouseY < py + 20;
        Theme.panel(graphics, sx, py, sx + sw, py + 20, styleHover ? 0x408B5CF6 : 0x8010101A);
        Theme.ring(graphics, sx, py, sx + sw, py + 20, Theme.BORDER);
        Theme.text(graphics, style, sx + 8, py + 6, styleHover ? Theme.TEXT : Theme.TEXT_MUTED);
        hits.add(new Hit(sx, py, sx + sw, py + 20, () -> {
            // Writes the classic style to the config and saves it before opening the vanilla title
            // screen.
            dev.lumina.client.LuminaClient.config().uiStyle = "classic";
            dev.lumina.client.LuminaClient.config().save();
            this.minecraft.gui.setScreen(new TitleScreen());
        }));

        // ---- logo + actions ----
        int x = SIDEBAR + 34;
        // Roughly centered on mid-height but never above y = 44; subtracting slide starts the
        // block 14 px higher so it settles downward into place.
        int y = Math.max(44, this.height / 2 - 92) - slide;
        // Copies a 240x60 region from the top-left of a 512x128 texture, drawn 6 px left of the
        // content column.
        graphics.blit(RenderPipelines.GUI_TEXTURED, LOGO, x - 6, y, 0.0F, 0.0F, 240, 60, 512, 128, 512, 128);
        Theme.text(graphics, Theme.ui(Component.translatable("lumina.menu.tagline")), x, y + 62,
                Theme.withAlpha(Theme.TEXT_MUTED, ease));

        // Both buttons are 158 px wide with an 8 px gap (166 - 158).
        int by = y + 82;
        bigButton(graphics, x, by, 158, "play", Component.translatable("lumina.modern.play_world"),
                true, mouseX, mouseY, () -> this.minecraft.gui.setScreen(new SelectWorldScreen(this)));
        bigButton(graphics, x + 166, by, 158, "server", Component.translatable("lumina.modern.join_server"),
                false, mouseX, mouseY, this::openMultiplayer);

        // ---- saved servers ----
        int sy = this.height - CARD_H - 34;
        // The card row sits 34 px above the bottom, clear of the version line; its heading sits 12
        // px above the cards.
        Theme.small(graphics, Theme.bold(Component.translatable("lumina.modern.servers")),
                x, sy - 12, Theme.withAlpha(Theme.TEXT_DIM, ease), 0.8F);
        int cx = x;
        // With the news panel shown the limit is 210 px from the right edge, just left of the
        // panel that starts 194 px in; otherwise it is 14 px.
        int maxRight = this.width - (this.width > 620 ? 210 : 14);
        for (ServerData server : this.servers) {
            // Cards that would cross maxRight are dropped rather than wrapped: at width 854, x =
            // 88 and maxRight = 644 give cards at 88, 246 and 404, and the fourth (562 + 150 =
            // 712) is skipped.
            if (cx + CARD_W > maxRight) {
                break;
            }
            serverCard(graphics, cx, sy, server, mouseX, mouseY);
            cx += CARD_W + 8;
        }
        // No card advanced cx here, so the placeholder sits at x.
        if (this.servers.isEmpty()) {
            serverCardEmpty(graphics, cx, sy, mouseX, mouseY);
        }

        // ---- news panel (right) ----
        if (this.width > 620) {
            // The panel runs from 194 to 14 px from the right edge, so it is 180 px wide and 112
            // px tall.
            int nx0 = this.width - 194;
            int nx1 = this.width - 14;
            int ny0 = Math.max(44, this.height / 2 - 70);
            int ny1 = ny0 + 112;
            Theme.panel(graphics, nx0, ny0, nx1, ny1, 0xCC10101A);
            Theme.ring(graphics, nx0, ny0, nx1, ny1, Theme.BORDER);
            Theme.icon(graphics, "bolt", nx0 + 10, ny0 + 10, 12, Theme.YELLOW);
            Theme.text(graphics, Theme.bold(Component.translatable("lumina.modern.news",
                    dev.lumina.client.LuminaClient.version())), nx0 + 27, ny0 + 11, Theme.TEXT);
            // The translated text holds every bullet item separated by pipe characters; the regex
            // escape is required because a bare pipe means alternation.
            String[] lines = Component.translatable("lumina.modern.news_lines").getString().split("\\|");
            int ly = ny0 + 30;
            for (String line : lines) {
                Theme.dot(graphics, nx0 + 13, ly + 4, 3, Theme.VIOLET_LIGHT);
                // Wraps each item to the panel width minus 30 px for the bullet and padding; each
                // wrapped line takes 10 px, and each item gets 3 px more.
                for (FormattedCharSequence part : this.font.split(Theme.ui(line), nx1 - nx0 - 30)) {
                    graphics.text(this.font, part, nx0 + 20, ly, Theme.TEXT_MUTED, false);
                    ly += 10;
                }
                ly += 3;
            }
        }

        // ---- bottom version line / credit ----
        String version = "Minecraft " + SharedConstants.getCurrentVersion().name()
                + "  \u00b7  Lumina " + dev.lumina.client.LuminaClient.version();
        Theme.text(graphics, Theme.ui(version), x, this.height - 14, Theme.TEXT_DIM);
        Component author = Theme.ui(Component.translatable("lumina.menu.author", "author.example"));
        // Right-aligned 12 px from the window edge, on the same baseline as the version line.
        Theme.text(graphics, author, this.width - Theme.width(author) - 12, this.height - 14, Theme.TEXT_DIM);

        // ---- sidebar tooltip (drawn last, on top) ----
        if (hovered != null) {
            // Drawn after everything else so it covers the content area; it sits just right of the
            // sidebar, 8 px below the hovered row's top.
            Component label = Theme.bold(Component.translatable(hovered));
            int lw = Theme.width(label) + 14;
            int lx = SIDEBAR + 6;
            int ly = hoveredY + 8;
            Theme.panel(graphics, lx, ly, lx + lw, ly + 18, 0xF014141F);
            Theme.ring(graphics, lx, ly, lx + lw, ly + 18, 0x668B5CF6);
            Theme.text(graphics, label, lx + 7, ly + 5, Theme.TEXT);
        }
    }

    /** A primary (gradient) or secondary (glass) large call-to-action button. */
    private void bigButton(GuiGraphicsExtractor graphics, int x, int y, int w, String icon,
                           Component label, boolean primary, int mouseX, int mouseY, Runnable action) {
        int h = 28;
        boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        if (primary) {
            // The gradient is inset 2 px on each side within the outer ring.
            Theme.horizontalGradient(graphics, x + 2, y, x + w - 2, y + h,
                    hover ? Theme.VIOLET : 0xFF7C3AED, hover ? Theme.CYAN : 0xFF0891B2);
            Theme.ring(graphics, x, y, x + w, y + h, 0x55FFFFFF);
        } else {
            Theme.panel(graphics, x, y, x + w, y + h, hover ? 0xE022202F : 0xCC14141F);
            Theme.ring(graphics, x, y, x + w, y + h, hover ? 0x998B5CF6 : Theme.BORDER);
        }
        Component text = Theme.bold(label);
        // Content width is 20 px for the 14 px icon and its gap plus the label width; centering
        // that sum keeps the icon and label together.
        int tw = 20 + Theme.width(text);
        int tx = x + (w - tw) / 2;
        Theme.icon(graphics, icon, tx, y + 7, 14, Theme.TEXT);
        Theme.text(graphics, text, tx + 20, y + 10, Theme.TEXT);
        // Each call adds a hit, so this must only run while drawing a frame, after hits has been
        // cleared.
        hits.add(new Hit(x, y, x + w, y + h, action));
    }

    private void serverCard(GuiGraphicsExtractor graphics, int x, int y, ServerData server, int mouseX, int mouseY) {
        boolean hover = mouseX >= x && mouseX < x + CARD_W && mouseY >= y && mouseY < y + CARD_H;
        Theme.panel(graphics, x, y, x + CARD_W, y + CARD_H, hover ? 0xE61C1A2C : 0xCC10101A);
        Theme.ring(graphics, x, y, x + CARD_W, y + CARD_H, hover ? 0x998B5CF6 : Theme.BORDER);
        // A deterministic color for the server's avatar badge.
        int color = 0xFF000000 | Mth.hsvToRgb((server.name.hashCode() & 0xFFFF) / 65535.0F, 0.5F, 0.95F);
        Theme.dot(graphics, x + 18, y + CARD_H / 2, 22, Theme.withAlpha(color, 0.25F));
        // An empty name shows "?" instead of taking a first character that does not exist.
        Component letter = Theme.bold(server.name.isEmpty() ? "?" : server.name.substring(0, 1).toUpperCase());
        Theme.text(graphics, letter, x + 18 - Theme.width(letter) / 2, y + CARD_H / 2 - 4, color);
        Theme.text(graphics, Theme.fit(server.name, CARD_W - 44, 1.0F, true), x + 34, y + 11, Theme.TEXT);
        // Hovering replaces the address line with a join prompt.
        Component sub = hover ? Theme.ui(Component.translatable("lumina.modern.join"))
                : Theme.fit(server.ip, CARD_W - 18, 0.8F, false);
        Theme.small(graphics, sub, x + 34, y + 25, hover ? Theme.VIOLET_PALE : Theme.TEXT_DIM, 0.8F);
        // The lambda captures this card's server, so each card joins its own entry.
        hits.add(new Hit(x, y, x + CARD_W, y + CARD_H, () -> join(server)));
    }

    private void serverCardEmpty(GuiGraphicsExtractor graphics, int x, int y, int mouseX, int mouseY) {
        boolean hover = mouseX >= x && mouseX < x + CARD_W && mouseY >= y && mouseY < y + CARD_H;
        Theme.roundedOutline(graphics, x, y, x + CARD_W, y + CARD_H, hover ? 0x998B5CF6 : 0x33FFFFFF);
        Component add = Theme.ui(Component.translatable("lumina.modern.add_server"));
        Theme.text(graphics, add, x + (CARD_W - Theme.width(add)) / 2, y + CARD_H / 2 - 4,
                hover ? Theme.TEXT : Theme.TEXT_DIM);
        hits.add(new Hit(x, y, x + CARD_W, y + CARD_H, this::openMultiplayer));
    }

    /** Route our own click targets, fall through to vanilla widgets elsewhere. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only events whose button() is 1 are checked against the recorded hits; every other
        // event, and any click that misses every hit, goes to the superclass.
        if (event.button() == 1) {
            // Iterates a copy in drawing order; the first hit containing the point plays the click
            // sound, runs its action and consumes the event.
            for (Hit hit : List.copyOf(hits)) {
                if (hit.contains(event.x(), event.y())) {
                    this.minecraft.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance
                            .forUI(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    hit.action().run();
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Returns the screen's own list rather than a copy.
     */
    public @Nullable List<ServerData> servers() {
        return this.servers;
    }
}
