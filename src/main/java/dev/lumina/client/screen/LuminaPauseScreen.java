/*
 * Replaces the pause menu with a left-hand button column and a right-hand info panel, both faded
 * in over a fixed time from first opening. init lays the column out top-down and adds a row only
 * when its condition holds: a loaded level, a server dialog or staff permissions. It records each
 * button in a list so rendering can apply one shared fade alpha. Each frame draws the logo, labels
 * and widgets, then rebuilds the info rows from live client, server-plugin and network state. The
 * static replace method decides whether a given pause screen is swapped for this one or a modern
 * variant.
 */
package dev.lumina.client.screen;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.hud.TpsTracker;
import dev.lumina.client.net.LuminaServer;
import dev.lumina.client.net.NetworkClient;
import dev.lumina.client.ui.LuminaButton;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.WorldOptionsScreen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.dialog.Dialog;
import net.minecraft.server.dialog.Dialogs;
import net.minecraft.tags.DialogTags;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * The pause menu in Lumina colours: a button column on the left, a live
 * info panel on the right (server, players, ping, your rank, TPS, session),
 * fading in when opened.
 */
public class LuminaPauseScreen extends PauseScreen {
    private static final int BUTTON_W = 180;
    private static final int BUTTON_H = 20;
    /**
     * Vertical distance between rows: the 20-pixel button plus a 4-pixel gap.
     */
    private static final int STEP = 24;
    // Width of the info panel on the right.
    private static final int INFO_W = 168;
    /**
     * Length of the fade-in in milliseconds, applied in extractRenderState.
     */
    private static final int FADE_MS = 300;

    /**
     * Every button added through add(), so each frame can set their alpha together.
     */
    private final List<LuminaButton> menuButtons = new ArrayList<>();
    /**
     * Time of the first init; zero means not yet set.
     */
    private long openedAt;
    /**
     * Tops of the button column and of the Lumina section, kept for the logo and section label
     * drawn during render.
     */
    private int menuY0, sectionLuminaY;

    public LuminaPauseScreen() {
        super(true);
    }

    /**
     * Left edge of the column is one fourteenth of the width, at least 20 pixels; width 854 gives
     * 61.
     */
    private int left() {
        return Math.max(20, this.width / 14);
    }

    @Override
    protected void init() {
        // init runs again on resize — keep the fade timeline stable.
        if (this.openedAt == 0L) this.openedAt = Util.getMillis();
        // init runs again on resize and add() appends to this list, so it is emptied first to hold
        // only the current buttons.
        this.menuButtons.clear();

        int x = left();
        // Half-width for paired buttons with a 4-pixel gap between them: (180-4)/2 = 88, and the
        // right one takes 180-88-4 = 88.
        int halfW = (BUTTON_W - 4) / 2;
        // Row count used only to centre the column vertically: a base of 9, plus one for a server
        // dialog and one for the staff row.
        int rows = 9 + (getCustomAdditions().isPresent() ? 1 : 0)
                + (LuminaServer.adminPerms().luckperms()
                || LuminaServer.adminPerms().lag() ? 1 : 0);
        // Floored at 48 so the logo drawn 44 pixels above the column stays on screen. For example,
        // height 480 with 9 rows gives (480-216)/2+6 = 138.
        int y = this.menuY0 = Math.max(48, (this.height - rows * STEP) / 2 + 6);

        // World actions: return, advancements/stats, settings of the game.
        add(new LuminaButton(x, y, BUTTON_W, BUTTON_H,
                Component.translatable("menu.returnToGame"),
                LuminaButton.Style.PRIMARY, b -> {
                    // Closing the screen and grabbing the mouse again hands camera control back to
                    // the player.
                    this.minecraft.gui.setScreen(null);
                    this.minecraft.mouseHandler.grabMouse();
                }));
        y += STEP;
        // pair takes suppliers, so the target screens are only constructed when a button is
        // clicked.
        pair(x, y, halfW,
                Component.translatable("gui.advancements"),
                () -> new AdvancementsScreen(
                        this.minecraft.player.connection.getAdvancements(),
                        this),
                Component.translatable("gui.stats"),
                () -> new StatsScreen(this, this.minecraft.player.getStats()));
        y += STEP;
        // The options row is only added when a level is loaded, because the world options screen
        // is built from it.
        if (this.minecraft.level != null) {
            ClientLevel level = this.minecraft.level;
            pair(x, y, halfW,
                    Component.translatable("menu.options"),
                    () -> new OptionsScreen(this, this.minecraft.options),
                    Component.translatable("options.worldOptions.button"),
                    () -> new WorldOptionsScreen(this, level));
            y += STEP;
        }
        // Dialogs from the server — stay above ours.
        Optional<? extends Holder<Dialog>> custom = getCustomAdditions();
        if (custom.isPresent()) {
            Holder<Dialog> dialog = custom.get();
            add(new LuminaButton(x, y, BUTTON_W, BUTTON_H,
                    dialog.value().common().computeExternalTitle(),
                    b -> this.minecraft.player.connection.showDialog(dialog, this)));
            y += STEP;
        }

        // Lumina's own world of menus.
        y += 12;
        this.sectionLuminaY = y;
        add(new LuminaButton(x, y, BUTTON_W, BUTTON_H,
                Component.translatable("lumina.menu.client"),
                b -> this.minecraft.gui.setScreen(new LuminaMenuScreen(this))));
        y += STEP;
        pair(x, y, halfW,
                Component.translatable("lumina.pause.actions"),
                AdminActionsScreen::new,
                Component.translatable("lumina.pause.friends"),
                FriendsScreen::new);
        y += STEP;
        // Staff buttons only for those with the permission.
        LuminaServer.AdminPerms admin = LuminaServer.adminPerms();
        if (admin.luckperms() || admin.lag()) {
            // The two buttons split the row evenly when both are present.
            halfW = (BUTTON_W - 4) / 2;
            // With one permission its button spans the full width at x; with both, luckperms takes
            // the left half and lag the right.
            boolean both = admin.luckperms() && admin.lag();
            if (admin.luckperms()) {
                add(new LuminaButton(x, y, both ? halfW : BUTTON_W, BUTTON_H,
                        Component.translatable("lumina.pause.luckperms"),
                        b -> this.minecraft.gui.setScreen(
                                new LuckPermsScreen(this))));
            }
            if (admin.lag()) {
                add(new LuminaButton(both ? x + halfW + 4 : x,
                        y, both ? BUTTON_W - halfW - 4 : BUTTON_W, BUTTON_H,
                        Component.translatable("lumina.lag.title"),
                        b -> this.minecraft.gui.setScreen(new LagScreen(this))));
            }
            y += STEP;
        }
        // Player panel next to the report inbox; each is active only when
        // the server granted it.
        if (admin.panel() || admin.reports()) {
            halfW = (BUTTON_W - 4) / 2;
            // When this count is positive, the reports button shows it and uses the primary style.
            int open = LuminaServer.reportsOpen();
            LuminaButton panel = add(new LuminaButton(x, y,
                    halfW, BUTTON_H,
                    Component.translatable("lumina.pause.panel"),
                    b -> this.minecraft.gui.setScreen(
                            new PlayerPanelScreen(null))));
            // Both buttons are added when either permission holds, so the row keeps its layout;
            // the one not granted is only made inactive.
            panel.active = admin.panel();
            LuminaButton rep = add(new LuminaButton(
                    x + halfW + 4,
                    y, BUTTON_W - halfW - 4, BUTTON_H,
                    open > 0 ? Component.translatable(
                            "lumina.pause.reports_count", open)
                            : Component.translatable("lumina.pause.reports"),
                    open > 0 ? LuminaButton.Style.PRIMARY
                            : LuminaButton.Style.SECONDARY,
                    b -> this.minecraft.gui.setScreen(new ReportsScreen())));
            rep.active = admin.reports();
            y += STEP;
        }

        // Vanilla disconnect sequence, bottom of the column.
        y += 10;
        add(new LuminaButton(x, y, BUTTON_W, BUTTON_H,
                CommonComponents.disconnectButtonLabel(this.minecraft.isLocalServer()),
                LuminaButton.Style.GHOST, b -> {
                    // Disabled at once so further clicks do nothing while the report-draft check
                    // runs; that check then disconnects through the callback.
                    b.active = false;
                    this.minecraft.getReportingContext().draftReportHandled(
                            this.minecraft, this,
                            () -> this.minecraft.disconnectFromWorld(
                                    ClientLevel.DEFAULT_QUIT_MESSAGE), true);
                }));
    }

    /**
     * Lays two buttons side by side in one row; the right one takes the remaining width so
     * together they fill BUTTON_W.
     */
    private void pair(int x, int y, int halfW,
                      Component labelA, Supplier<Screen> openA,
                      Component labelB, Supplier<Screen> openB) {
        add(new LuminaButton(x, y, halfW, BUTTON_H, labelA,
                b -> this.minecraft.gui.setScreen(openA.get())));
        add(new LuminaButton(x + halfW + 4, y, BUTTON_W - halfW - 4, BUTTON_H,
                labelB, b -> this.minecraft.gui.setScreen(openB.get())));
    }

    /**
     * Registers a button both as a screen widget and in menuButtons, and returns it so callers can
     * adjust it, for instance its active flag.
     */
    private LuminaButton add(LuminaButton button) {
        this.menuButtons.add(button);
        return addRenderableWidget(button);
    }

    /** Dialog the server adds to the pause menu, if any. */
    protected Optional<? extends Holder<Dialog>> getCustomAdditions() {
        // Without a player there is no connection, and so no registry, to read dialogs from.
        if (this.minecraft.player == null) return Optional.empty();
        Registry<Dialog> registry = this.minecraft.player.connection
                .registryAccess().lookupOrThrow(Registries.DIALOG);
        Optional<? extends HolderSet<Dialog>> tagged = registry
                .get(DialogTags.PAUSE_SCREEN_ADDITIONS);
        if (tagged.isPresent()
                && tagged.get().size() > 0) {
            // A single tagged dialog is offered directly, and several are grouped under the custom
            // options dialog. With none tagged, the server links dialog is used only if the server
            // sent links; otherwise the result is empty.
            return tagged.get().size() == 1
                    ? Optional.of(tagged.get().get(0))
                    : registry.get(Dialogs.CUSTOM_OPTIONS);
        }
        return this.minecraft.player.connection.serverLinks().isEmpty()
                ? Optional.empty() : registry.get(Dialogs.SERVER_LINKS);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Blur only while this screen is the active one.
        if (this.minecraft.gui.screen() == this) {
            extractBlurredBackground(g);
        }
        // A soft gradient behind the button column, and a fade along the bottom.
        int panel = left() + BUTTON_W + 120;
        Theme.horizontalGradient(g, 0, 0, panel, this.height,
                0xE0050509, 0x00050509);
        // The bottom 60 pixels darken from transparent towards the bottom edge.
        g.fillGradient(0, this.height - 60, this.width, this.height,
                0x00000000, 0x90050509);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Fade factor rises from 0 to 1 over FADE_MS since the first open. 150 ms after opening it
        // is 0.5, and from 300 ms on it stays 1.
        float a = Math.min(1f, (Util.getMillis() - this.openedAt) / (float) FADE_MS);
        // Set before super draws the widgets so the buttons use this frame's alpha.
        for (LuminaButton b : this.menuButtons) b.setAlpha(a);
        int x = left();

        // Logo watermark + title.
        int logoY = this.menuY0 - 44;
        g.blit(RenderPipelines.GUI_TEXTURED, LuminaTitleScreen.LOGO,
                x - 3, logoY, 0, 0, 96, 24, 512, 128, 512, 128);
        Theme.text(g, Theme.ui(Component.translatable("lumina.pause.title")),
                x + 1, logoY + 26, Theme.withAlpha(Theme.TEXT_MUTED, a));

        // "Lumina" section label over its buttons.
        Theme.small(g, Theme.bold(Component.translatable("lumina.pause.section.lumina")),
                x, this.sectionLuminaY - 9, Theme.withAlpha(Theme.TEXT_DIM, a), 0.8F);

        // Widgets are drawn after the logo and labels but before the info panel, so the panel lies
        // on top of them.
        super.extractRenderState(g, mouseX, mouseY, delta);
        info(g, a);

        // Credit and version sit 14 pixels above the bottom, right- and left-aligned respectively.
        Component credit = Theme.ui(Component.translatable("lumina.menu.author", "maker.example"));
        Theme.text(g, credit, this.width - Theme.width(credit) - 10,
                this.height - 14, Theme.withAlpha(Theme.TEXT_DIM, a));
        Theme.text(g, Theme.ui("Lumina " + LuminaClient.version()),
                x, this.height - 14, Theme.withAlpha(Theme.TEXT_DIM, a));
    }

    /** Right-hand info panel: where you are and how you and the server do. */
    private void info(GuiGraphicsExtractor g, float a) {
        // These two lists are parallel: entry i of rows and entry i of colors form one row. row()
        // is the only place that adds to them, which keeps them in step.
        List<Component[]> rows = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        ServerData server = this.minecraft.getCurrentServer();
        // Singleplayer shows the world name; otherwise the server address is shown, or "?" when
        // neither is known.
        String where = this.minecraft.isLocalServer()
                && this.minecraft.getSingleplayerServer() != null
                ? this.minecraft.getSingleplayerServer().getWorldData()
                        .getLevelName()
                : server != null ? server.ip : "?";

        // The player and ping rows need the connection, so without one they are left out.
        if (this.minecraft.getConnection() != null) {
            int online = this.minecraft.getConnection()
                    .getOnlinePlayers().size();
            row(rows, colors, "lumina.pause.info.players",
                    String.valueOf(online), Theme.TEXT);

            PlayerInfo me = this.minecraft.player != null
                    ? this.minecraft.getConnection().getPlayerInfo(
                            this.minecraft.player.getUUID()) : null;
            // Ping is skipped on a local server. Under 80 ms is green, under 200 yellow, else red,
            // so 120 ms shows yellow.
            if (me != null && !this.minecraft.isLocalServer()) {
                int ping = me.getLatency();
                row(rows, colors, "lumina.pause.info.ping", ping + " ms",
                        ping < 80 ? Theme.GREEN
                                : ping < 200 ? Theme.YELLOW : Theme.RED);
            }
        }

        // The plugin's reported TPS is preferred when connected, otherwise the client-side tracker
        // is used; a value of zero or less hides the row.
        double tps = LuminaServer.connected()
                ? LuminaServer.tps() : TpsTracker.tps();
        if (tps > 0) {
            // Shown capped at 20.0 with one decimal, while the colour is chosen from the uncapped
            // value.
            row(rows, colors, "lumina.pause.info.tps",
                    String.format("%.1f", Math.min(20.0, tps)),
                    TpsTracker.color(tps));
        }
        LuminaServer.Rank rank = LuminaServer.selfRank();
        if (rank != null) {
            // ORing in 0xFF000000 sets the alpha byte to opaque, so a plain RGB rank colour is
            // visible.
            row(rows, colors, "lumina.pause.info.rank", rank.name(),
                    0xFF000000 | rank.color());
        }
        // Whole minutes of the session; from 60 up they split into hours and minutes, so 135 gives
        // "2 h 15 min".
        long mins = LuminaClient.sessionMillis() / 60_000L;
        row(rows, colors, "lumina.pause.info.session",
                mins >= 60 ? (mins / 60) + " h " + (mins % 60) + " min"
                        : mins + " min", Theme.TEXT);
        // Shown only when the network client is connected, as online friends over the total.
        if (NetworkClient.connected()) {
            long friendsOnline = NetworkClient.friends().stream()
                    .filter(NetworkClient.Friend::online).count();
            row(rows, colors, "lumina.pause.info.friends",
                    friendsOnline + " / " + NetworkClient.friends().size(),
                    Theme.TEXT);
        }
        // Always added: the plugin version in violet when connected, otherwise a dim dash.
        row(rows, colors, "lumina.pause.info.plugin",
                LuminaServer.connected()
                        ? "LuminaServer " + LuminaServer.serverVersion()
                        : "—", LuminaServer.connected()
                                ? Theme.VIOLET_PALE : Theme.TEXT_DIM);

        // Height allows a 38-pixel header band before the first row, 13 pixels per row and 2 more
        // below; 5 rows give 105.
        int h = 40 + rows.size() * 13;
        // Right-anchored 12 pixels from the window edge and INFO_W wide.
        int x1 = this.width - 12, x0 = x1 - INFO_W;
        int py = Math.max(12, (this.height - h) / 2);
        // Shadow strength scales with the fade, up to 90.
        Theme.shadow(g, x0, py, x1, py + h, (int) (90 * a));
        Theme.panel(g, x0, py, x1, py + h,
                Theme.withAlpha(Theme.SURFACE, a));
        Theme.ring(g, x0, py, x1, py + h,
                Theme.withAlpha(Theme.BORDER, a));
        Theme.dot(g, x0 + 12, py + 14, 4, Theme.withAlpha(Theme.GREEN, a));
        // The place name is fitted to the width right of the dot, INFO_W - 30 = 138 pixels.
        Theme.text(g, Theme.fit(where, INFO_W - 30, 1F, true), x0 + 19,
                py + 9, Theme.withAlpha(Theme.TEXT, a));
        Theme.small(g, Theme.ui(Component.translatable(this.minecraft.isLocalServer()
                        ? "lumina.pause.info.singleplayer"
                        : "lumina.pause.info.multiplayer")),
                x0 + 19, py + 21, Theme.withAlpha(Theme.TEXT_DIM, a), 0.8F);
        Theme.hairline(g, x0 + 10, x1 - 10, py + 33,
                Theme.withAlpha(Theme.BORDER, a));
        // Rows start just below the hairline at py + 33.
        int y = py + 38;
        for (int i = 0; i < rows.size(); i++) {
            Component label = rows.get(i)[0], value = rows.get(i)[1];
            Theme.text(g, label, x0 + 10, y, Theme.withAlpha(Theme.TEXT_MUTED, a));
            // Values are right-aligned to the inner edge and drawn in their row's own colour,
            // faded by a.
            Theme.text(g, value, x1 - 10 - Theme.width(value), y,
                    Theme.withAlpha(colors.get(i), a));
            y += 13;
        }
    }

    /** One stats row; the value is fitted to the width left beside the label. */
    private static void row(List<Component[]> rows, List<Integer> colors,
                            String key, String value, int color) {
        // Values are fitted into INFO_W - 78 = 90 pixels so they don't run into the label.
        rows.add(new Component[] {
                Theme.ui(Component.translatable(key)),
                Theme.fit(value, INFO_W - 78, 1F, false)});
        colors.add(color);
    }

    @Override
    public boolean showsPauseMenu() {
        return true;
    }

    /**
     * Returns the Lumina pause menu to show instead of the given screen, or
     * null to keep it. Only pause screens that show the menu are replaced,
     * and a Lumina pause screen is never replaced again.
     */
    public static @Nullable Screen replace(Screen screen) {
        // Gated by the same customTitleScreen flag that the title screen option card toggles; when
        // it is off, every screen is kept.
        if (!LuminaClient.config().customTitleScreen) return null;
        if (screen instanceof PauseScreen pause && pause.showsPauseMenu()
                && !(screen instanceof LuminaPauseScreen)) {
            // The modernUi setting chooses which of the two pause screens is returned.
            return LuminaClient.config().modernUi()
                    ? new ModernPauseScreen() : new LuminaPauseScreen();
        }
        return null;
    }
}
