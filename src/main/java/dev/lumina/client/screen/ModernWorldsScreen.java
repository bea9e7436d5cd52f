/*
 * Shows the singleplayer worlds in a searchable, scrollable list, with a details panel on wide
 * screens, and hands every world action to the game's own screens and storage calls. init builds
 * the search field and starts one asynchronous load. The load callback fills the sorted summary
 * list on the client thread. Each frame, content redraws from the filtered list, and the click
 * regions it registers change the shared selection, double-click and scroll state. Row and panel
 * icons come from a per-level-id texture cache that removed() closes. Actions that leave this
 * screen mostly come back through reload(), which builds a fresh instance, so the list and
 * selection are read again from disk.
 */
package dev.lumina.client.screen;

import com.mojang.blaze3d.Blaze3D;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.datafixers.util.Pair;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.ui.Theme;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.NoticeWithLinkScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.EditWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationContext;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageException;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;

import org.joml.Matrix3x2fStack;
import org.jspecify.annotations.Nullable;

/**
 * Modernizowany wybór i zarządzanie światami singleplayer.
 *
 * <p>
 * Lewa kolumna to scrollowana lista światów - każdy wiersz ma ikonę świata
 * (wczytywaną przez {@link FaviconTexture} z pliku ikony świata), tytuł,
 * nazwę folderu i tryb gry. Prawa kolumna pokazuje panel szczegółów
 * zaznaczonego świata (ikona, wersja, ostatnie uruchomienie oraz akcje:
 * edycja, usuwanie, odtworzenie, katalog). Przycisk w nagłówku otwiera
 * kreator nowego świata.
 *
 * <p>
 * Akcje świat-specyficzne delegują do {@code CreateWorldScreen} /
 * {@code EditWorldScreen} Mojang - tylko warstwa wizualna i interakcja
 * jest nowa.
 */
@SuppressWarnings("removal")
public class ModernWorldsScreen extends ModernBase {
	/**
	 * Each row takes ROW_H + ROW_GAP = 50 px of scroll content.
	 */
	private static final int ROW_H = 44;
	private static final int ROW_GAP = 6;
	private static final int PANEL_W = 196;
	/**
	 * TIME is used for the today and yesterday labels. DATE, with its Polish month names, is used
	 * for any older last-played value.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d MMM yyyy",
			Locale.forLanguageTag("pl"));

	/**
	 * Sorted world summaries. The list is empty until the load callback runs, and it is replaced
	 * as a whole, never changed in place.
	 */
	private List<LevelSummary> all = List.of();
	/**
	 * Stays true from construction until the load callback runs or the candidate search throws.
	 */
	private boolean loading = true;
	@Nullable
	private Component error;
	/**
	 * Texture cache keyed by level id. A null value records a world with no usable icon, so its
	 * file is not read again on every frame.
	 */
	private final Map<String, FaviconTexture> icons = new HashMap<>();
	@Nullable
	private String selected;
	private int scroll;
	/**
	 * lastClickId and lastClickAt let row() detect a second click on the same row within 300 ms.
	 */
	@Nullable
	private String lastClickId;
	private long lastClickAt;

	@Nullable
	private EditBox search;

	public ModernWorldsScreen(@Nullable Screen parent) {
		super(Component.translatable("selectWorld.title"), parent);
	}

	@Override
	protected void init() {
		super.init();
		// The field is a third of the screen, capped at 190, and sits 14 px from the right edge.
		// For example, width 480 gives a 160 px field starting at x = 306.
		int w = Math.min(190, width / 3);
		// The previous field is passed in along with its position and size.
		search = field(width - 14 - w, 12, w, Component.translatable("lumina.worlds.search"), 64, search);
		// Any change to the query sends the list back to the top.
		search.setResponder(v -> scroll = 0);
		// init runs again on resize. This guard starts the load only once per screen instance.
		if (loading && all.isEmpty() && error == null) {
			load();
		}
	}

	private void load() {
		LevelStorageSource source = minecraft.getLevelSource();
		try {
			LevelStorageSource.LevelCandidates candidates = source.findLevelCandidates();
			// Summaries load asynchronously. minecraft.execute moves the callback onto the client
			// thread, so the fields are only changed on the thread that draws them.
			source.loadLevelSummaries(candidates).whenComplete((list, err) -> minecraft.execute(() -> {
				loading = false;
				if (err != null) {
					error = Component.translatable("lumina.worlds.load_error");
					LuminaClient.LOGGER.error("Nie udało się wczytać listy światów", err);
					return;
				}
				// Sorts by LevelSummary's natural ordering into an unmodifiable list.
				all = list.stream().sorted().toList();
				// Preselects the first world only when nothing is selected yet.
				if (selected == null && !all.isEmpty()) {
					selected = all.get(0).getLevelId();
				}
			}));
		} catch (LevelStorageException e) {
			loading = false;
			error = e.getMessageComponent();
		}
	}

	/**
	 * Swaps in a new screen with the same parent rather than refreshing in place. The new
	 * instance's init starts a fresh load and clears the selection, scroll and icon cache.
	 */
	private void reload() {
		minecraft.gui.setScreen(new ModernWorldsScreen(parent));
	}

	@Override
	@Nullable
	protected Component subtitle() {
		if (loading) {
			return Component.translatable("lumina.worlds.loading");
		}
		return Component.translatable("lumina.worlds.count", all.size());
	}

	/**
	 * Case-insensitive substring match on either the display name or the folder id. A blank query
	 * returns the full list itself.
	 */
	private List<LevelSummary> filtered() {
		String q = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
		if (q.isEmpty()) {
			return all;
		}
		List<LevelSummary> out = new ArrayList<>();
		for (LevelSummary s : all) {
			if (s.getLevelName().toLowerCase(Locale.ROOT).contains(q)
					|| s.getLevelId().toLowerCase(Locale.ROOT).contains(q)) {
				out.add(s);
			}
		}
		return out;
	}

	/**
	 * Searches the full list, not the filtered one, so the details panel keeps showing a selection
	 * that the current search hides.
	 */
	@Nullable
	private LevelSummary selectedSummary() {
		for (LevelSummary s : all) {
			if (s.getLevelId().equals(selected)) {
				return s;
			}
		}
		return null;
	}

	@Override
	protected void content(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		if (search != null) {
			fieldBackground(g, search, "search");
		}
		// With intro() at 0 the content sits 10 px lower. At 1 it is in its final place.
		float t = intro();
		int slide = (int) ((1F - t) * 10F);
		int top = 48 + slide;
		int bottom = height - 14;
		// The side panel is used only from 470 px wide. Narrower screens give the whole width to
		// the list and put a play button in the header instead.
		boolean side = width >= 470;
		int listX0 = 14;
		// With the panel, the list ends 24 px left of it. For example, width 600 gives listX1 =
		// 600 - 196 - 24 = 380.
		int listX1 = side ? width - PANEL_W - 24 : width - 14;

		Component create = Component.translatable("lumina.worlds.create");
		int cw = buttonWidth("plus", create) + 6;
		button(g, listX1 - cw, top, cw, 22, "plus", create, Style.PRIMARY, mouseX, mouseY,
				() -> CreateWorldScreen.openFresh(minecraft, () -> minecraft.gui.setScreen(this)));

		Theme.small(g, Theme.bold(Component.translatable("lumina.worlds.your")), listX0 + 2, top + 8, Theme.TEXT_DIM, .8F);

		int y0 = top + 30;
		if (loading || error != null) {
			Component msg = error != null ? error : Component.translatable("lumina.worlds.loading");
			Theme.centered(g, Theme.ui(msg), (listX0 + listX1) / 2, y0 + 30, error != null ? Theme.RED : Theme.TEXT_MUTED);
			return;
		}

		List<LevelSummary> list = filtered();
		// The empty-state card depends on having no worlds at all. A search that matches nothing
		// instead falls through to the no_results message below.
		if (all.isEmpty()) {
			empty(g, listX0, y0, listX1, mouseX, mouseY);
			return;
		}
		// Total height of all filtered rows, for example 5 rows × 50 = 250.
		int content = list.size() * (ROW_H + ROW_GAP);
		// Clamps scroll to the range 0 to content minus visible height. With 250 px of content and
		// a 200 px view, that is 0–50. When the content is shorter than the view the upper bound
		// goes negative and max forces 0. This is also where the unclamped value from
		// mouseScrolled is corrected.
		scroll = Math.max(0, Math.min(scroll, content - (bottom - y0)));
		clip(g, listX0 - 2, y0, listX1 + 6, bottom);
		// Only rows that overlap the visible band are drawn, but y advances for every row so the
		// positions stay correct.
		int y = y0 - scroll;
		for (LevelSummary s : list) {
			if (y + ROW_H >= y0 && y < bottom) {
				row(g, s, listX0, y, listX1 - listX0, mouseX, mouseY);
			}
			y += ROW_H + ROW_GAP;
		}
		unclip(g);
		scrollbar(g, listX1 + 3, y0, bottom, scroll, content);
		if (list.isEmpty()) {
			Theme.centered(g, Theme.ui(Component.translatable("lumina.worlds.no_results")), (listX0 + listX1) / 2,
					y0 + 20, Theme.TEXT_DIM);
		}

		// The selected world may be hidden by the search yet still drives the panel or the play
		// button.
		LevelSummary sel = selectedSummary();
		if (side && sel != null) {
			details(g, sel, width - PANEL_W - 14, top, width - 14, bottom, mouseX, mouseY);
		} else if (!side && sel != null) {
			Component play = Component.translatable("lumina.worlds.play");
			int pw = buttonWidth("play", play) + 6;
			button(g, listX1 - cw - pw - 6, top, pw, 22, "play", play, Style.SECONDARY, mouseX, mouseY,
					() -> join(sel));
		}
	}

	private void empty(GuiGraphicsExtractor g, int x0, int y0, int x1, int mouseX, int mouseY) {
		int cx = (x0 + x1) / 2;
		Theme.icon(g, "world", cx - 16, y0 + 24, 32, Theme.withAlpha(Theme.VIOLET_LIGHT, .8F));
		Theme.centered(g, Theme.bold(Component.translatable("lumina.worlds.empty")), cx, y0 + 66, Theme.TEXT);
		Theme.centered(g, Theme.ui(Component.translatable("lumina.worlds.empty_hint")), cx, y0 + 80, Theme.TEXT_MUTED);
		Component create = Component.translatable("lumina.worlds.create_first");
		int w = buttonWidth("plus", create) + 10;
		button(g, cx - w / 2, y0 + 98, w, 24, "plus", create, Style.PRIMARY, mouseX, mouseY,
				() -> CreateWorldScreen.openFresh(minecraft, () -> minecraft.gui.setScreen(this)));
	}

	private void row(GuiGraphicsExtractor g, LevelSummary s, int x, int y, int w, int mouseX, int mouseY) {
		boolean isSel = s.getLevelId().equals(selected);
		boolean hover = hoverClipped(mouseX, mouseY, x, y, x + w, y + ROW_H);
		// Background and border tint follow the priority selected, then hovered, then idle. The
		// violet bar marks the selected row.
		Theme.panel(g, x, y, x + w, y + ROW_H, isSel ? 0xE01E1A30 : hover ? 0xD818161F : 0xC010101A);
		Theme.ring(g, x, y, x + w, y + ROW_H, isSel ? 0xBB8B5CF6 : hover ? 0x558B5CF6 : Theme.BORDER);
		if (isSel) {
			Theme.panel(g, x, y + 8, x + 2, y + ROW_H - 8, Theme.VIOLET);
		}
		int ix = x + 6, iy = y + 6, iconSize = 32;
		worldIcon(g, s, ix, iy, iconSize);
		int tx = ix + iconSize + 9;
		int right = x + w - 10;
		// Tag: game mode + last played
		Component mode = modeLabel(s);
		int mw = Theme.width(Theme.ui(mode)) + 12;
		int modeX = right - mw;
		// The tag background reuses the mode colour's RGB with alpha 0x30.
		Theme.panel(g, modeX, y + 8, right, y + 20, 0x30000000 | (modeColor(s) & 0xFFFFFF));
		Theme.small(g, Theme.ui(mode), modeX + 6, y + 11, modeColor(s), 1F);
		Component played = Theme.ui(lastPlayed(s));
		// Right-aligned. The width is multiplied by 0.8 because the text is drawn at 0.8 scale.
		Theme.small(g, played, right - (int) (Theme.width(played) * 0.8F), y + 27, Theme.TEXT_DIM, .8F);
		// The title may run up to 8 px before the mode tag.
		int textW = modeX - tx - 8;
		Theme.text(g, Theme.fit(s.getLevelName(), textW, 1F, true), tx, y + 10, Theme.TEXT);
		String sub = s.getLevelId() + "  \u00b7  " + s.getWorldVersionName().getString();
		int warn = warningColor(s);
		// A warning replaces the id and version line. The width limit is divided by the 0.8 draw
		// scale, so textW 200 becomes 250 unscaled units.
		Theme.small(g, Theme.fit(warn != 0 ? warningText(s).getString() : sub, (int) (textW / 0.8F), .8F, false), tx,
				y + 25, warn != 0 ? warn : Theme.TEXT_DIM, .8F);

		// If the same row was clicked less than 300 ms ago, join is tried first. Selection and
		// click tracking are updated either way.
		hit(x, y, x + w, y + ROW_H, () -> {
			long now = Util.getMillis();
			if (s.getLevelId().equals(lastClickId) && now - lastClickAt < 300) {
				join(s);
			}
			selected = s.getLevelId();
			lastClickId = s.getLevelId();
			lastClickAt = now;
		});
	}

	private void details(GuiGraphicsExtractor g, LevelSummary s, int x0, int y0, int x1, int y1, int mouseX,
			int mouseY) {
		Theme.shadow(g, x0, y0, x1, y1, 112);
		Theme.panelLarge(g, x0, y0, x1, y1, 0xE60E0E16);
		Theme.ringLarge(g, x0, y0, x1, y1, Theme.BORDER);

		int pad = 12;
		int w = x1 - x0 - pad * 2;
		// The icon is at most 96 px square and centred horizontally in the panel.
		int iconSize = Math.min(w, 96);
		worldIcon(g, s, x0 + (x1 - x0 - iconSize) / 2, y0 + pad, iconSize);

		int y = y0 + pad + iconSize + 10;
		Theme.text(g, Theme.fit(s.getLevelName(), w, 1F, true), x0 + pad, y, Theme.TEXT);
		y += 13;
		Theme.small(g, Theme.fit(s.getLevelId(), (int) (w / 0.8F), .8F, false), x0 + pad, y, Theme.TEXT_DIM, .8F);
		y += 14;

		info(g, x0 + pad, y, w, Component.translatable("lumina.worlds.mode"), modeLabel(s), modeColor(s));
		y += 12;
		info(g, x0 + pad, y, w, Component.translatable("lumina.worlds.cheats"),
				s.hasCommands() ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF,
				s.hasCommands() ? Theme.GREEN : Theme.TEXT_MUTED);
		y += 12;
		info(g, x0 + pad, y, w, Component.translatable("lumina.worlds.version"), s.getWorldVersionName(), Theme.TEXT);
		y += 12;
		info(g, x0 + pad, y, w, Component.translatable("lumina.worlds.played"), Component.literal(lastPlayed(s)),
				Theme.TEXT);
		y += 14;

		// Warning text is wrapped to the panel width at 10 px per line, with 4 px extra after the
		// last line.
		int warn = warningColor(s);
		if (warn != 0) {
			for (FormattedCharSequence line : font.split(Theme.ui(warningText(s)), w)) {
				g.text(font, line, x0 + pad, y, warn, false);
				y += 10;
			}
			y += 4;
		}

		// Buttons stack upward from the bottom edge: edit and delete, then 28 px above them
		// recreate and folder, then 32 px above those the full-width play button.
		int by = y1 - pad - 22;
		// Two buttons share w with a 6 px gap. For w = 172, half = 83 and the right button gets
		// 172 - 83 - 6 = 83.
		int half = (w - 6) / 2;
		button(g, x0 + pad, by, half, 22, "edit", Component.translatable("selectWorld.edit"), Style.SECONDARY, mouseX,
				mouseY, s.canEdit() ? () -> edit(s) : null);
		button(g, x0 + pad + half + 6, by, w - half - 6, 22, "trash",
				Component.translatable("selectWorld.delete"), Style.DANGER, mouseX, mouseY,
				s.canDelete() ? () -> delete(s) : null);
		by -= 28;
		button(g, x0 + pad, by, half, 22, "reset", Component.translatable("lumina.worlds.recreate"), Style.SECONDARY,
				mouseX, mouseY, s.canRecreate() ? () -> recreate(s) : null);
		button(g, x0 + pad + half + 6, by, w - half - 6, 22, "folder", Component.translatable("lumina.worlds.folder"),
				Style.SECONDARY, mouseX, mouseY,
				() -> Blaze3D.openPath(minecraft.getLevelSource().getLevelPath(s.getLevelId())));
		by -= 32;
		button(g, x0 + pad, by, w, 26, "play", s.primaryActionMessage(), Style.PRIMARY, mouseX, mouseY,
				s.primaryActionActive() ? () -> join(s) : null);
	}

	private void info(GuiGraphicsExtractor g, int x, int y, int w, Component label, Component value, int color) {
		Theme.small(g, Theme.ui(label), x, y, Theme.TEXT_MUTED, .85F);
		// The value is limited to 60% of the row, converted to unscaled units for the 0.85 draw
		// scale, and right-aligned against the label.
		Component v = Theme.fit(value.getString(), (int) (w * 0.6F / 0.85F), .85F, false);
		Theme.small(g, v, x + w - (int) (Theme.width(v) * 0.85F), y, color, .85F);
	}

	// ------------------------------------------------------------------ icons

	private void worldIcon(GuiGraphicsExtractor g, LevelSummary s, int x, int y, int size) {
		FaviconTexture tex = icon(s);
		if (tex != null) {
			g.blit(RenderPipelines.GUI_TEXTURED, tex.textureLocation(), x, y, 0F, 0F, size, size, size, size);
			Theme.ring(g, x, y, x + size, y + size, 0x30FFFFFF);
			return;
		}
		// Without a texture, the fallback colour comes from the low 16 bits of the id's hash
		// mapped to a hue between 0 and 1, so a given id always gets the same colour.
		int hue = s.getLevelId().hashCode() & 0xFFFF;
		int color = 0xFF000000 | Mth.hsvToRgb(hue / 65535F, .55F, .75F);
		Theme.horizontalGradient(g, x, y, x + size, y + size, Theme.withAlpha(color, .85F),
				Theme.withAlpha(Theme.lerpColor(color, 0xFF000000, .45F), .85F));
		Theme.ring(g, x, y, x + size, y + size, 0x30FFFFFF);
		// Uses the first character of the display name, or "?" when the name is empty.
		Component letter = Theme
				.bold(s.getLevelName().isEmpty() ? "?" : s.getLevelName().substring(0, 1).toUpperCase(Locale.ROOT));
		// Text is drawn at 1× for an 18 px icon, so a 96 px icon scales by about 5.33. Translating
		// to the centre first lets the letter be drawn at -width/2, -4 around the origin.
		float scale = size / 18F;
		Matrix3x2fStack pose = g.pose();
		pose.pushMatrix();
		pose.translate(x + size / 2F, y + size / 2F);
		pose.scale(scale, scale);
		Theme.text(g, letter, -Theme.width(letter) / 2, -4, 0xEEFFFFFF);
		pose.popMatrix();
	}

	@Nullable
	private FaviconTexture icon(LevelSummary s) {
		String id = s.getLevelId();
		// containsKey rather than a null check, because null is a cached result.
		if (icons.containsKey(id)) {
			return icons.get(id);
		}
		FaviconTexture tex = null;
		Path file = s.getIcon();
		// A missing or non-regular icon file is cached as null too.
		if (file != null && Files.isRegularFile(file)) {
			try (InputStream in = Files.newInputStream(file)) {
				tex = FaviconTexture.forWorld(minecraft.getTextureManager(), id);
				tex.upload(NativeImage.read(in));
			} catch (Throwable e) {
				if (tex != null) {
					tex.close();
				}
				tex = null;
			}
		}
		icons.put(id, tex);
		return tex;
	}

	// --------------------------------------------------------------- formatters

	private static Component modeLabel(LevelSummary s) {
		// Hardcore takes precedence over the stored game mode.
		if (s.isHardcore()) {
			return Component.translatable("gameMode.hardcore");
		}
		return s.getGameMode().getShortDisplayName();
	}

	private static int modeColor(LevelSummary s) {
		if (s.isHardcore()) {
			return Theme.RED;
		}
		// Creative is cyan, spectator muted, adventure yellow, and survival or any other mode
		// green.
		return s.getGameMode() == GameType.CREATIVE ? Theme.CYAN
				: s.getGameMode() == GameType.SPECTATOR ? Theme.TEXT_MUTED
						: s.getGameMode() == GameType.ADVENTURE ? Theme.YELLOW : Theme.GREEN;
	}

	private static String lastPlayed(LevelSummary s) {
		long ms = s.getLastPlayed();
		// A non-positive timestamp is shown as a dash.
		if (ms <= 0L) {
			return "—";
		}
		// The timestamp is converted in the system default zone and compared with today's local
		// date.
		ZonedDateTime time = ZonedDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault());
		LocalDate today = LocalDate.now();
		if (time.toLocalDate().equals(today)) {
			return Component.translatable("lumina.worlds.today", TIME.format(time)).getString();
		}
		if (time.toLocalDate().equals(today.minusDays(1))) {
			return Component.translatable("lumina.worlds.yesterday", TIME.format(time)).getString();
		}
		return DATE.format(time);
	}

	/**
	 * Returns 0 when there is nothing to warn about. Red is for corrupted, symlinked, locked,
	 * manual-conversion or incompatible worlds, and yellow for a world that needs a backup.
	 */
	private static int warningColor(LevelSummary s) {
		if (s instanceof LevelSummary.CorruptedLevelSummary || s instanceof LevelSummary.SymlinkLevelSummary
				|| s.isLocked() || s.requiresManualConversion() || !s.isCompatible()) {
			return Theme.RED;
		}
		if (s.shouldBackup()) {
			return Theme.YELLOW;
		}
		return 0;
	}

	/**
	 * Checks run in the same order as warningColor. Corrupted, symlinked and backup cases that are
	 * not downgrades fall through to the summary's own info text.
	 */
	private static Component warningText(LevelSummary s) {
		if (s.isLocked()) {
			return Component.translatable("selectWorld.locked");
		}
		if (s.requiresManualConversion()) {
			return Component.translatable("selectWorld.conversion.tooltip");
		}
		if (!s.isCompatible()) {
			return Component.translatable("selectWorld.incompatible.tooltip");
		}
		if (s.shouldBackup() && s.isDowngrade()) {
			return Component.translatable("selectWorld.tooltip.fromNewerVersion1");
		}
		return s.getInfo();
	}

	// ------------------------------------------------------------------ actions

	private void join(LevelSummary s) {
		// A single guard shared by the play button, double-click and Enter.
		if (!s.primaryActionActive()) {
			return;
		}
		// A symlinked world opens a warning notice whose return action comes back to this screen,
		// instead of the world.
		if (s instanceof LevelSummary.SymlinkLevelSummary) {
			minecraft.gui.setScreen(NoticeWithLinkScreen
					.createWorldSymlinkWarningScreen(() -> minecraft.gui.setScreen(this)));
			return;
		}
		// reload is passed as the callback, so a return builds a fresh list.
		minecraft.createWorldOpenFlows().openWorld(s.getLevelId(), this::reload);
	}

	private void delete(LevelSummary s) {
		// Both answers end in reload. A yes answer first shows a progress screen and deletes
		// through an access that try-with-resources closes. An IOException produces a toast and a
		// log line.
		minecraft.gui.setScreen(new ConfirmScreen(ok -> {
			if (ok) {
				minecraft.gui.setScreen(new ProgressScreen(true));
				try (LevelStorageSource.LevelStorageAccess access = minecraft.getLevelSource()
						.createAccess(s.getLevelId())) {
					access.deleteLevel();
				} catch (IOException e) {
					SystemToast.onWorldDeleteFailure(minecraft, s.getLevelId());
					LuminaClient.LOGGER.error("Nie udało się usunąć świata {}", s.getLevelId(), e);
				}
				selected = null;
			}
			reload();
		}, Component.translatable("selectWorld.deleteQuestion"),
				Component.translatable("selectWorld.deleteWarning", s.getLevelName()),
				Component.translatable("selectWorld.deleteButton"), CommonComponents.GUI_CANCEL));
	}

	private void edit(LevelSummary s) {
		// Shows the data-reading message before the blocking access is created.
		minecraft.setScreenAndShow(new GenericMessageScreen(Component.translatable("selectWorld.data_read")));
		LevelStorageSource.LevelStorageAccess access;
		try {
			// If access cannot be created, a toast and a log line are produced and the screen
			// rebuilds.
			access = minecraft.getLevelSource().validateAndCreateAccess(s.getLevelId());
		} catch (Exception e) {
			SystemToast.onWorldAccessFailure(minecraft, s.getLevelId());
			LuminaClient.LOGGER.error("Brak dostępu do świata {}", s.getLevelId(), e);
			reload();
			return;
		}
		try {
			// The access stays open while the edit screen lives and is closed in its callback. If
			// building that screen throws, it is closed right here.
			minecraft.gui.setScreen(EditWorldScreen.create(minecraft, access, ok -> {
				access.safeClose();
				reload();
			}));
		} catch (Exception e) {
			access.safeClose();
			SystemToast.onWorldAccessFailure(minecraft, s.getLevelId());
			LuminaClient.LOGGER.error("Nie udało się wczytać danych świata {}", s.getLevelId(), e);
			reload();
		}
	}

	private void recreate(LevelSummary s) {
		minecraft.setScreenAndShow(new GenericMessageScreen(Component.translatable("selectWorld.data_read")));
		// The access is closed when this try block exits, after the world data and datapack
		// directory have been read.
		try (LevelStorageSource.LevelStorageAccess access = minecraft.getLevelSource()
				.validateAndCreateAccess(s.getLevelId())) {
			Pair<LevelSettings, WorldCreationContext> recreated = minecraft.createWorldOpenFlows()
					.recreateWorldData(access);
			LevelSettings settings = recreated.getFirst();
			WorldCreationContext context = recreated.getSecond();
			Path packs = CreateWorldScreen.createTempDataPackDirFromExistingWorld(access.getLevelPath(LevelResource.DATAPACK_DIR),
					minecraft);
			context.validate();
			Screen create = CreateWorldScreen.createFromExisting(minecraft, this::reload, settings, context, packs);
			// Old customized worlds need an extra confirmation. Cancelling returns here without
			// recreating.
			if (context.options().isOldCustomizedWorld()) {
				minecraft.gui.setScreen(new ConfirmScreen(ok -> minecraft.gui.setScreen(ok ? create : this),
						Component.translatable("selectWorld.recreate.customized.title"),
						Component.translatable("selectWorld.recreate.customized.text"), CommonComponents.GUI_PROCEED,
						CommonComponents.GUI_CANCEL));
			} else {
				minecraft.gui.setScreen(create);
			}
		} catch (Exception e) {
			LuminaClient.LOGGER.error("Nie udało się odtworzyć świata", e);
			minecraft.gui.setScreen(new AlertScreen(() -> minecraft.gui.setScreen(this),
					Component.translatable("selectWorld.recreate.error.title"),
					Component.translatable("selectWorld.recreate.error.text")));
		}
	}

	@Override
	public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
		// Moves 24 px per scroll step, with positive scrollY moving up. The value is clamped on
		// the next draw.
		scroll -= (int) (scrollY * 24);
		return true;
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Enter joins the selected world only when the search field is not focused.
		if (event.isConfirmation() && (search == null || !search.isFocused())) {
			LevelSummary s = selectedSummary();
			if (s != null) {
				join(s);
				return true;
			}
		}
		return super.keyPressed(event);
	}

	@Override
	public void removed() {
		// Closes each cached texture that is still open, skipping null entries, then empties the
		// cache.
		icons.values().forEach(t -> {
			if (t != null && !t.isClosed()) {
				t.close();
			}
		});
		icons.clear();
	}
}
