/*
 * Builds and animates the classic Lumina main menu over the panorama: a logo, a column of themed
 * buttons, a style toggle in the top-right corner and status lines along the bottom. init lays the
 * buttons out and records every menu-column button in menuButtons, and each frame
 * extractRenderState derives a fade from openedAt to slide the logo and to stagger the buttons'
 * alpha before the widgets draw. openedAt is set only once, so rebuilding the layout on resize
 * does not restart the intro.
 */
package dev.lumina.client.screen;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.ui.LuminaButton;
import dev.lumina.client.ui.Theme;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.SharedConstants;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

/** The Lumina main menu: logo, menu column and status lines over the panorama. */
public class LuminaTitleScreen extends Screen {

    /**
     * The texture is drawn from a 512x128 source into the LOGO_W by LOGO_H box.
     */
    public static final Identifier LOGO =
            Identifier.fromNamespaceAndPath("lumina", "textures/gui/logo.png");

    private static final int LOGO_W = 192;
    private static final int LOGO_H = 48;
    private static final int BUTTON_W = 170;
    private static final int BUTTON_H = 20;
    /**
     * The intro runs from 0 to 1 over this many milliseconds.
     */
    private static final int FADE_MS = 700;

    private static final URI HOSTING_URL = URI.create("https://hosting.example/");
    private static final String AUTHOR = "author.example";

    /**
     * Holds only the buttons added through add(), in order; the index sets each button's fade
     * delay.
     */
    private final List<LuminaButton> menuButtons = new ArrayList<>();

    /** Intro epoch in ms. Zero until the first {@link Screen#init init}. */
    private long openedAt;

    public LuminaTitleScreen() {
        super(Component.translatable("narrator.screen.title"));
    }

    /**
     * Indent of the menu column, at least 20 px; for example a width of 854 gives 854/14 = 61.
     */
    private int left() {
        return Math.max(20, this.width / 14);
    }

    @Override
    protected void init() {
        // Keeps the first epoch, because init runs again on every resize and would otherwise
        // restart the fade.
        if (openedAt == 0L) {
            openedAt = Util.getMillis();
        }
        // The layout is rebuilt on each init, so old entries must go or the stagger list would
        // keep stale buttons.
        menuButtons.clear();

        int x = left();
        // Rows start at height/2 - 18 and step 24 px; at height 240 they fall at 102, 126, 150 and
        // 174, and Quit sits 8 px lower, at 206.
        int y = this.height / 2 - 18;
        int step = 24;

        add(new LuminaButton(x, y, BUTTON_W, BUTTON_H, Component.translatable("menu.singleplayer"),
                LuminaButton.Style.PRIMARY, b -> minecraft.gui.setScreen(new SelectWorldScreen(this))));

        LuminaButton multiplayer = add(new LuminaButton(x, y += step, BUTTON_W, BUTTON_H,
                Component.translatable("menu.multiplayer"),
                b -> minecraft.gui.setScreen(minecraft.options.skipMultiplayerWarning
                        ? new JoinMultiplayerScreen(this)
                        : new SafetyScreen(this))));
        // Multiplayer stays visible but cannot be clicked when the client disallows it.
        multiplayer.active = minecraft.allowsMultiplayer();

        add(new LuminaButton(x, y += step, BUTTON_W, BUTTON_H, Component.translatable("lumina.menu.client"),
                b -> minecraft.gui.setScreen(new LuminaMenuScreen(this))));

        // Options and hosting share one row with a 4 px gap: (170-4)/2 = 83 px each, the second
        // starting at x+87.
        int half = (BUTTON_W - 4) / 2;
        add(new LuminaButton(x, y += step, half, BUTTON_H, Component.translatable("menu.options"),
                b -> minecraft.gui.setScreen(new OptionsScreen(this, minecraft.options))));
        add(new LuminaButton(x + half + 4, y, BUTTON_W - half - 4, BUTTON_H,
                Component.translatable("lumina.menu.hosting"),
                b -> ConfirmLinkScreen.confirmLinkNow(this, HOSTING_URL, true)));
        add(new LuminaButton(x, y + step + 8, BUTTON_W, BUTTON_H, Component.translatable("menu.quit"),
                LuminaButton.Style.GHOST, b -> minecraft.stop()));

        // The style toggle uses addRenderableWidget directly, so it is left out of menuButtons and
        // skips the stagger fade; clicking it saves uiStyle as modern and opens the vanilla
        // TitleScreen.
        Component style = Component.translatable("lumina.style.classic_short");
        int sw = Theme.width(Theme.ui(style)) + 16;
        addRenderableWidget(new LuminaButton(width - sw - 12, 12, sw, 18, style, LuminaButton.Style.GHOST, b -> {
            LuminaClient.config().uiStyle = "modern";
            LuminaClient.config().save();
            minecraft.gui.setScreen(new TitleScreen());
        }));
    }

    private LuminaButton add(LuminaButton button) {
        menuButtons.add(button);
        return addRenderableWidget(button);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractPanorama(g, partialTick);

        // Darken the panorama behind the menu column and along the top and bottom edges; each
        // gradient fades out to zero alpha.
        int panel = left() + BUTTON_W + 140;
        // The left shade spans the menu column plus 140 px and fades from nearly opaque to clear.
        Theme.horizontalGradient(g, 0, 0, panel, this.height, 0xF0050509, 0x00050509);
        g.fillGradient(0, this.height - 70, this.width, this.height, 0, 0xB0050509);
        g.fillGradient(0, 0, this.width, 50, 0x80050509, 0);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // fade rises linearly from 0 to 1 over FADE_MS; eased is a cubic ease-out, so at fade 0.5
        // eased is 1 - 0.125 = 0.875.
        float fade = Math.min(1f, (Util.getMillis() - openedAt) / (float) FADE_MS);
        float eased = 1f - (1f - fade) * (1f - fade) * (1f - fade);

        int x = left();
        // This places the logo 26 px above the logo height, over the first button row.
        int logoY = this.height / 2 - 18 - LOGO_H - 26;
        // The offset starts at 12 px and falls to 0, so the logo settles down into place.
        int slide = (int) ((1f - eased) * 12);
        // The whole 512x128 texture, scaled into the logo box.
        g.blit(RenderPipelines.GUI_TEXTURED, LOGO, x - 6, logoY - slide,
                0, 0, LOGO_W, LOGO_H, 512, 128, 512, 128);
        Theme.text(g, Theme.ui(Component.translatable("lumina.menu.tagline")),
                x + 1, logoY + LOGO_H + 2 - slide, Theme.withAlpha(Theme.TEXT_MUTED, eased));

        // Fade the menu buttons in with a per-row stagger.
        for (int i = 0; i < menuButtons.size(); i++) {
            // Each row waits 0.08 longer, and alpha is then rescaled over what remains; for Quit
            // (i = 5, delay 0.4) at fade 0.7 the alpha is 0.3/0.6 = 0.5. The linear fade is used
            // here, not the eased one.
            float delay = i * 0.08f;
            menuButtons.get(i).setAlpha(Math.max(0f, Math.min(1f, (fade - delay) / (1f - delay))));
        }
        // Alphas are set before the widgets draw, so they take effect in this same frame.
        super.extractRenderState(g, mouseX, mouseY, partialTick);

        String version = "Minecraft " + SharedConstants.getCurrentVersion().name() + "  \u00b7  Lumina " + LuminaClient.version();
        Theme.text(g, Theme.ui(version), x, this.height - 14, Theme.withAlpha(Theme.TEXT_DIM, eased));

        Component author = Theme.ui(Component.translatable("lumina.menu.author", AUTHOR));
        // Right-aligned 10 px from the edge, on the same baseline as the version line.
        Theme.text(g, author, this.width - Theme.width(author) - 10, this.height - 14,
                Theme.withAlpha(Theme.TEXT_DIM, eased));

        Component player = Theme.ui(Component.translatable("lumina.menu.player", minecraft.getUser().getName()));
        // The pill adds 22 px to the text width: room for the status dot at px+9 and text starting
        // at px+15.
        int pw = Theme.width(player) + 22;
        int px = this.width - pw - 10;
        int py = this.height - 38;
        Theme.panel(g, px, py, px + pw, py + 16, Theme.withAlpha(0xCC0E0E16, eased));
        Theme.ring(g, px, py, px + pw, py + 16, Theme.withAlpha(Theme.BORDER, eased));
        Theme.dot(g, px + 9, py + 8, 4, Theme.withAlpha(Theme.GREEN, eased));
        Theme.text(g, player, px + 15, py + 4, Theme.withAlpha(Theme.TEXT, eased));
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Escape does not leave the main menu.
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
