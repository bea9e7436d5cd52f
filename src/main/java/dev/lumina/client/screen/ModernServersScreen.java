/*
 * Draws the multiplayer menu and keeps its server data live while it is open. Each frame,
 * content() lays out saved rows and LAN rows. Every saved row that is drawn calls ping(), which
 * hands servers still in INITIAL state to a shared thread pool, and the ping callbacks update the
 * same ServerData objects the rows read. tick() polls the LAN detector and advances the pinger.
 * Favicons are cached per ServerData in two maps and released in removed(). The dialog fields
 * (dialog, editing, packStatus, nameBox, ipBox) are set by openDialog(), drawn by overlay(),
 * applied by submit() and cleared by closeDialog().
 */
package dev.lumina.client.screen;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.mojang.blaze3d.platform.NativeImage;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.ui.Theme;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.SharedConstants;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.multiplayer.ServerStatusPinger;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.server.LanServer;
import net.minecraft.client.server.LanServerDetection;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.EventLoopGroupHolder;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Util;

import org.joml.Matrix3x2fStack;
import org.jspecify.annotations.Nullable;

/**
 * Multiplayer screen: saved server list with live pings and favicons, LAN
 * discovery, a details panel for the selected server, and add/edit/direct
 * connect dialogs.
 */
public class ModernServersScreen extends ModernBase {
    /**
     * Each list entry advances the layout by ROW_H + ROW_GAP = 50 px, so scroll and content-height
     * arithmetic are all in steps of 50 plus the 18 px LAN header.
     */
    private static final int ROW_H = 44;
    private static final int ROW_GAP = 6;
    private static final int PANEL_W = 200;

    private enum Dialog { ADD, EDIT, DIRECT }

    private static final Identifier UNKNOWN_ICON =
            Identifier.withDefaultNamespace("textures/misc/unknown_server.png");
    /**
     * The pool is static, so every instance of this screen shares it. Its five daemon threads do
     * not keep the JVM alive, and ping work submitted by an instance that has since closed still
     * runs there.
     */
    private static final ExecutorService PINGER_POOL = Executors.newFixedThreadPool(5,
            new ThreadFactoryBuilder().setNameFormat("Lumina Pinger #%d").setDaemon(true).build());

    private final ServerStatusPinger pinger = new ServerStatusPinger();
    private ServerList servers;
    /**
     * A key mapped to null means "checked, no usable favicon". containsKey tells that apart from
     * "never checked".
     */
    private final Map<ServerData, FaviconTexture> icons = new HashMap<>();
    /**
     * Holds the icon byte array last seen for each server, so icon() can tell when getIconBytes()
     * changes and re-upload only then.
     */
    private final Map<ServerData, byte[]> iconBytes = new HashMap<>();
    private LanServerDetection.LanServerList lanList;
    private LanServerDetection.@Nullable LanServerDetector lanDetector;
    /**
     * Stays empty until tick() receives a LAN list from the detector.
     */
    private List<LanServer> lan = List.of();

    private @Nullable ServerData selected;
    private int scroll;
    /**
     * Last row clicked and when, used by the 300 ms double-click join in row().
     */
    private @Nullable ServerData lastClick;
    private long lastClickAt;

    private @Nullable Dialog dialog;
    /**
     * The existing entry an EDIT dialog changes in place; null for ADD and DIRECT.
     */
    private @Nullable ServerData editing;
    private ServerData.ServerPackStatus packStatus = ServerData.ServerPackStatus.PROMPT;
    /**
     * Both are null while no dialog is open; nameBox is also null in the DIRECT dialog.
     */
    private @Nullable EditBox nameBox, ipBox;

    public ModernServersScreen(@Nullable Screen parent) {
        super(Component.translatable("multiplayer.title"), parent);
    }

    @Override
    protected void init() {
        super.init();
        // init() runs again on resize and whenever this instance is shown again (for example after
        // the delete confirmation). The list is therefore loaded and the first entry selected only
        // once per instance.
        if (this.servers == null) {
            this.servers = new ServerList(this.minecraft);
            this.servers.load();
            if (this.servers.size() > 0) this.selected = this.servers.get(0);
        }
        for (int i = 0; i < this.servers.size(); ++i) {
            if (this.servers.get(i).state() == ServerData.State.PINGING) {
                // The screen may have been closed mid-ping: re-ping from scratch
                this.servers.get(i).setState(ServerData.State.INITIAL);
            }
        }
        // If the detector's constructor throws, lanDetector stays null and the next init() tries
        // again. lanList is already set either way, so tick() keeps polling it.
        if (this.lanDetector == null) {
            this.lanList = new LanServerDetection.LanServerList();
            try {
                this.lanDetector = new LanServerDetection.LanServerDetector(this.lanList);
                this.lanDetector.start();
            } catch (Exception e) {
                LuminaClient.LOGGER.warn("Wykrywanie serwer\u00f3w LAN nie dzia\u0142a", e);
            }
        }
        // Rebuilds the open dialog's edit boxes at positions based on the new screen size.
        if (this.dialog != null) createFields();
    }

    /**
     * Opens the ADD dialog with no server, exactly as the Add button does.
     */
    public void testAddDialog() {
        openDialog(Dialog.ADD, null);
    }

    @Override
    protected @Nullable Component subtitle() {
        // Before the first init() loads the list, the count shows 0.
        return Component.translatable("lumina.servers.count", this.servers == null ? 0 : this.servers.size());
    }

    @Override
    public void tick() {
        // A null result leaves the current LAN list unchanged; only a non-null list replaces it.
        List<LanServer> found = this.lanList == null ? null : this.lanList.takeDirtyServers();
        if (found != null) this.lan = found;
        this.pinger.tick();
    }

    @Override
    protected void content(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // With intro() at 0 the content starts 10 px lower (top 58); at 1 it sits at 48.
        int slide = (int) ((1.0f - intro()) * 10.0f);
        int top = 48 + slide;
        int bottom = this.height - 14;
        // The details panel appears only when the screen is at least 470 px wide. The list then
        // ends PANEL_W + 24 px from the right edge, leaving room for the panel and its margin.
        boolean side = this.width >= 470;
        int x0 = 14, x1 = side ? this.width - PANEL_W - 24 : this.width - 14;

        // Top action row: refresh · direct · add
        int bx = x1;
        Component add = Component.translatable("selectServer.add");
        int aw = buttonWidth("plus", add) + 6;
        button(g, bx - aw, top, aw, 22, "plus", add, Style.PRIMARY, mouseX, mouseY, () -> openDialog(Dialog.ADD, null));
        bx -= aw + 6;
        Component direct = Component.translatable("selectServer.direct");
        int dw = buttonWidth("direct", direct) + 6;
        button(g, bx - dw, top, dw, 22, "direct", direct, Style.SECONDARY, mouseX, mouseY, () -> openDialog(Dialog.DIRECT, null));
        bx -= dw + 6;
        iconButton(g, bx - 22, top, 22, "refresh", Component.translatable("selectServer.refresh"), Style.SECONDARY,
                mouseX, mouseY, this::refresh);

        // List panel
        Theme.small(g, Theme.bold(Component.translatable("lumina.servers.your")), x0 + 2, top + 8, Theme.TEXT_DIM, 0.8f);
        int y0 = top + 30;
        int count = this.servers.size();
        // Total scrollable height. For example, 3 saved and 2 LAN servers give 3*50 + 18 + 2*50 =
        // 268 px; with no LAN servers the 18 px header is left out.
        int content = count * (ROW_H + ROW_GAP) + (this.lan.isEmpty() ? 0 : 18 + this.lan.size() * (ROW_H + ROW_GAP));
        // Clamps scroll to [0, content - viewport]. With content 268 and a 200 px viewport the
        // maximum is 68. When the content fits, the upper bound is negative and the outer max
        // forces 0.
        this.scroll = Math.max(0, Math.min(this.scroll, content - (bottom - y0)));

        if (count == 0 && this.lan.isEmpty()) {
            empty(g, x0, y0, x1, mouseX, mouseY);
        } else {
            clip(g, x0 - 2, y0, x1 + 6, bottom);
            // y advances for every row, visible or not, so positions stay consistent. Only rows
            // that overlap the viewport call row(), so servers scrolled out of view are not pinged
            // until they come into view.
            int y = y0 - this.scroll;
            for (int i = 0; i < count; ++i) {
                ServerData s = this.servers.get(i);
                if (y + ROW_H >= y0 && y < bottom) row(g, s, x0, y, x1 - x0, mouseX, mouseY);
                y += ROW_H + ROW_GAP;
            }
            if (!this.lan.isEmpty()) {
                Theme.small(g, Theme.bold(Component.translatable("lumina.servers.lan")),
                        x0 + 2, y + 4, Theme.TEXT_DIM, 0.8f);
                y += 18;
                for (LanServer l : this.lan) {
                    if (y + ROW_H >= y0 && y < bottom) lanRow(g, l, x0, y, x1 - x0, mouseX, mouseY);
                    y += ROW_H + ROW_GAP;
                }
            }
            unclip(g);
            scrollbar(g, x1 + 3, y0, bottom, this.scroll, content);
        }

        // indexOf uses identity, so a selection no longer in the list (for example after an edit
        // elsewhere) hides the panel instead of showing stale actions.
        if (side && this.selected != null && indexOf(this.selected) >= 0) {
            details(g, this.selected, this.width - PANEL_W - 14, top, this.width - 14, bottom, mouseX, mouseY);
        }
    }

    private void empty(GuiGraphicsExtractor g, int x0, int y0, int x1, int mouseX, int mouseY) {
        int cx = (x0 + x1) / 2;
        Theme.icon(g, "server", cx - 16, y0 + 24, 32, Theme.withAlpha(Theme.VIOLET_LIGHT, 0.8f));
        Theme.centered(g, Theme.bold(Component.translatable("lumina.servers.empty")), cx, y0 + 66, Theme.TEXT);
        Theme.centered(g, Theme.ui(Component.translatable("lumina.servers.empty_hint")), cx, y0 + 80, Theme.TEXT_MUTED);
        Component add = Component.translatable("selectServer.add");
        int w = buttonWidth("plus", add) + 10;
        button(g, cx - w / 2, y0 + 98, w, 24, "plus", add, Style.PRIMARY, mouseX, mouseY, () -> openDialog(Dialog.ADD, null));
    }

    private void row(GuiGraphicsExtractor g, ServerData s, int x, int y, int w, int mouseX, int mouseY) {
        // Pinging is triggered from drawing: the first time a row is drawn in INITIAL state, its
        // ping starts.
        ping(s);
        boolean selected = s == this.selected;
        boolean hover = hoverClipped(mouseX, mouseY, x, y, x + w, y + ROW_H);
        Theme.panel(g, x, y, x + w, y + ROW_H, selected ? 0xE01E1A30 : hover ? 0xD818161F : 0xC010101A);
        Theme.ring(g, x, y, x + w, y + ROW_H, selected ? 0xBB8B5CF6 : hover ? 0x558B5CF6 : Theme.BORDER);
        if (selected) Theme.panel(g, x, y + 8, x + 2, y + ROW_H - 8, Theme.VIOLET);

        int iconSize = 32;
        serverIcon(g, s, x + 6, y + 6, iconSize);
        int tx = x + 6 + iconSize + 9;
        int right = x + w - 10;
        // status() draws right-aligned and returns the width it used, so the name gets only what
        // is left, minus a 10 px gap.
        int statusW = status(g, s, right, y + 9, false);
        int textW = right - statusW - 10 - tx;

        // Name fitted to the space left of the status
        Theme.text(g, Theme.fit(s.name, textW, 1f, true), tx, y + 9, Theme.TEXT);
        // First MOTD line at 0.85 scale
        List<FormattedCharSequence> motd = this.font.split(s.motd == null ? Component.empty() : s.motd,
                Math.max(20, (int) ((right - tx) / 0.85f)));
        if (!motd.isEmpty()) {
            Matrix3x2fStack pose = g.pose();
            pose.pushMatrix();
            pose.translate(tx, y + 24);
            pose.scale(0.85f, 0.85f);
            g.text(this.font, motd.get(0), 0, 0, 0xFFB4B4C8, false);
            pose.popMatrix();
        }

        // Click selects; a second click within 300 ms joins
        hit(x, y, x + w, y + ROW_H, () -> {
            long now = Util.getMillis();
            // The join check runs before lastClick is updated, so it compares against the previous
            // click on the same entry.
            if (s == this.lastClick && now - this.lastClickAt < 300L) join(s);
            this.selected = s;
            this.lastClick = s;
            this.lastClickAt = now;
        });
    }

    private void lanRow(GuiGraphicsExtractor g, LanServer l, int x, int y, int w, int mouseX, int mouseY) {
        boolean hover = hoverClipped(mouseX, mouseY, x, y, x + w, y + ROW_H);
        Theme.panel(g, x, y, x + w, y + ROW_H, hover ? 0xD818161F : 0xC010101A);
        Theme.ring(g, x, y, x + w, y + ROW_H, hover ? 0x558B5CF6 : Theme.BORDER);
        int iconSize = 32;
        Theme.panel(g, x + 6, y + 6, x + 6 + iconSize, y + 6 + iconSize, 0x3022D3EE);
        Theme.icon(g, "world", x + 6 + (iconSize - 16) / 2, y + 6 + (iconSize - 16) / 2, 16, Theme.CYAN);
        int tx = x + 6 + iconSize + 9;
        // 90 px on the right are kept free for the Join button.
        Theme.text(g, Theme.fit(l.getMotd(), x + w - 90 - tx, 1f, true), tx, y + 9, Theme.TEXT);
        Theme.small(g, Theme.ui(l.getAddress()), tx, y + 25, Theme.TEXT_DIM, 0.8f);
        Component join = Component.translatable("lumina.servers.join");
        int jw = buttonWidth(null, join) + 4;
        button(g, x + w - 10 - jw, y + 11, jw, 22, null, join, Style.SECONDARY, mouseX, mouseY,
                () -> join(new ServerData(l.getMotd(), l.getAddress(), ServerData.Type.LAN)));
    }

    /** Right-aligned status: signal bars plus player count or state text; returns the width used. */
    private int status(GuiGraphicsExtractor g, ServerData s, int right, int y, boolean big) {
        // bars stays 0 unless the default branch runs. An INCOMPATIBLE server therefore draws four
        // grey bars.
        int bars = 0;
        Component text;
        int color;
        switch (s.state()) {
            case INITIAL, PINGING -> {
                text = Component.translatable("lumina.servers.pinging");
                color = Theme.TEXT_DIM;
            }
            case UNREACHABLE -> {
                text = Component.translatable("lumina.servers.offline");
                color = Theme.RED;
            }
            case INCOMPATIBLE -> {
                text = s.version.copy();
                color = Theme.RED;
            }
            default -> {
                text = s.players != null
                        ? Component.literal(s.players.online() + "/" + s.players.max())
                        : Component.literal("???");
                color = Theme.TEXT;
                // ping → bars (0..4)
                bars = s.ping < 0 ? 0 : s.ping < 150 ? 4 : s.ping < 300 ? 3 : s.ping < 600 ? 2 : 1;
            }
        }
        int x = right;
        // signal bars
        if (s.state() == ServerData.State.SUCCESSFUL || s.state() == ServerData.State.INCOMPATIBLE) {
            // Four bars are green, three yellow, two orange, and one (or zero) red. Unlit bars use
            // translucent white.
            int barColor = bars >= 4 ? Theme.GREEN : bars == 3 ? Theme.YELLOW : bars > 1 ? 0xFFFB923C : Theme.RED;
            for (int i = 0; i < 4; ++i) {
                // Bars are 3, 5, 7 and 9 px tall with a shared bottom at y+9. They are 3 px wide
                // and start 16, 12, 8 and 4 px left of right. The next line reserves 20 px for
                // them.
                int barH = 3 + i * 2;
                int barX = x - (4 - i) * 4;
                g.fill(barX, y + 9 - barH, barX + 3, y + 9, i < bars ? barColor : 0x33FFFFFF);
            }
            x -= 20;
        }
        Component t = Theme.ui(text);
        int tw = Theme.width(t);
        // Only SUCCESSFUL gets the 10 px friends icon, which adds 16 px to the width.
        if (s.state() == ServerData.State.SUCCESSFUL) {
            Theme.icon(g, "friends", x - tw - 14, y, 10, Theme.TEXT_MUTED);
            Theme.text(g, t, x - tw, y + 1, color);
            x -= tw + 16;
        } else {
            Theme.text(g, t, x - tw, y + 1, color);
            x -= tw;
        }
        // Width consumed from the right edge. For example, bars (20) + text 30 + icon (16) = 66.
        return right - x;
    }

    // ---- Preview panel ----

    private void details(GuiGraphicsExtractor g, ServerData s, int x0, int y0, int x1, int y1, int mouseX, int mouseY) {
        Theme.shadow(g, x0, y0, x1, y1, 112);
        Theme.panelLarge(g, x0, y0, x1, y1, 0xE60E0E16);
        Theme.ringLarge(g, x0, y0, x1, y1, Theme.BORDER);
        // w is the panel's inner width between the 12 px paddings on both sides.
        int pad = 12, w = x1 - x0 - pad * 2;

        // Header: favicon + fitted name/address
        serverIcon(g, s, x0 + pad, y0 + pad, 40);
        int tx = x0 + pad + 48;
        Theme.text(g, Theme.fit(s.name, x1 - pad - tx, 1f, true), tx, y0 + pad + 6, Theme.TEXT);
        // The fit width is divided by 0.8 to match the 0.8 text scale, so the address fills the
        // same on-screen space as the name.
        Theme.small(g, Theme.fit(s.ip, (int) ((x1 - pad - tx) / 0.8f), 0.8f, false), tx, y0 + pad + 21, Theme.TEXT_DIM, 0.8f);

        // Info rows
        int y = y0 + pad + 50;
        Component players = s.players != null
                ? Component.literal(s.players.online() + " / " + s.players.max()) : Component.literal("—");
        info(g, x0 + pad, y, w, Component.translatable("lumina.servers.players"), players, Theme.TEXT); y += 12;
        // INCOMPATIBLE servers still answered, so their measured ping is shown. Other states show
        // a dash.
        boolean ok = s.state() == ServerData.State.SUCCESSFUL || s.state() == ServerData.State.INCOMPATIBLE;
        info(g, x0 + pad, y, w, Component.translatable("lumina.servers.ping"),
                Component.literal(ok ? s.ping + " ms" : "—"),
                !ok ? Theme.TEXT_DIM : s.ping < 150 ? Theme.GREEN : s.ping < 300 ? Theme.YELLOW : Theme.RED); y += 12;
        info(g, x0 + pad, y, w, Component.translatable("lumina.servers.version"), s.version,
                s.state() == ServerData.State.INCOMPATIBLE ? Theme.RED : Theme.TEXT); y += 12;
        info(g, x0 + pad, y, w, Component.translatable("lumina.servers.pack"),
                s.getResourcePackStatus().getName(), Theme.TEXT_MUTED); y += 16;
        Theme.hairline(g, x0 + pad, x1 - pad, y - 4, Theme.BORDER);

        // MOTD (and online players on listed servers), clipped to the space
        // left above the stacked action buttons.
        int buttonsTop = y1 - pad - 22 - 28 - 32;
        if (s.motd != null) {
            for (FormattedCharSequence line : this.font.split(s.motd, w)) {
                if (y + 10 > buttonsTop) break;
                g.text(this.font, line, x0 + pad, y, 0xFFB4B4C8, false);
                y += 10;
            }
        }
        // Needs 24 px of room, enough for the header plus one name, before the online list starts.
        if (!s.playerList.isEmpty() && y + 24 < buttonsTop) {
            y += 6;
            Theme.small(g, Theme.bold(Component.translatable("lumina.servers.online_now")), x0 + pad, y, Theme.TEXT_DIM, 0.8f);
            y += 10;
            for (Component p : s.playerList) {
                if (y + 10 > buttonsTop) break;
                Theme.small(g, Theme.ui(p), x0 + pad, y, Theme.TEXT_MUTED, 0.85f);
                y += 10;
            }
        }

        // Action buttons (anchored to the panel bottom)
        int index = indexOf(s);
        int by = y1 - pad - 22;
        int half = (w - 6) / 2;
        button(g, x0 + pad, by, half, 22, "edit", Component.translatable("selectServer.edit"), Style.SECONDARY,
                mouseX, mouseY, () -> openDialog(Dialog.EDIT, s));
        button(g, x0 + pad + half + 6, by, w - half - 6, 22, "trash", Component.translatable("selectServer.delete"),
                Style.DANGER, mouseX, mouseY, () -> delete(s)); by -= 28;
        button(g, x0 + pad, by, half, 22, "up", Component.translatable("lumina.servers.up"), Style.SECONDARY,
                mouseX, mouseY, index > 0 ? () -> move(index, -1) : null);
        button(g, x0 + pad + half + 6, by, w - half - 6, 22, "down", Component.translatable("lumina.servers.down"),
                Style.SECONDARY, mouseX, mouseY, index >= 0 && index < this.servers.size() - 1 ? () -> move(index, 1) : null);
        by -= 32;
        button(g, x0 + pad, by, w, 26, "play", Component.translatable("lumina.servers.join"), Style.PRIMARY,
                mouseX, mouseY, () -> join(s));
    }

    private void info(GuiGraphicsExtractor g, int x, int y, int w, Component label, Component value, int color) {
        Theme.small(g, Theme.ui(label), x, y, Theme.TEXT_MUTED, 0.85f);
        // The value may take up to 62% of the row, widened by 1/0.85 for the scale. The next line
        // right-aligns it using its scaled width.
        Component v = Theme.fit(value.getString(), (int) (w * 0.62f / 0.85f), 0.85f, false);
        Theme.small(g, v, x + w - (int) (Theme.width(v) * 0.85f), y, color, 0.85f);
    }

    // ---- Servers / favicons ----

    private void serverIcon(GuiGraphicsExtractor g, ServerData s, int x, int y, int size) {
        FaviconTexture icon = icon(s);
        // A missing or failed favicon falls back to the generic unknown-server texture.
        g.blit(RenderPipelines.GUI_TEXTURED,
                icon != null ? icon.textureLocation() : UNKNOWN_ICON,
                x, y, 0.0f, 0.0f, size, size, size, size);
        Theme.ring(g, x, y, x + size, y + size, 0x30FFFFFF);
    }

    private @Nullable FaviconTexture icon(ServerData s) {
        byte[] bytes = s.getIconBytes();
        // Arrays.equals treats two nulls as equal. A server with no icon is therefore handled once
        // (mapped to null) and not every frame, while changed bytes trigger a new upload.
        if (!Arrays.equals(bytes, this.iconBytes.get(s)) || !this.icons.containsKey(s)) {
            this.iconBytes.put(s, bytes);
            FaviconTexture old = this.icons.get(s);
            if (bytes == null) {
                if (old != null) old.clear();
                this.icons.put(s, null);
            } else {
                try {
                    // An existing texture is reused for the new image; otherwise one is created
                    // from the server's address.
                    FaviconTexture tex = old != null ? old
                            : FaviconTexture.forServer(this.minecraft.getTextureManager(), s.ip);
                    tex.upload(NativeImage.read(bytes));
                    this.icons.put(s, tex);
                } catch (Throwable e) {
                    LuminaClient.LOGGER.error("Z\u0142a ikona serwera {}", s.ip, e);
                    if (old != null) old.clear();
                    // After a failed decode the server's icon bytes are cleared. The next frame
                    // then sees null, maps the key to null and stops retrying the bad image.
                    s.setIconBytes(null);
                    this.icons.put(s, null);
                }
            }
        }
        return this.icons.get(s);
    }

    private void ping(ServerData s) {
        // Moving to PINGING on the render thread before submitting means the next frame's row()
        // call returns here instead of submitting the same server again.
        if (s.state() != ServerData.State.INITIAL) return;
        s.setState(ServerData.State.PINGING);
        s.motd = CommonComponents.EMPTY;
        s.status = CommonComponents.EMPTY;
        PINGER_POOL.submit(() -> {
            try {
                // The first callback saves the list on the client thread. The second marks the
                // server SUCCESSFUL only when its protocol equals this client's protocol version,
                // otherwise INCOMPATIBLE. These callbacks and the catches below change ServerData
                // from a pool thread.
                this.pinger.pingServer(s, () -> this.minecraft.execute(this.servers::save), () -> s.setState(s.protocol == SharedConstants.getCurrentVersion().protocolVersion() ? ServerData.State.SUCCESSFUL : ServerData.State.INCOMPATIBLE), EventLoopGroupHolder.remote(this.minecraft.options.useNativeTransport()));
            } catch (UnknownHostException e) {
                // A name that cannot be resolved and any other failure both end UNREACHABLE, with
                // a red MOTD saying which case it was.
                s.setState(ServerData.State.UNREACHABLE);
                s.motd = Component.translatable("multiplayer.status.cannot_resolve").withColor(0xFFFF5555);
            } catch (Exception e) {
                s.setState(ServerData.State.UNREACHABLE);
                s.motd = Component.translatable("multiplayer.status.cannot_connect").withColor(0xFFFF5555);
            }
        });
    }

    /**
     * Compares by reference, so two entries with equal data are still told apart.
     */
    private int indexOf(ServerData s) {
        for (int i = 0; i < this.servers.size(); ++i) {
            if (this.servers.get(i) == s) return i;
        }
        return -1;
    }

    private void refresh() {
        // Replaces this screen with a new instance, which reloads the list from disk and pings
        // every entry again.
        this.minecraft.gui.setScreen(new ModernServersScreen(this.parent));
    }

    private void join(ServerData s) {
        ConnectScreen.startConnecting(this, this.minecraft, ServerAddress.parseString(s.ip), s, false, null);
    }

    private void move(int index, int dir) {
        // Entries move by swapping neighbours and the order is saved at once. selected is an
        // object reference, so it follows the moved entry.
        this.servers.swap(index, index + dir);
        this.servers.save();
    }

    private void delete(ServerData s) {
        // Both choices return to this same instance. init() then runs again but keeps the loaded
        // list. Confirming removes the entry, saves, and selects the first remaining entry or
        // nothing.
        this.minecraft.gui.setScreen(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                this.servers.remove(s);
                this.servers.save();
                this.selected = this.servers.size() > 0 ? this.servers.get(0) : null;
            }
            this.minecraft.gui.setScreen(this);
        }, Component.translatable("selectServer.deleteQuestion"),
                Component.translatable("selectServer.deleteWarning", s.name),
                Component.translatable("selectServer.deleteButton"), CommonComponents.GUI_CANCEL));
    }

    // ---- Add / Edit / Direct dialog ----

    private void openDialog(Dialog type, @Nullable ServerData server) {
        this.dialog = type;
        this.editing = server;
        // A new server starts with the PROMPT pack policy; an edited one shows its stored policy.
        this.packStatus = server != null ? server.getResourcePackStatus() : ServerData.ServerPackStatus.PROMPT;
        // Nulling the boxes first means field() receives no earlier box, so each dialog opens with
        // fresh fields.
        this.nameBox = null;
        this.ipBox = null;
        createFields();
        if (server != null) {
            if (this.nameBox != null) this.nameBox.setValue(server.name);
            // ipBox is created for every dialog type, unlike nameBox.
            this.ipBox.setValue(server.ip);
        } else if (this.nameBox != null) {
            this.nameBox.setValue(I18n.get("selectServer.defaultName"));
        }
        // DIRECT has no name box, so focus goes to the address field.
        setFocused(type == Dialog.DIRECT ? this.ipBox : this.nameBox);
    }

    private void createFields() {
        // The dialog is at most 300 px wide and keeps 20 px margins on narrower screens. overlay()
        // uses the same formula, so fields and frame line up.
        int w = Math.min(300, this.width - 40);
        int x = (this.width - w) / 2, y = dialogTop();
        EditBox oldName = this.nameBox, oldIp = this.ipBox;
        if (oldName != null) removeWidget(oldName);
        if (oldIp != null) removeWidget(oldIp);
        // The first field sits 50 px below the dialog top; the name box pushes the address box
        // down another 40 px.
        int fy = y + 50;
        if (this.dialog != Dialog.DIRECT) {
            this.nameBox = field(x + 14, fy, w - 28, Component.translatable("manageServer.enterName"), 128, oldName);
            fy += 40;
        } else {
            this.nameBox = null;
        }
        this.ipBox = field(x + 14, fy, w - 28, Component.translatable("manageServer.enterIp"), 128, oldIp);
        this.ipBox.setResponder(v -> {});
    }

    private int dialogHeight() {
        // 128 px fits the single address field; 196 px adds the name field and the pack-policy
        // row.
        return this.dialog == Dialog.DIRECT ? 128 : 196;
    }

    private int dialogTop() {
        return (this.height - dialogHeight()) / 2;
    }

    private void closeDialog() {
        if (this.nameBox != null) removeWidget(this.nameBox);
        if (this.ipBox != null) removeWidget(this.ipBox);
        this.nameBox = null;
        this.ipBox = null;
        this.dialog = null;
        this.editing = null;
    }

    private boolean validAddress() {
        // The address is checked after trimming, the same way submit() reads it.
        return this.ipBox != null && ServerAddress.isValidAddress(this.ipBox.getValue().trim());
    }

    private void submit() {
        if (this.dialog == null || !validAddress()) return;
        String ip = this.ipBox.getValue().trim();
        // A missing or blank name falls back to the localized default name.
        String name = this.nameBox == null || this.nameBox.getValue().isBlank()
                ? I18n.get("selectServer.defaultName") : this.nameBox.getValue().trim();
        switch (this.dialog) {
            case ADD -> {
                ServerData data = new ServerData(name, ip, ServerData.Type.OTHER);
                data.setResourcePackStatus(this.packStatus);
                // If a hidden entry already has this address, it is made visible again with the
                // new name, icon and pack policy instead of adding a duplicate.
                ServerData hidden = this.servers.unhide(ip);
                if (hidden != null) {
                    hidden.copyNameIconFrom(data);
                    hidden.setResourcePackStatus(this.packStatus);
                    this.selected = hidden;
                } else {
                    this.servers.add(data, false);
                    this.selected = data;
                }
                this.servers.save();
            }
            case EDIT -> {
                if (this.editing != null) {
                    this.editing.name = name;
                    this.editing.ip = ip;
                    this.editing.setState(ServerData.State.INITIAL);
                    this.editing.setResourcePackStatus(this.packStatus);
                    this.servers.save();
                }
            }
            case DIRECT -> {
                // DIRECT reuses any entry with this address. Otherwise it adds one with the second
                // argument true, which ADD passes as false and which unhide() above can later
                // bring back. It returns early because the dialog is already closed before
                // joining.
                ServerData data = this.servers.get(ip);
                if (data == null) {
                    data = new ServerData(I18n.get("selectServer.defaultName"), ip, ServerData.Type.OTHER);
                    this.servers.add(data, true);
                    this.servers.save();
                }
                closeDialog();
                join(data);
                return;
            }
        }
        // ADD and EDIT close the dialog only after the list has been saved.
        closeDialog();
    }

    @Override
    protected void overlay(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (this.dialog == null) return;
        // Hits registered by the list and panel are cleared, and a full-screen hit without an action
        // follows: a click that no dialog hit takes ends there and goes on to the dialog's fields.
        // This must stay ahead of the dialog's own hit areas.
        g.nextStratum();
        this.hits.clear();
        // Dims the whole screen behind the dialog.
        g.fill(0, 0, this.width, this.height, 0xA0050509);
        hit(0, 0, this.width, this.height, null);

        int w = Math.min(300, this.width - 40);
        int x = (this.width - w) / 2, y = dialogTop(), h = dialogHeight();
        Theme.window(g, x, y, x + w, y + h);
        Component title = Component.translatable(switch (this.dialog) {
            case ADD -> "manageServer.add.title";
            case EDIT -> "manageServer.edit.title";
            case DIRECT -> "selectServer.direct";
        });
        Theme.icon(g, this.dialog == Dialog.DIRECT ? "direct" : this.dialog == Dialog.ADD ? "plus" : "edit",
                x + 14, y + 13, 12, Theme.VIOLET_LIGHT);
        Theme.text(g, Theme.bold(title), x + 32, y + 15, Theme.TEXT);
        iconButton(g, x + w - 30, y + 9, 20, "x", null, Style.SECONDARY, mouseX, mouseY, this::closeDialog);

        if (this.nameBox != null) {
            Theme.small(g, Theme.ui(Component.translatable("manageServer.enterName")), x + 14, this.nameBox.getY() - 19, Theme.TEXT_MUTED, 0.85f);
            fieldBackground(g, this.nameBox, null);
            this.nameBox.extractRenderState(g, mouseX, mouseY, partialTick);
        }
        if (this.ipBox != null) {
            Theme.small(g, Theme.ui(Component.translatable("manageServer.enterIp")), x + 14, this.ipBox.getY() - 19, Theme.TEXT_MUTED, 0.85f);
            fieldBackground(g, this.ipBox, null);
            this.ipBox.extractRenderState(g, mouseX, mouseY, partialTick);
        }

        if (this.dialog != Dialog.DIRECT) {
            // Resource-pack policy segmented control
            int py = this.ipBox.getY() + 26;
            Theme.small(g, Theme.ui(Component.translatable("lumina.servers.pack")), x + 14, py + 5, Theme.TEXT_MUTED, 0.85f);
            // Three equal segments share the space right of the 70 px label. For example, at w =
            // 300 each is (300 - 28 - 70) / 3 = 67 px, drawn 2 px narrower as a gap.
            int segW = (w - 28 - 70) / 3;
            int sx = x + 14 + 70;
            for (ServerData.ServerPackStatus st : ServerData.ServerPackStatus.values()) {
                boolean on = st == this.packStatus;
                boolean hov = hover(mouseX, mouseY, sx, py, sx + segW - 2, py + 18);
                Theme.panel(g, sx, py, sx + segW - 2, py + 18, on ? 0x608B5CF6 : hov ? 0x30FFFFFF : 0x18FFFFFF);
                Component label = Theme.fit(st.getName().getString(), segW - 8, 0.85f, false);
                Theme.small(g, label, sx + (segW - 2 - (int) (Theme.width(label) * 0.85f)) / 2, py + 6, on ? Theme.TEXT : Theme.TEXT_MUTED, 0.85f);
                // Choosing a segment only changes packStatus; it reaches a server when submit()
                // runs.
                hit(sx, py, sx + segW - 2, py + 18, () -> this.packStatus = st);
                sx += segW;
            }
        }

        // With an invalid address the confirm button gets a null action, matching submit()'s own
        // check.
        boolean valid = validAddress();
        int by = y + h - 34;
        Component ok = this.dialog == Dialog.DIRECT
                ? Component.translatable("lumina.servers.join") : CommonComponents.GUI_DONE;
        int bw = (w - 28 - 6) / 2;
        button(g, x + 14, by, bw, 22, null, CommonComponents.GUI_CANCEL, Style.SECONDARY, mouseX, mouseY,
                this::closeDialog);
        button(g, x + 14 + bw + 6, by, w - 28 - bw - 6, 22, this.dialog == Dialog.DIRECT ? "play" : "check", ok,
                Style.PRIMARY, mouseX, mouseY, valid ? this::submit : null);
    }

    // ---- Input / lifecycle ----

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // Each scroll notch moves 24 px. Bounds are applied in content() on the next frame, and
        // scrolling is ignored while a dialog is open.
        if (this.dialog == null) this.scroll -= (int) (scrollY * 24.0);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (this.dialog != null) {
            // While a dialog is open, Escape closes only the dialog and Enter tries submit(),
            // which does nothing for an invalid address. Other keys go to the focused field
            // through the base class.
            if (event.isEscape()) {
                closeDialog();
                return true;
            }
            if (event.isConfirmation()) {
                submit();
                return true;
            }
            return super.keyPressed(event);
        }
        // Without a dialog, Enter joins the selected server.
        if (event.isConfirmation() && this.selected != null) {
            join(this.selected);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void removed() {
        if (this.lanDetector != null) {
            // Stops the LAN detector thread. Nulling it lets a later init() on this instance start
            // a new one.
            this.lanDetector.interrupt();
            this.lanDetector = null;
        }
        // Stops pings still held by this screen's pinger.
        this.pinger.removeAll();
        // Null entries stand for servers without a favicon and are skipped. Textures already
        // closed are not closed again.
        this.icons.values().forEach(tex -> {
            if (tex != null && !tex.isClosed()) tex.close();
        });
        this.icons.clear();
        this.iconBytes.clear();
    }
}
