/*
 * Builds a centred settings panel whose size is computed in init from the window size and the
 * number of HUD modules, then draws it. Toggle cards for each HUD module fill a grid. Below it,
 * two rows of client-wide option cards are bound through getter and setter lambdas to the shared
 * config, the UI pack and the UI style. init stores the panel bounds and the top of the general
 * section in fields that the render pass reads to draw the frame and labels. Closing saves the
 * config and then returns to the parent screen.
 */
package dev.lumina.client.screen;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.config.LuminaConfig;
import dev.lumina.client.hud.HudManager;
import dev.lumina.client.hud.HudModule;
import dev.lumina.client.pack.UiPack;
import dev.lumina.client.ui.LuminaButton;
import dev.lumina.client.ui.Theme;
import dev.lumina.client.ui.ToggleCard;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Lumina's own settings screen: a grid of HUD module toggles on top, the
 * general client options below, and buttons for the HUD editor and closing.
 */
public class LuminaMenuScreen extends Screen {
    /** Cards per row — widened on big windows so half-empty rows don't linger. */
    private int columns = 4;

    private static final int PAD  = 12;
    private static final int HEADER = 40;

    private final @Nullable Screen parent;
    private int panelX0, panelY0, panelX1, panelY1;
    private int generalY;

    public LuminaMenuScreen(@Nullable Screen parent) {
        super(Component.translatable("lumina.menu.client"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Windows under 300 pixels high get smaller gaps and shorter cards so the panel fits
        // vertically.
        boolean compact = this.height < 300;
        this.columns = this.width >= 600 ? 5 : 4;
        int gap = compact ? 4 : 6, cardH = compact ? 28 : 32;
        // The space left after outer padding, a 16-pixel margin and the gaps is split among the
        // columns and capped at 140. For example, width 854 with 5 columns and gap 6 gives
        // (854-24-16-24)/5 = 158, capped to 140, so gridW = 5*140 + 4*6 = 724.
        int cardW = Math.min(140, (this.width - PAD * 2 - 16 - (columns - 1) * gap) / columns);
        int gridW = columns * cardW + (columns - 1) * gap;
        // Ceiling division: 7 modules in 4 columns give (7+3)/4 = 2 rows.
        int moduleRows = (HudManager.MODULES.size()
                + columns - 1) / columns;
        int sectionGap = compact ? 14 : 18;
        // Panel height is the header, the module rows, the section gap, one general row with its
        // gap, the second general row and bottom padding. With 10 modules, 5 columns and no
        // compaction: 40 + 2*38 + 18 + 38 + 32 + 12 = 216.
        int content = HEADER + moduleRows * (cardH + gap) + sectionGap
                + (cardH + gap) + cardH + PAD;
        this.panelX0 = (this.width - gridW) / 2 - PAD;
        this.panelX1 = this.panelX0 + gridW + PAD * 2;
        // Centred vertically, but clamped to 4 so a panel taller than the window starts near the
        // top instead of above it.
        this.panelY0 = Math.max(4, (this.height - content) / 2);
        this.panelY1 = this.panelY0 + content;
        int x0 = this.panelX0 + PAD;
        int y = this.panelY0 + HEADER;
        int rows = (HudManager.MODULES.size() + columns - 1) / columns;
        for (int i = 0; i < HudManager.MODULES.size(); i++) {
            HudModule m = HudManager.MODULES.get(i);
            // Cards fill row by row: index i sits in column i % columns and row i / columns.
            int cx = x0 + (i % columns) * (cardW + gap);
            int cy = y + (i / columns) * (cardH + gap);
            // The card reads and writes the module state through method references, so it always
            // shows the live enabled flag.
            addRenderableWidget(new ToggleCard(cx, cy, cardW, cardH,
                    m.name(), m.description(), m::enabled, m::setEnabled));
        }
        y += rows * (cardH + gap) + sectionGap;

        // --- General: Lumina-wide options ------------------------------------
        this.generalY = y;
        LuminaConfig cfg = LuminaClient.config();
        // Option cards write straight into public config fields; nothing reaches disk until
        // onClose saves.
        addRenderableWidget(new ToggleCard(x0, y, cardW, cardH,
                Component.translatable("lumina.option.title_screen"),
                Component.translatable("lumina.option.title_screen.desc"),
                () -> cfg.customTitleScreen, v -> cfg.customTitleScreen = v));
        addRenderableWidget(new ToggleCard(x0 + cardW + gap, y, cardW, cardH,
                Component.translatable("lumina.option.hud_background"),
                Component.translatable("lumina.option.hud_background.desc"),
                () -> cfg.hudBackground, v -> cfg.hudBackground = v));
        addRenderableWidget(new ToggleCard(x0 + 2 * (cardW + gap), y, cardW, cardH,
                Component.translatable("lumina.option.we_preview"),
                Component.translatable("lumina.option.we_preview.desc"),
                () -> cfg.worldEditPreview, v -> cfg.worldEditPreview = v));
        addRenderableWidget(new ToggleCard(x0 + 3 * (cardW + gap), y, cardW, cardH,
                Component.translatable("lumina.option.nick_icons"),
                Component.translatable("lumina.option.nick_icons.desc"),
                () -> cfg.nickIcons, v -> cfg.nickIcons = v));
        y += cardH + gap;
        // Its checked state is read each time from the selected ids of the resource pack
        // repository rather than from config, and toggling goes through UiPack.
        addRenderableWidget(new ToggleCard(x0, y, cardW, cardH,
                Component.translatable("lumina.option.ui_pack"),
                Component.translatable("lumina.option.ui_pack.desc"),
                () -> minecraft.getResourcePackRepository()
                        .getSelectedIds().contains("lumina_ui"),
                v -> UiPack.setEnabled(minecraft, v)));
        // The boolean maps to the uiStyle string, "modern" when on and "classic" when off, while
        // the read side asks cfg.modernUi().
        addRenderableWidget(new ToggleCard(x0 + cardW + gap, y, cardW, cardH,
                Component.translatable("lumina.option.modern_ui"),
                Component.translatable("lumina.option.modern_ui.desc"),
                cfg::modernUi, v -> cfg.uiStyle = v ? "modern" : "classic"));

        // --- Main button row at the panel bottom ----------------------------
        // The two buttons share the columns right of the second general row's two cards: with 4
        // columns each is one card wide.
        int bw = Math.min(110, (gridW - 2 * cardW - 3 * gap) / 2);
        // Centres the 20-pixel-high buttons within the card-height row; with cardH 32 they move
        // down 6.
        y += (cardH - 20) / 2;
        // Right-aligned: the Done button ends PAD inside the right panel edge, and the editor
        // button sits one gap to its left.
        addRenderableWidget(new LuminaButton(
                this.panelX1 - PAD - bw * 2 - gap, y, bw, 20,
                Component.translatable("lumina.menu.edit_hud"),
                LuminaButton.Style.PRIMARY,
                b -> this.minecraft.gui.setScreen(new HudEditorScreen(this))));
        addRenderableWidget(new LuminaButton(
                this.panelX1 - PAD - bw, y, bw, 20, Component.translatable("gui.done"),
                b -> this.onClose()));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // The frame is drawn first so the logo, labels and, via super at the end, the widgets all
        // render on top of it.
        Theme.window(g, this.panelX0, this.panelY0, this.panelX1, this.panelY1);
        // The title screen logo, sized down as a header mark.
        g.blit(RenderPipelines.GUI_TEXTURED, LuminaTitleScreen.LOGO,
                this.panelX0 + PAD - 3, this.panelY0 + 8, 0, 0, 80, 20, 512, 128, 512, 128);
        Component hint = Theme.ui(Component.translatable("lumina.menu.hint"));
        // Right-aligned by subtracting the hint's width from the inner right edge.
        Theme.text(g, hint, this.panelX1 - PAD - Theme.width(hint),
                this.panelY0 + 14, Theme.TEXT_DIM);
        // Placed 9 pixels above the first card row, inside the header band.
        Theme.small(g, Theme.bold(Component.translatable("lumina.menu.section.modules")),
                this.panelX0 + PAD, this.panelY0 + HEADER - 9, Theme.TEXT_DIM, 0.8F);
        Theme.small(g, Theme.bold(Component.translatable("lumina.menu.section.general")),
                this.panelX0 + PAD, this.generalY - 9, Theme.TEXT_DIM, 0.8F);
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    @Override
    public void onClose() {
        // Saving here persists the toggles made on this screen; a null parent closes to the game.
        LuminaClient.config().save();
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game from pausing while this screen is open.
        return false;
    }
}
