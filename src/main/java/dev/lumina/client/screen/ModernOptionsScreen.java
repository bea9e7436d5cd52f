/*
 * Shows a two-pane options screen: a sidebar of categories, and a scrollable column of rows for
 * either the chosen category or a case-insensitive search across all categories. Each category
 * holds a supplier that rebuilds its row list on every call, and content() calls rows() each
 * frame, so rows follow current option values. Drawing and input share per-frame state: content()
 * refills the slider list with the hovered slider, and mouseClicked reads that list to start a
 * drag. A key mapping that is waiting for rebinding takes mouse and key input before anything
 * else. Most changes are saved as they happen, and removed() saves once more and reloads textures
 * if the mipmap level changed.
 */
package dev.lumina.client.screen;

import com.mojang.blaze3d.Blaze3D;
import com.mojang.blaze3d.platform.InputConstants;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.ui.Theme;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.GraphicsPreset;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.CreditsAndAttributionScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.gui.screens.telemetry.TelemetryInfoScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.LanguageInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.PlayerModelPart;

import org.joml.Matrix3x2fStack;
import org.jspecify.annotations.Nullable;

/** Categorized, searchable options screen with grouped rows, icons, sliders, cycle selectors and key binding. */
public class ModernOptionsScreen extends ModernBase {
    /**
     * Pixel widths for the sidebar and for the control column at the right of each bordered row;
     * row heights come from rowHeight().
     */
    private static final int SIDEBAR_W = 132, ROW_H = 26, CONTROL_W = 132;

    /**
     * Closed set of row kinds that row() switches over and rowHeight() sizes, so a new kind must
     * be handled in both; an unmatched kind gets only its background panel from row()'s empty
     * default branch.
     */
    private sealed interface Row permits Header, OptionRow, ToggleRow, ActionRow, KeyRow, LanguageRow, TextRow, ProfileRow {
        Component label();
    }

    private record Header(Component label) implements Row {
    }

    /**
     * Pairs an option instance with a label fixed when the row is built; search removes duplicates
     * of these by the identity of the option, not by the label.
     */
    private record OptionRow(OptionInstance<?> option, Component label) implements Row {
    }

    /**
     * Generic on/off row backed by a getter and a setter, used for skin parts and Lumina config
     * flags rather than option instances.
     */
    private record ToggleRow(Component label, BooleanSupplier get, Consumer<Boolean> set) implements Row {
    }

    /**
     * A hint, when present, makes the row taller (34 instead of 28) and is drawn as a second,
     * smaller line under the label.
     */
    private record ActionRow(Component label, @Nullable Component hint, String icon, Component button, Runnable action) implements Row {
    }

    private record KeyRow(KeyMapping key, Component label) implements Row {
    }

    private record LanguageRow(String code, LanguageInfo info, Component label) implements Row {
    }

    private record TextRow(Component label) implements Row {
    }

    private record ProfileRow(Component label) implements Row {
    }

    /**
     * Sidebar entry whose rows supplier is called again every time the category is shown or
     * searched, so rows reflect state such as the selected language or the active packs.
     */
    private record Category(String id, String icon, Component title, Supplier<List<Row>> rows) {
    }

    /**
     * Screen-space bounds of a hovered slider's row and its option, captured while drawing so
     * mouseClicked can hit-test them.
     */
    private record Slider(int x0, int y0, int x1, int y1, OptionInstance<?> option) {
    }

    private final Options options;
    private final List<Category> categories = new ArrayList<>();
    /**
     * Static, so a new screen instance opens on the category last picked from the sidebar; only
     * sidebar clicks update it.
     */
    private static String lastCategory = "video";
    private String category = lastCategory;
    /**
     * Scroll offset in pixels; it can leave its valid range between frames and is clamped at the
     * start of each content() pass.
     */
    private int scroll;
    private @Nullable EditBox search;

    /**
     * Cleared and refilled on every frame, and optionRow adds only sliders that are under the
     * mouse.
     */
    private final List<Slider> sliders = new ArrayList<>();
    /**
     * Slider being dragged, with dragValue holding its position as a 0..1 fraction of the track;
     * the option itself is set from dragValue only in applySlider().
     */
    private @Nullable Slider dragging;
    private double dragValue;
    /**
     * Key mapping waiting for its next key or mouse button; while it is non-null, clicks and key
     * presses go to bind().
     */
    private @Nullable KeyMapping listening;
    /**
     * Mipmap level when the screen opened, compared in removed() to decide whether textures need a
     * reload.
     */
    private final int oldMipmaps;

    /**
     * Reflective handles to OptionInstance's formatter and tooltip fields, looked up once and
     * shared by every screen instance.
     */
    private static @Nullable Field toStringField, tooltipField;

    public ModernOptionsScreen(@Nullable Screen parent, Options options) {
        super(Component.translatable("options.title"), parent);
        this.options = options;
        this.oldMipmaps = options.mipmapLevels().get();
        // Categories are built once here; only their row lists are rebuilt later.
        buildCategories();
    }

    private OptionRow opt(OptionInstance<?> option) {
        // The label is option.toString(), the same caption valueText() strips from formatted
        // values.
        return new OptionRow(option, Component.literal(option.toString()));
    }

    private static Component t(String key) {
        return Component.translatable(key);
    }

    private void buildCategories() {
        // Video puts a profile row of presets above the display, quality and preference options.
        categories.add(new Category("video", "monitor", t("lumina.options.cat.video"), () -> {
            List<Row> rows = new ArrayList<>();
            rows.add(new ProfileRow(t("lumina.options.profile")));
            rows.add(new Header(t("lumina.options.display")));
            for (OptionInstance<?> o : List.of(options.fov(), options.renderDistance(), options.simulationDistance(), options.framerateLimit(), options.enableVsync(), options.inactivityFpsLimit(), options.fullscreen(), options.guiScale(), options.gamma())) {
                rows.add(opt(o));
            }
            // Opens the game's own video settings screen with this screen as parent, for options
            // not listed here.
            rows.add(new ActionRow(t("lumina.options.more_video"), t("lumina.options.more_video_hint"), "monitor", t("lumina.options.open"), () -> minecraft.gui.setScreen(new VideoSettingsScreen(this, minecraft, options))));
            rows.add(new Header(t("lumina.options.quality")));
            for (OptionInstance<?> o : List.of(options.graphicsPreset(), options.biomeBlendRadius(), options.prioritizeChunkUpdates(), options.ambientOcclusion(), options.cloudStatus(), options.cloudRange(), options.particles(), options.mipmapLevels(), options.entityShadows(), options.entityDistanceScaling(), options.cutoutLeaves(), options.improvedTransparency(), options.textureFiltering(), options.maxAnisotropyBit(), options.weatherRadius(), options.menuBackgroundBlurriness())) {
                rows.add(opt(o));
            }
            rows.add(new Header(t("lumina.options.preferences")));
            for (OptionInstance<?> o : List.of(options.showAutosaveIndicator(), options.vignette(), options.attackIndicator(), options.chunkSectionFadeInTime(), options.bobView())) {
                rows.add(opt(o));
            }
            return rows;
        }));
        categories.add(new Category("sound", "sound", t("lumina.options.cat.sound"), () -> {
            List<Row> rows = new ArrayList<>();
            rows.add(new Header(t("lumina.options.volume")));
            // One volume option per sound source, in enum order.
            for (SoundSource source : SoundSource.values()) {
                rows.add(opt(options.getSoundSourceOptionInstance(source)));
            }
            rows.add(new Header(t("lumina.options.other")));
            for (OptionInstance<?> o : List.of(options.soundDevice(), options.showSubtitles(), options.directionalAudio(), options.musicFrequency(), options.musicToast())) {
                rows.add(opt(o));
            }
            return rows;
        }));
        categories.add(new Category("controls", "mouse", t("lumina.options.cat.controls"), () -> {
            List<Row> rows = new ArrayList<>();
            rows.add(new Header(t("lumina.options.mouse")));
            for (OptionInstance<?> o : List.of(options.sensitivity(), options.mouseWheelSensitivity(), options.discreteMouseScroll(), options.invertMouseX(), options.invertMouseY(), options.allowCursorChanges())) {
                rows.add(opt(o));
            }
            rows.add(new Header(t("lumina.options.movement")));
            for (OptionInstance<?> o : List.of(options.toggleCrouch(), options.toggleSprint(), options.toggleAttack(), options.toggleUse(), options.autoJump(), options.sprintWindow(), options.quitShortcuts(), options.operatorItemsTab())) {
                rows.add(opt(o));
            }
            return rows;
        }));
        categories.add(new Category("keys", "keyboard", t("lumina.options.cat.keys"), () -> {
            List<Row> rows = new ArrayList<>();
            rows.add(new ActionRow(t("lumina.options.keys_reset"), t("lumina.options.keys_hint"), "reset", t("controls.resetAll"), () -> {
                // Resets every mapping to its default, then rebuilds the key lookup and saves, the
                // same steps the single-key reset and bind() take.
                for (KeyMapping key : options.keyMappings) key.setKey(key.getDefaultKey());
                KeyMapping.resetMapping();
                options.save();
            }));
            // A copy is sorted so the shared options array keeps its order; a header is emitted
            // whenever a mapping's category differs, by identity, from the previous mapping's.
            KeyMapping[] keys = options.keyMappings.clone();
            Arrays.sort(keys);
            KeyMapping.Category last = null;
            for (KeyMapping key : keys) {
                if (key.getCategory() != last) {
                    last = key.getCategory();
                    rows.add(new Header(last.label()));
                }
                rows.add(new KeyRow(key, Component.translatable(key.getName())));
            }
            return rows;
        }));
        categories.add(new Category("chat", "chat", t("lumina.options.cat.chat"), () -> {
            List<Row> rows = new ArrayList<>();
            for (OptionInstance<?> o : List.of(options.chatVisibility(), options.chatColors(), options.chatLinks(), options.chatLinksPrompt(), options.chatOpacity(), options.textBackgroundOpacity(), options.chatScale(), options.chatLineSpacing(), options.chatDelay(), options.chatWidth(), options.chatHeightFocused(), options.chatHeightUnfocused(), options.autoSuggestions(), options.hideMatchedNames(), options.reducedDebugInfo(), options.onlyShowSecureChat(), options.saveChatDrafts())) {
                rows.add(opt(o));
            }
            return rows;
        }));
        categories.add(new Category("skin", "shirt", t("lumina.options.cat.skin"), () -> {
            List<Row> rows = new ArrayList<>();
            // Skin parts are toggles over the options' model-part flags; removed() saves options
            // when the screen closes.
            for (PlayerModelPart part : PlayerModelPart.values()) {
                rows.add(new ToggleRow(part.getName(), () -> options.isModelPartEnabled(part), v -> options.setModelPart(part, v)));
            }
            rows.add(opt(options.mainHand()));
            return rows;
        }));
        categories.add(new Category("language", "globe", t("lumina.options.cat.language"), () -> {
            List<Row> rows = new ArrayList<>();
            rows.add(new TextRow(t("options.languageAccuracyWarning")));
            // The selected language is listed first under its own header; if it has no
            // LanguageInfo, no headers are added and it is absent, since the loop below skips its
            // code.
            String selectedCode = minecraft.getLanguageManager().getSelected();
            LanguageInfo selectedInfo = minecraft.getLanguageManager().getLanguage(selectedCode);
            if (selectedInfo != null) {
                rows.add(new Header(t("lumina.options.language_current")));
                rows.add(new LanguageRow(selectedCode, selectedInfo, selectedInfo.toComponent()));
                rows.add(new Header(t("lumina.options.language_all")));
            }
            for (Map.Entry<String, LanguageInfo> entry : minecraft.getLanguageManager().getLanguages().entrySet()) {
                if (!entry.getKey().equals(selectedCode)) {
                    rows.add(new LanguageRow(entry.getKey(), entry.getValue(), entry.getValue().toComponent()));
                }
            }
            return rows;
        }));
        categories.add(new Category("packs", "pack", t("lumina.options.cat.packs"), () -> {
            List<Row> rows = new ArrayList<>();
            // The pack screen's callback applies the chosen packs to the options and then returns
            // to this screen.
            rows.add(new ActionRow(t("lumina.options.packs_choose"), t("lumina.options.packs_hint"), "layers", t("lumina.options.open"), () -> minecraft.gui.setScreen(new PackSelectionScreen(minecraft.getResourcePackRepository(), (repo) -> {
                options.updateResourcePacks(repo);
                minecraft.gui.setScreen(this);
            }, minecraft.getResourcePackDirectory(), t("resourcePack.title")))));
            rows.add(new ActionRow(t("lumina.options.packs_folder"), null, "folder", t("lumina.options.open"), () -> Blaze3D.openPath(minecraft.getResourcePackDirectory())));
            rows.add(new Header(t("lumina.options.packs_active")));
            for (Pack pack : minecraft.getResourcePackRepository().getSelectedPacks()) {
                rows.add(new TextRow(pack.getTitle()));
            }
            return rows;
        }));
        categories.add(new Category("access", "access", t("lumina.options.cat.access"), () -> {
            List<Row> rows = new ArrayList<>();
            // Several options here, such as subtitles, background blurriness, text background
            // opacity and view bobbing, also appear in other categories; search shows each only
            // once.
            for (OptionInstance<?> o : List.of(options.narrator(), options.showSubtitles(), options.highContrast(), options.menuBackgroundBlurriness(), options.textBackgroundOpacity(), options.backgroundForChatOnly(), options.notificationDisplayTime(), options.bobView(), options.screenEffectScale(), options.fovEffectScale(), options.darknessEffectScale(), options.damageTiltStrength(), options.glintSpeed(), options.glintStrength(), options.hideLightningFlash(), options.darkMojangStudiosBackground(), options.panoramaSpeed(), options.hideSplashTexts(), options.narratorHotkey(), options.rotateWithMinecart(), options.highContrastBlockOutline())) {
                rows.add(opt(o));
            }
            return rows;
        }));
        categories.add(new Category("online", "signal", t("lumina.options.cat.online"), () -> {
            List<Row> rows = new ArrayList<>();
            rows.add(opt(options.allowServerListing()));
            rows.add(opt(options.realmsNotifications()));
            // The telemetry row is only offered when the client allows telemetry.
            if (minecraft.allowsTelemetry()) {
                rows.add(new ActionRow(t("options.telemetry"), null, "info", t("lumina.options.open"), () -> minecraft.gui.setScreen(new TelemetryInfoScreen(this, options))));
            }
            rows.add(new ActionRow(t("options.credits_and_attribution"), null, "info", t("lumina.options.open"), () -> minecraft.gui.setScreen(new CreditsAndAttributionScreen(this))));
            return rows;
        }));
        categories.add(new Category("lumina", "lumina", t("lumina.options.cat.lumina"), () -> {
            List<Row> rows = new ArrayList<>();
            rows.add(new ActionRow(t("lumina.options.lumina_menu"), t("lumina.options.lumina_menu_hint"), "lumina", t("lumina.options.open"), () -> minecraft.gui.setScreen(new LuminaMenuScreen(this))));
            // Each Lumina toggle writes its config field and saves the config at once, on every
            // click.
            rows.add(new ToggleRow(t("lumina.options.modern_hud"), () -> LuminaClient.config().modernHud, v -> {
                LuminaClient.config().modernHud = v;
                LuminaClient.config().save();
            }));
            rows.add(new ToggleRow(t("lumina.options.modern_inventory"), () -> LuminaClient.config().modernInventory, v -> {
                LuminaClient.config().modernInventory = v;
                LuminaClient.config().save();
            }));
            rows.add(new ToggleRow(t("lumina.options.modern_chat"), () -> LuminaClient.config().modernChat, v -> {
                LuminaClient.config().modernChat = v;
                LuminaClient.config().save();
            }));
            rows.add(new ToggleRow(t("lumina.options.modern_style"), () -> LuminaClient.config().modernUi(), v -> {
                // The style flag is stored as a string: on maps to "modern" and off to "classic".
                LuminaClient.config().uiStyle = v ? "modern" : "classic";
                LuminaClient.config().save();
            }));
            return rows;
        }));
    }

    /** Switches to the given category and resets the scroll position. */
    public void selectCategory(String id) {
        // Unlike a sidebar click, this neither updates lastCategory nor clears the search, so an
        // active query still overrides the chosen category.
        this.category = id;
        this.scroll = 0;
    }

    private Category current() {
        // Falls back to the first category when the id matches none, for example after
        // selectCategory with an unknown id.
        for (Category c : categories) if (c.id().equals(category)) return c;
        return categories.get(0);
    }

    private List<Row> rows() {
        // The query is trimmed and lower-cased with the root locale; an empty query shows the
        // current category's rows unchanged.
        String q = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) return current().rows().get();
        List<Row> out = new ArrayList<>();
        Map<String, Boolean> seen = new LinkedHashMap<>();
        for (Category c : categories) {
            // Search matches row labels (headers and text rows skipped); each row is shown
            // only once across categories.
            boolean header = false;
            for (Row r : c.rows().get()) {
                if (r instanceof Header || r instanceof TextRow) continue;
                // Options are keyed by object identity, so an option listed in two categories,
                // like showSubtitles in sound and accessibility, appears only under the first in
                // list order; other rows are keyed by label text, so distinct rows with identical
                // labels collapse to one.
                String key = r instanceof OptionRow o ? "o:" + System.identityHashCode(o.option()) : r.label().getString();
                if (r.label().getString().toLowerCase(Locale.ROOT).contains(q) && !seen.containsKey(key)) {
                    seen.put(key, true);
                    if (!header) {
                        // The category header is added only before that category's first match, so
                        // categories without matches leave no empty header.
                        out.add(new Header(c.title()));
                        header = true;
                    }
                    out.add(r);
                }
            }
        }
        // Empty when nothing matches; content() then draws the no-results text.
        return out;
    }

    @Override
    protected void init() {
        super.init();
        // The search box is at most 190 pixels wide and at most a third of the screen,
        // right-aligned with a 14-pixel margin.
        int w = Math.min(190, width / 3);
        search = field(width - 14 - w, 12, w, Component.translatable("lumina.options.search"), 64, search);
        // Any edit to the query jumps back to the top of the results.
        search.setResponder(v -> scroll = 0);
    }

    @Override
    protected @Nullable Component subtitle() {
        // While a query is entered the subtitle reads as search results instead of the category
        // title.
        return (search != null && !search.getValue().isBlank()) ? Component.translatable("lumina.options.results") : current().title();
    }

    @Override
    public void onClose() {
        // Applies the fullscreen video mode before the parent's close handling runs.
        this.minecraft.getWindow().changeFullscreenVideoMode();
        super.onClose();
    }

    @Override
    public void removed() {
        // Saves all options on removal; the mipmap update and delayed texture reload run only if
        // the level differs from the one captured in the constructor.
        options.save();
        if (options.mipmapLevels().get() != oldMipmaps) {
            this.minecraft.updateMaxMipLevel(options.mipmapLevels().get());
            this.minecraft.delayTextureReload();
        }
    }

    @Override
    protected void content(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (search != null) fieldBackground(g, search, "search");

        // Cleared before drawing so only sliders drawn in this frame can start a drag.
        sliders.clear();
        // Entrance offset: when intro() returns 0.5 the panels start 5 pixels lower, and at 1
        // there is no offset.
        int slide = (int) ((1f - intro()) * 10f);
        int top = 48 + slide, bottom = height - 14;
        boolean searching = search != null && !search.getValue().isBlank();

        // sidebar
        int sx0 = 14, sx1 = 14 + SIDEBAR_W;
        Theme.panelLarge(g, sx0, top, sx1, bottom, 0xC00E0E16);
        Theme.ringLarge(g, sx0, top, sx1, bottom, Theme.BORDER);
        int cy = top + 6;
        for (Category c : categories) {
            // While searching no category is highlighted, since results span all categories.
            boolean on = !searching && c.id().equals(category);
            boolean hover = hover(mouseX, mouseY, sx0 + 5, cy, sx1 - 5, cy + 20);
            if (on || hover) Theme.panel(g, sx0 + 5, cy, sx1 - 5, cy + 20, on ? 0x508B5CF6 : 0x18FFFFFF);
            if (on) Theme.panel(g, sx0 + 5, cy + 5, sx0 + 7, cy + 15, Theme.VIOLET_LIGHT);
            Theme.icon(g, c.icon(), sx0 + 12, cy + 4, 12, on ? Theme.VIOLET_PALE : Theme.TEXT_MUTED);
            Theme.text(g, Theme.fit(c.title().getString(), 92, 1f, on), sx0 + 30, cy + 6, !on && !hover ? Theme.TEXT_MUTED : Theme.TEXT);
            // A category click also stores it for the next screen, resets the scroll and clears
            // the search, which switches rows() back to this category.
            hit(sx0 + 5, cy, sx1 - 5, cy + 20, () -> {
                category = c.id();
                lastCategory = c.id();
                scroll = 0;
                if (search != null) search.setValue("");
            });
            // Entries are 20 pixels tall with a 2-pixel gap.
            cy += 22;
        }

        // content area, width capped at 520
        int x0 = sx1 + 12, x1 = Math.min(width - 14, x0 + 520);
        List<Row> rows = rows();
        int content = 0;
        for (Row r : rows) content += rowHeight(r);
        // Clamps scroll to [0, content - viewport + 8]: for 400 pixels of rows in a 300-pixel
        // viewport the maximum is 108, and when rows fit the upper bound is negative and the clamp
        // yields 0.
        scroll = Math.max(0, Math.min(scroll, content - (bottom - top) + 8));
        clip(g, x0, top, x1 + 6, bottom);
        int y = top - scroll;
        for (Row r : rows) {
            int h = rowHeight(r);
            // Only rows overlapping the viewport are drawn, so off-screen rows neither render nor
            // call hit().
            if (y + h >= top && y < bottom) row(g, r, x0, y, x1 - x0, mouseX, mouseY);
            y += h;
        }
        unclip(g);
        // The track length includes the same 8 pixels of bottom padding used in the clamp.
        scrollbar(g, x1 + 3, top, bottom, scroll, content + 8);
        if (rows.isEmpty()) Theme.centered(g, Theme.ui(Component.translatable("lumina.options.no_results")), (x0 + x1) / 2, top + 20, Theme.TEXT_DIM);
    }

    /**
     * Heights include a 2-pixel gap, since row() draws bordered rows 2 pixels shorter; content()
     * uses this method for both the total and the layout loop, so the two always agree.
     */
    private int rowHeight(Row r) {
        if (r instanceof Header) return 22;
        if (r instanceof TextRow) return 16;
        if (r instanceof ActionRow a && a.hint() != null) return 34;
        if (r instanceof ProfileRow) return 40;
        return 28;
    }

    private void row(GuiGraphicsExtractor g, Row r, int x, int y, int w, int mouseX, int mouseY) {
        if (r instanceof Header h) {
            // Headers are bare text with no panel, hover or click handling.
            Theme.small(g, Theme.bold(h.label().getString().toUpperCase(Locale.ROOT)), x + 2, y + 10, Theme.TEXT_DIM, 0.8f);
            return;
        }
        if (r instanceof TextRow tr) {
            // The width is divided by the 0.85 scale so the text fits w once scaled; for w = 520
            // the fit limit is 611 unscaled pixels.
            Theme.small(g, Theme.fit(tr.label().getString(), (int) (w / 0.85f), 0.85f, false), x + 2, y + 3, Theme.TEXT_MUTED, 0.85f);

            return;
        }
        int h = rowHeight(r) - 2;
        boolean hover = hoverClipped(mouseX, mouseY, x, y, x + w, y + h);
        Theme.panel(g, x, y, x + w, y + h, hover ? 0xD81A1826 : 0xB810101A);
        Theme.ring(g, x, y, x + w, y + h, hover ? 0x408B5CF6 : 0x10FFFFFF);
        // Left edge of the control column, CONTROL_W wide with a 6-pixel right margin; labels are
        // fitted to end before it.
        int cx = x + w - CONTROL_W - 6;

        switch (r) {
            case OptionRow o -> optionRow(g, o, x, y, w, h, cx, mouseX, mouseY);
            case ToggleRow t -> {
                label(g, t.label(), x, y, h, cx);
                toggle(g, cx + CONTROL_W - 30, y + (h - 14) / 2, t.get().getAsBoolean());
                // The whole row is clickable and flips the value read fresh from the getter at
                // click time.
                hit(x, y, x + w, y + h, () -> t.set().accept(!t.get().getAsBoolean()));
            }
            case ActionRow ac -> {
                Theme.icon(g, ac.icon(), x + 9, y + (h - 12) / 2, 12, Theme.VIOLET_LIGHT);
                int lx = x + 28;
                if (ac.hint() != null) {
                    Theme.text(g, Theme.fit(ac.label().getString(), cx - lx - 6, 1f, false), lx, y + 7, Theme.TEXT);
                    Theme.small(g, Theme.fit(ac.hint().getString(), (int) ((cx - lx - 6) / 0.8f), 0.8f, false), lx, y + 19, Theme.TEXT_DIM, 0.8f);
                } else {
                    Theme.text(g, Theme.fit(ac.label().getString(), cx - lx - 6, 1f, false), lx, y + (h - 8) / 2 + 1, Theme.TEXT);
                }
                // The button fits its text plus 6 pixels, capped at the control column width.
                int bw = Math.min(CONTROL_W, buttonWidth(null, ac.button()) + 6);
                button(g, x + w - 6 - bw, y + (h - 18) / 2, bw, 18, null, ac.button(), Style.SECONDARY, mouseX, mouseY, ac.action());
            }
            case KeyRow k -> keyRow(g, k, x, y, w, h, cx, mouseX, mouseY);
            case ProfileRow pr -> profileRow(g, pr, x, y, w, h, mouseX, mouseY);
            case LanguageRow l -> {
                // Recomputed each frame, so after a language switch the check mark moves without
                // rebuilding this row.
                boolean on = l.code().equals(minecraft.getLanguageManager().getSelected());
                label(g, l.label(), x, y, h, cx);
                if (on) {
                    Theme.icon(g, "check", x + w - 22, y + (h - 12) / 2, 12, Theme.GREEN);
                }
                hit(x, y, x + w, y + h, () -> {
                    // Clicking the current language does nothing; otherwise the choice goes to the
                    // language manager and the options, options are saved, and resource packs are
                    // reloaded.
                    if (!on) {
                        minecraft.getLanguageManager().setSelected(l.code());
                        options.languageCode = l.code();
                        options.save();
                        minecraft.reloadResourcePacks();
                    }
                });
            }
            default -> {
            }
        }
    }

    private void label(GuiGraphicsExtractor g, Component label, int x, int y, int h, int cx) {
        // The label fits between a 10-pixel left inset and a point 8 pixels before the control
        // column.
        Theme.text(g, Theme.fit(label.getString(), cx - x - 18, 1f, false), x + 10, y + (h - 8) / 2 + 1, Theme.TEXT);
    }

    private static void toggle(GuiGraphicsExtractor g, int x, int y, boolean on) {
        // Drawn as a 26x14 track with a 10x10 knob, at the left when off and at the right when on.
        Theme.panel(g, x, y, x + 26, y + 14, on ? 0xFF7C3AED : 0x40FFFFFF);
        int k = on ? x + 14 : x + 2;
        Theme.panel(g, k, y + 2, k + 10, y + 12, 0xFFFFFFFF);
    }

    private void optionRow(GuiGraphicsExtractor g, OptionRow o, int x, int y, int w, int h, int cx, int mouseX, int mouseY) {
        // Raw types let values from option.get() be passed back into the option without knowing
        // its type parameter.
        OptionInstance option = o.option();
        label(g, o.label(), x, y, h, cx);
        Object value = option.get();
        Object values = option.values();
        // A set that is both sliderable and cyclable decides through createCycleButton(); any
        // other set that is not sliderable is treated as a cycle.
        boolean cycle = values instanceof OptionInstance.SliderableOrCyclableValueSet<?> sc ? sc.createCycleButton() : !(values instanceof OptionInstance.SliderableValueSet);
        // option tooltip while the label area is hovered
        Tooltip tip = tooltip(option, value);
        if (tip != null && hoverClipped(mouseX, mouseY, x, y, cx, y + h)) {
            g.setTooltipForNextFrame(font, tip.toCharSequence(minecraft), mouseX, mouseY);
        }

        // Boolean cycle options become a toggle switch that sets the negation of the value read in
        // this frame.
        if (value instanceof Boolean b && values instanceof OptionInstance.CycleableValueSet<?> cs) {
            toggle(g, cx + CONTROL_W - 30, y + (h - 14) / 2, b);
            hit(x, y, x + w, y + h, () -> setCycle(option, cs, !b));
        } else if (!cycle && values instanceof OptionInstance.SliderableValueSet<?> sl) {
            // While this option is dragged, the knob follows dragValue and the text shows the
            // value it maps to, before the option itself is set.
            double v = dragging != null && dragging.option() == option ? dragValue : ((OptionInstance.SliderableValueSet) sl).toSliderValue(value);
            Object shown = dragging != null && dragging.option() == option ? sl.fromSliderValue(v) : value;
            int tx0 = cx, tx1 = cx + CONTROL_W, ty = y + h / 2;
            Component text = valueText(option, shown);
            Component tt = Theme.fit(text.getString(), CONTROL_W - 4, 0.8f, false);
            Theme.small(g, tt, tx1 - (int) (Theme.width(tt) * 0.8f), y + 4, Theme.VIOLET_PALE, 0.8f);
            int trackY = ty + 3;
            Theme.panel(g, tx0, trackY, tx1, trackY + 4, 0x30FFFFFF);
            // Knob x is the fraction of the 132-pixel track: at 0.25 it sits 33 pixels from the
            // left end. The gradient fill is kept at least 1 pixel wide so it still draws at 0.
            int kx = tx0 + (int) Math.round(v * (tx1 - tx0));
            Theme.horizontalGradient(g, tx0, trackY, Math.max(tx0 + 1, kx), trackY + 4, 0xFF7C3AED, Theme.CYAN);
            boolean hov = hoverClipped(mouseX, mouseY, tx0 - 4, y, tx1 + 4, y + h);
            Theme.panel(g, kx - 4, trackY - 3, kx + 4, trackY + 7, hov || (dragging != null && dragging.option() == option) ? 0xFFFFFFFF : 0xFFE4E4EE);
            // the slider's drag area is registered only while it is hovered
            if (hoverClipped(mouseX, mouseY, tx0 - 4, y, tx1 + 4, y + h)) {
                sliders.add(new Slider(tx0, y, tx1, y + h, option));
            }
        } else if (values instanceof OptionInstance.CycleableValueSet<?> cs) {
            // The value list is captured now, and both click callbacks step through this same
            // list.
            List list = cs.valueListSupplier().getSelectedList();
            // custom selector: flat ring-bordered box, chevron on the left, value, chevron on the right
            int bx = cx, bw = CONTROL_W, by = y + (h - 18) / 2;
            boolean hov = hoverClipped(mouseX, mouseY, bx, by, bx + bw, by + 18);
            Theme.panel(g, bx, by, bx + bw, by + 18, hov ? 0xF026223A : 0xD0181824);
            Theme.ring(g, bx, by, bx + bw, by + 18, hov ? 0x998B5CF6 : Theme.BORDER);
            Theme.icon(g, "arrow", bx + 4, by + 5, 8, Theme.TEXT_DIM);
            Component text = Theme.fit(valueText(option, value).getString(), bw - 28, 0.9f, false);
            Theme.small(g, text, bx + (bw - (int) (Theme.width(text) * 0.9f)) / 2, by + 5, Theme.TEXT, 0.9f);
            Matrix3x2fStack pose = g.pose();
            pose.pushMatrix();
            pose.translate(bx + bw - 4, by + 13);
            pose.rotate((float) Math.PI);
            Theme.icon(g, "arrow", 0, 0, 8, Theme.TEXT_DIM); // mirrored by the 180° rotation
            pose.popMatrix();
            // Two callbacks: one steps forward and one steps backward through the list.
            hit(x, y, x + w, y + h, () -> cycle(option, cs, list, 1), () -> cycle(option, cs, list, -1));
        }
    }

    private void cycle(OptionInstance option, OptionInstance.CycleableValueSet cs, List list, int dir) {
        // Empty lists are ignored, since floorMod by a zero size would throw.
        if (list.isEmpty()) return;
        // A current value missing from the list gives index -1, so a forward step lands on the
        // first entry and a backward step on the second to last; with 3 entries, floorMod(-2, 3) =
        // 1.
        int i = list.indexOf(option.get());
        Object next = list.get(Math.floorMod(i + dir, list.size()));
        setCycle(option, cs, next);
    }

    private void setCycle(OptionInstance option, OptionInstance.CycleableValueSet cs, Object value) {
        // Sets the value through the value set's own setter, then saves.
        cs.valueSetter().set(option, value);
        options.save();
    }

    /** Formats a value with the option's own formatter, stripping a leading "Caption: " prefix. */
    private static Component valueText(OptionInstance<?> option, Object value) {
        try {
            // The field is resolved once and cached in the static.
            if (toStringField == null) {
                toStringField = OptionInstance.class.getDeclaredField("toString");
                toStringField.setAccessible(true);
            }
            Component full = (Component) ((Function) toStringField.get(option)).apply(value);
            String s = full.getString();
            String caption = option.toString();
            // Example: a formatter result of "FOV: 70" with caption "FOV" gives "70"; text without
            // that prefix is returned whole.
            if (!s.startsWith(caption + ": ")) return full;
            return Component.literal(s.substring(caption.length() + 2));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return Component.literal(String.valueOf(value));
        }
    }

    private static @Nullable Tooltip tooltip(OptionInstance<?> option, Object value) {
        try {
            if (tooltipField == null) {
                tooltipField = OptionInstance.class.getDeclaredField("tooltip");
                tooltipField.setAccessible(true);
            }
            // Returns what the option's tooltip supplier gives for this value; if the field cannot
            // be read or the call throws, null means no tooltip is shown.
            return ((OptionInstance.TooltipSupplier) tooltipField.get(option)).apply(value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** Quick profile presets — one click applies a set of video options. */
    private void profileRow(GuiGraphicsExtractor g, ProfileRow pr, int x, int y, int w, int h, int mouseX, int mouseY) {
        Theme.icon(g, "gauge", x + 9, y + 8, 12, Theme.VIOLET_LIGHT);
        Theme.text(g, Theme.bold(pr.label()), x + 28, y + 9, Theme.TEXT);
        Theme.small(g, Theme.ui(Component.translatable("lumina.options.profile_hint")), x + 28, y + 22, Theme.TEXT_DIM, 0.8f);
        String[] ids = {"fps", "balanced", "quality"};
        // Three 76-pixel buttons with 4-pixel gaps are right-aligned: the first starts 6 + 3 * 80
        // - 4 = 242 pixels left of the row's right edge, and the last ends 6 pixels before it.
        int bw = 76, bx = x + w - 6 - ids.length * (bw + 4) + 4;
        for (String id : ids) {
            boolean hov = hoverClipped(mouseX, mouseY, bx, y + 9, bx + bw, y + 29);
            // Balanced is tinted as the suggested choice when it is not hovered.
            boolean primary = id.equals("balanced");
            Theme.panel(g, bx, y + 9, bx + bw, y + 29, hov ? 0xF026223A : primary ? 0x507C3AED : 0xD0181824);
            Theme.ring(g, bx, y + 9, bx + bw, y + 29, hov ? 0xCC8B5CF6 : Theme.BORDER);
            Component label = Theme.fit(Component.translatable("lumina.options.profile." + id).getString(), bw - 6, 0.85f, true);
            Theme.small(g, label, bx + (bw - (int) (Theme.width(label) * 0.85f)) / 2, y + 16, Theme.TEXT, 0.85f);
            hit(bx, y + 9, bx + bw, y + 29, () -> applyProfile(id));
            bx += bw + 4;
        }
    }

    private void applyProfile(String id) {
        // Any id other than fps and balanced gets the quality settings. Only fps turns off vsync
        // and sets the framerate limit; the other profiles leave those two as they were.
        switch (id) {
            case "fps" -> {
                options.graphicsPreset().set(GraphicsPreset.FAST);
                setSafe(options.renderDistance(), 8);
                setSafe(options.simulationDistance(), 6);
                options.particles().set(ParticleStatus.MINIMAL);
                options.cloudStatus().set(CloudStatus.OFF);
                options.entityDistanceScaling().set(0.75d);
                options.enableVsync().set(false);
                setSafe(options.framerateLimit(), 260);
            }
            case "balanced" -> {
                options.graphicsPreset().set(GraphicsPreset.FANCY);
                setSafe(options.renderDistance(), 12);
                setSafe(options.simulationDistance(), 8);
                options.particles().set(ParticleStatus.DECREASED);
                options.cloudStatus().set(CloudStatus.FAST);
                options.entityDistanceScaling().set(1.0d);
            }
            default -> {
                options.graphicsPreset().set(GraphicsPreset.FABULOUS);
                setSafe(options.renderDistance(), 16);
                setSafe(options.simulationDistance(), 12);
                options.particles().set(ParticleStatus.ALL);
                options.cloudStatus().set(CloudStatus.FANCY);
                options.entityDistanceScaling().set(1.25d);
            }
        }
        // Saves, then shows a toast that names the applied profile.
        options.save();
        SystemToast.add(minecraft.gui.toastManager(), SystemToast.SystemToastId.PERIODIC_NOTIFICATION, Component.translatable("lumina.options.profile"), Component.translatable("lumina.options.profile." + id));
    }

    @SuppressWarnings("unchecked")
    private static void setSafe(OptionInstance<Integer> option, int value) {
        // Sets the value only if the option's value set accepts it; a rejected value, such as a
        // distance outside the allowed range, leaves the option unchanged without an error.
        if (option.values().validateValue(value).isPresent()) option.set(value);
    }

    private void keyRow(GuiGraphicsExtractor g, KeyRow k, int x, int y, int w, int h, int cx, int mouseX, int mouseY) {
        KeyMapping key = k.key();
        label(g, k.label(), x, y, h, cx);
        boolean conflict = false;
        // An unbound key never counts as a conflict; a bound key conflicts when any other mapping
        // shares its key, which turns the border and text red.
        if (!key.isUnbound()) {
            for (KeyMapping other : options.keyMappings) {
                if (other != key && key.same(other)) {
                    conflict = true;
                    break;
                }
            }
        }
        boolean waiting = listening == key;
        // A non-default key shrinks the button by 22 pixels to make room for an 18-pixel reset
        // button after a 4-pixel gap, so together they still span the 132-pixel column.
        int resetW = key.isDefault() ? 0 : 22;
        int bx = cx, bw = CONTROL_W - resetW, by = y + (h - 18) / 2;
        boolean hov = hoverClipped(mouseX, mouseY, bx, by, bx + bw, by + 18);
        Theme.panel(g, bx, by, bx + bw, by + 18, waiting ? 0x608B5CF6 : hov ? 0xF026223A : 0xD0181824);
        Theme.ring(g, bx, by, bx + bw, by + 18, waiting ? 0xCC8B5CF6 : conflict ? 0xAAF87171 : hov ? 0x998B5CF6 : Theme.BORDER);
        Component text = waiting ? Component.translatable("lumina.options.press_key") : key.getTranslatedKeyMessage();
        Component fit = Theme.fit(text.getString(), bw - 8, 0.9f, !waiting);
        Theme.small(g, fit, bx + (bw - (int) (Theme.width(fit) * 0.9f)) / 2, by + 5, waiting ? Theme.VIOLET_PALE : conflict ? Theme.RED : Theme.TEXT, 0.9f);
        // Clicking starts listening; the next key or mouse button goes to bind().
        hit(bx, by, bx + bw, by + 18, () -> listening = key);
        if (resetW > 0) {
            iconButton(g, bx + bw + 4, by, 18, "reset", Component.translatable("controls.reset"), Style.SECONDARY, mouseX, mouseY, () -> {
                key.setKey(key.getDefaultKey());
                KeyMapping.resetMapping();
                options.save();
            });
        }
    }

    private void bind(InputConstants.Key value) {
        // Ignored when no mapping is waiting; listening is cleared before the key lookup is
        // rebuilt and options are saved.
        if (listening == null) return;
        listening.setKey(value);
        listening = null;
        // The key lookup is rebuilt after changing a key so that input reaches the mapping under
        // its new key.
        KeyMapping.resetMapping();
        options.save();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (listening != null) {
            // While listening, the next click of any button becomes the binding and is consumed.
            bind(InputConstants.Type.MOUSE.getOrCreate(event.button()));
            return true;
        }
        // A drag starts only for button 1, and only on a slider registered in the last frame, with
        // up to 4 pixels of slack beyond either end of its track.
        if (event.button() == 1) {
            for (Slider s : sliders) {
                if (event.x() >= s.x0() - 4 && event.x() < s.x1() + 4 && event.y() >= s.y0() && event.y() < s.y1()) {
                    dragging = s;
                    // Fraction along the track, clamped to 0..1: with x0 = 300, x1 = 432 and a
                    // click at 366, dragValue is 66 / 132 = 0.5. The option is not set yet.
                    dragValue = Mth.clamp((event.x() - s.x0()) / (s.x1() - s.x0()), 0, 1);
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (dragging != null) {
            dragValue = Mth.clamp((event.x() - dragging.x0()) / (dragging.x1() - dragging.x0()), 0, 1);
            // Sliders that apply immediately update the option on every drag step; the others are
            // set only on release.
            if (dragging.option().values() instanceof OptionInstance.SliderableValueSet<?> sl && sl.applyValueImmediately()) {
                applySlider();
            }
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (dragging != null) {
            // On release the final position is always applied and options are saved.
            applySlider();
            dragging = null;
            options.save();
            return true;
        }
        return super.mouseReleased(event);
    }

    @SuppressWarnings("unchecked")
    private void applySlider() {
        // Does nothing without a drag, or if the dragged option's value set is not sliderable.
        if (dragging == null || !(dragging.option().values() instanceof OptionInstance.SliderableValueSet sl)) return;
        OptionInstance option = dragging.option();
        option.set(sl.fromSliderValue(dragValue));
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // Scrolls 24 pixels per step with no bound here; content() clamps the offset on the next
        // frame.
        scroll -= (int) (scrollY * 24);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (listening != null) {
            // Escape unbinds the waiting mapping instead of closing the screen.
            bind(event.isEscape() ? InputConstants.UNKNOWN : InputConstants.getKey(event));
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Keeps Escape from closing the screen while a key is awaited.
        return listening == null;
    }
}
