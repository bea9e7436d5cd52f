/*
 * Shows a disconnect card in the Lumina theme, sized to the wrapped reason and to however many
 * buttons apply, with a reconnect button offered for the server most recently passed to remember.
 * init computes the card bounds and places the buttons, and extractRenderState paints the card and
 * the reason at those same bounds before the buttons draw.
 */
package dev.lumina.client.screen;

import com.mojang.blaze3d.Blaze3D;

import dev.lumina.client.ui.LoadingStyle;
import dev.lumina.client.ui.LuminaButton;
import dev.lumina.client.ui.Theme;

import java.net.URI;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jspecify.annotations.Nullable;

/**
 * The disconnect screen in the Lumina theme — a card with the reason and buttons to reconnect,
 * report and go back.
 *
 * <p>The last server passed to {@link #remember} is kept for the process and offered for reconnect.
 */
public class ModernDisconnectedScreen extends Screen {

    /** Last remembered server, kept static so the reconnect button survives screen changes. */
    private static @Nullable ServerData lastServer;

    private final @Nullable Screen parent;
    private final DisconnectionDetails details;
    private final Component backText;

    /**
     * These are filled by init; render reads them, so they stay in step with the layout across
     * resizes.
     */
    private List<FormattedCharSequence> reason = List.of();
    private int cardTop;
    private int cardBottom;

    public ModernDisconnectedScreen(@Nullable Screen parent, Component title, DisconnectionDetails details,
            Component backText) {
        super(title);
        this.parent = parent;
        this.details = details;
        this.backText = backText;
    }

    /** Remember a server so a later disconnect can offer "reconnect"; {@code null} is ignored. */
    public static void remember(@Nullable ServerData server) {
        // A null call leaves the earlier server in place.
        if (server != null) {
            lastServer = server;
        }
    }

    @Override
    protected void init() {
        int cw = Math.min(320, this.width - 40);
        // The text is wrapped to the card width minus 32 px of padding.
        reason = this.font.split(details.reason(), cw - 32);

        int buttons = 1 + (lastServer != null ? 1 : 0)
                + (details.bugReportLink().isPresent() ? 1 : 0)
                + (details.report().isPresent() ? 1 : 0);
        // Only the first 10 reason lines count and are drawn. For example, 3 lines with 2 buttons
        // give 72 + 33 + 52 = 157; at height 300 cardTop is 71 and cardBottom 228.
        int h = 72 + Math.min(reason.size(), 10) * 11 + buttons * 26;
        // The card is clamped to start at least 10 px from the top when it is taller than the
        // screen.
        cardTop = Math.max(10, (this.height - h) / 2);
        cardBottom = cardTop + h;

        int x = this.width / 2 - 100;
        // This stacks the buttons so the last one ends 14 px above the card bottom; in the example
        // above they sit at 166 and 192.
        int y = cardBottom - 14 - buttons * 26 + 4;
        if (lastServer != null) {
            // The server is captured now, so the click uses the server shown even if another is
            // remembered later.
            ServerData server = lastServer;
            addRenderableWidget(new LuminaButton(x, y, 200, 22,
                    Component.translatable("lumina.disconnect.reconnect", server.name),
                    LuminaButton.Style.PRIMARY,
                    b -> ConnectScreen.startConnecting(parent != null ? parent : new TitleScreen(),
                            minecraft, ServerAddress.parseString(server.ip), server, false, null)));
            y += 26;
        }
        if (details.bugReportLink().isPresent()) {
            URI link = details.bugReportLink().get();
            addRenderableWidget(new LuminaButton(x, y, 200, 22,
                    Component.translatable("gui.report_to_server"),
                    b -> ConfirmLinkScreen.confirmLinkNow(this, link, false)));
            y += 26;
        }
        if (details.report().isPresent()) {
            Path report = details.report().get();
            addRenderableWidget(new LuminaButton(x, y, 200, 22,
                    Component.translatable("gui.open_report_dir"),
                    b -> Blaze3D.openPath(report.getParent())));
            y += 26;
        }
        // Returning to parent needs both multiplayer allowed and a parent; otherwise the button
        // reads as going to the title screen and opens a new TitleScreen.
        boolean multiplayer = minecraft.allowsMultiplayer() && parent != null;
        addRenderableWidget(new LuminaButton(x, y, 200, 22,
                multiplayer ? backText : Component.translatable("gui.toTitle"),
                LuminaButton.Style.SECONDARY,
                b -> minecraft.gui.setScreen(multiplayer ? parent : new TitleScreen())));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Same themed background as the loading screen.
        LoadingStyle.background(g, this.width, this.height, 1f);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // This matches the card width computed in init, so the card lines up with the buttons
        // placed there.
        int cw = Math.min(320, this.width - 40);
        int x0 = this.width / 2 - cw / 2;
        Theme.window(g, x0, cardTop, x0 + cw, cardBottom);

        Theme.icon(g, "link", this.width / 2 - 9, cardTop + 12, 18, Theme.RED);
        Theme.centered(g, Theme.bold(this.title), this.width / 2, cardTop + 36, Theme.TEXT);

        int y = cardTop + 52;
        for (int i = 0; i < reason.size() && i < 10; i++) {
            FormattedCharSequence line = reason.get(i);
            // Each reason line is centred on its own width, 11 px apart from the next.
            g.text(this.font, line, this.width / 2 - this.font.width(line) / 2, y, 0xFFC4C4D4, false);
            y += 11;
        }
        // Widgets draw after the card, so the buttons appear on top of it.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
