/*
 * Builds an admin palette with one-click command buttons, a give-item shortcut, a grid of visual
 * toggle cards and a side panel of tool tiles. init computes the layout once per call into fields,
 * and extractRenderState and the widget helpers read those fields. Button and tile clicks go
 * through AdminActions.command, and a successful send records a feedback string that the header
 * shows for three seconds. Cards read and write state through supplier and consumer lambdas, and
 * some of them write config fields that removed() persists when the screen closes.
 */
package dev.lumina.client.screen;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.admin.AdminActions;
import dev.lumina.client.build.Freecam;
import dev.lumina.client.build.RegionsView;
import dev.lumina.client.build.Xray;
import dev.lumina.client.net.LuminaServer;
import dev.lumina.client.ui.LuminaButton;
import dev.lumina.client.ui.Theme;
import dev.lumina.client.ui.ToggleCard;
import dev.lumina.client.ui.ToolTile;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Admin actions palette: gamemode, time and weather one-click buttons that dispatch commands, a
 * give-item shortcut, a grid of world visual toggles and a side panel of build tools.
 */
public class AdminActionsScreen extends Screen {
	/**
	 * COLUMNS sets both the button columns and the width of the visuals grid, where index %
	 * COLUMNS picks the column and index / COLUMNS picks the row.
	 */
	private static final int COLUMNS = 3;
	private static final int PAD = 12;
	private static final int HEADER = 36;
	private static final int BUTTON_H = 18;
	private static final int SIDE_GAP = 6;

	/**
	 * Build tool granted on click with {@code /give @s <item> 1}; {@code plugin} is the label shown
	 * under the tool name.
	 */
	private record Tool(String item, String nameKey, String plugin) {
	}

	private static final Tool[] TOOLS = {
			new Tool("minecraft:compass", "lumina.tools.compass", "Teleport LPM/PPM"),
			new Tool("minecraft:wooden_axe", "lumina.tools.wand", "WorldEdit"),
			new Tool("minecraft:leather", "lumina.tools.leather", "WorldGuard"),
			new Tool("minecraft:debug_stick", "lumina.tools.debug_stick", "Vanilla")
	};

	/**
	 * Bounds of the main window; the side window shares panelY0 and panelY1, so both windows have
	 * the same height.
	 */
	private int panelX0;
	private int panelY0;
	private int panelX1;
	private int panelY1;
	private int columnW;
	private int cardH;
	private int gap;
	/**
	 * Top of the first button row; column labels are drawn 9 px above it.
	 */
	private int sectionY;
	/**
	 * Top of the visuals card grid, set in init after the four button rows.
	 */
	private int visualsY;
	private int sideX0;
	private int sideX1;
	/**
	 * Text of the last successfully sent command; it stays null until a click succeeds.
	 */
	private @Nullable String feedback;
	private long feedbackAt;

	public AdminActionsScreen() {
		super(Component.translatable("lumina.actions.title"));
	}

	@Override
	protected void init() {
		// Below 300 px of height, every gap, card and tile shrinks so that all rows still fit.
		boolean compact = this.height < 300;
		this.gap = compact ? 3 : 5;
		int cardH = compact ? 26 : 30;
		// Tool tiles take a fixed side panel on the right; the button columns get the width that is left.
		int sideW = compact ? 96 : 112;
		// The subtraction reserves 24 px of window padding, 16 px of screen margin, the side gap,
		// the side panel and the gaps between columns. At 854 px wide and not compact, (854 - 158
		// - 20) / 3 = 225, which is capped to 124.
		this.columnW = Math.min(124, (this.width - 24 - 16 - SIDE_GAP - sideW - 2 * this.gap * (COLUMNS - 1)) / COLUMNS);
		// Columns are spaced columnW + 2 * gap apart, matching columnX, so this is the exact span
		// of the three columns.
		int gridW = COLUMNS * this.columnW + 2 * this.gap * (COLUMNS - 1);
		// Room for three rows of visual cards.
		int contentH = HEADER + 4 * (BUTTON_H + this.gap) + 14 + 3 * (cardH + this.gap) + PAD;
		// In the non-compact example, gridW = 3 * 124 + 20 = 392, so totalW = 392 + 24 + 6 + 112 =
		// 534 and panelX0 = (854 - 534) / 2 = 160.
		int totalW = gridW + 24 + SIDE_GAP + sideW;
		this.panelX0 = (this.width - totalW) / 2;
		this.panelX1 = this.panelX0 + gridW + 24;
		// Centers the window vertically but never starts it above y = 4, even when contentH
		// exceeds the screen height.
		this.panelY0 = Math.max(4, (this.height - contentH) / 2);
		this.panelY1 = this.panelY0 + contentH;
		this.sectionY = this.panelY0 + HEADER;
		this.sideX0 = this.panelX1 + SIDE_GAP;
		this.sideX1 = this.sideX0 + sideW;

		// Tools must be added after sideX0, sideX1 and sectionY are set, because the tiles are
		// placed from them.
		addTools(compact);

		column(0,
				action("lumina.actions.creative", "gamemode creative"),
				action("lumina.actions.survival", "gamemode survival"),
				action("lumina.actions.adventure", "gamemode adventure"),
				action("lumina.actions.spectator", "gamemode spectator"));
		column(1,
				action("lumina.actions.day", "time set day"),
				action("lumina.actions.night", "time set night"),
				action("lumina.actions.clear", "weather clear"),
				action("lumina.actions.rain", "weather rain"));

		// The third column mixes a screen-opening button with command buttons, so it is built by
		// hand instead of through column().
		int x = columnX(2);
		addRenderableWidget(new LuminaButton(x, this.sectionY, this.columnW, BUTTON_H,
				Component.translatable("lumina.actions.give"), LuminaButton.Style.PRIMARY,
				b -> this.minecraft.gui.setScreen(new GiveItemScreen(this))));
		addRenderableWidget(button(x, this.sectionY + (BUTTON_H + this.gap),
				action("lumina.actions.clear_items", "kill @e[type=item]")));
		addRenderableWidget(button(x, this.sectionY + 2 * (BUTTON_H + this.gap),
				action("lumina.actions.save", "save-all")));
		addRenderableWidget(button(x, this.sectionY + 3 * (BUTTON_H + this.gap),
				action("lumina.actions.tick", "tick query")));

		// World visuals: permission-gated vanilla debug switches, X-ray, freecam and the region and
		// WorldEdit previews. Cards without permission stay visible but inactive.
		this.visualsY = this.sectionY + 4 * (BUTTON_H + this.gap) + 14;
		// The field must be set before any card() call, because card() reads this.cardH for row
		// offsets.
		this.cardH = cardH;
		// Permission is sampled once per init, so a change takes effect only when the screen is
		// rebuilt.
		boolean allowed = AdminActions.debugAllowed();
		visual(0, "hitboxes", DebugScreenEntries.ENTITY_HITBOXES, allowed);
		visual(1, "chunk_borders", DebugScreenEntries.CHUNK_BORDERS, allowed);
		visual(2, "light_levels", DebugScreenEntries.VISUALIZE_BLOCK_LIGHT_LEVELS, allowed);
		visual(3, "collisions", DebugScreenEntries.VISUALIZE_COLLISION_BOXES, allowed);
		boolean xray = LuminaServer.xrayAllowed();
		card(4, "lumina.visual.xray", xray ? "lumina.visual.xray.desc" : "lumina.xray.blocked_short",
				xray, Xray::enabled, value -> Xray.toggle(this.minecraft));
		boolean freecam = LuminaServer.freecamAllowed();
		card(5, "lumina.visual.freecam", freecam ? "lumina.visual.freecam.desc" : "lumina.freecam.blocked_short",
				freecam, Freecam::active, value -> Freecam.toggle(this.minecraft));
		boolean regions = RegionsView.available();
		card(6, "lumina.visual.regions", regions ? "lumina.visual.regions.desc" : "lumina.visual.regions.blocked",
				regions, () -> LuminaClient.config().regionsPreview, value -> LuminaClient.config().regionsPreview = value);
		// The WorldEdit preview card is always active, unlike the permission-gated cards before
		// it.
		card(7, "lumina.option.we_preview", "lumina.option.we_preview.desc", true,
				() -> LuminaClient.config().worldEditPreview, value -> LuminaClient.config().worldEditPreview = value);
	}

	/** Side-panel build tools: one icon tile per tool, each granting that item on click. */
	private void addTools(boolean compact) {
		// Tiles stack downward from sectionY, each advancing by tileH + tileGap. With four tools
		// and no compact mode that spans 4 * 38 = 152 px.
		int tileH = compact ? 28 : 32;
		int tileGap = compact ? 4 : 6;
		int y = this.sectionY;
		for (Tool tool : TOOLS) {
			// The icon is resolved from the same id string that the give command uses.
			ItemStack icon = BuiltInRegistries.ITEM.getValue(Identifier.parse(tool.item())).getDefaultInstance();
			addRenderableWidget(new ToolTile(this.sideX0 + 8, y, this.sideX1 - this.sideX0 - 16, tileH, icon,
					Component.translatable(tool.nameKey()), Component.literal(tool.plugin()), t -> {
						if (AdminActions.command("give @s " + tool.item() + " 1")) {
							// Strips the namespace for display, so "minecraft:compass" becomes
							// "/give compass".
							this.feedback = "/give " + tool.item().replace("minecraft:", "");
							this.feedbackAt = Util.getMillis();
						}
					}));
			y += tileH + tileGap;
		}
	}

	private record Action(String key, String command) {
	}

	private static Action action(String key, String command) {
		return new Action(key, command);
	}

	private int columnX(int i) {
		// Column i starts PAD plus i steps of columnW + 2 * gap from the window edge. With panelX0
		// = 160 and columnW = 124, column 2 is at 172 + 2 * 134 = 440.
		return this.panelX0 + PAD + i * (this.columnW + 2 * this.gap);
	}

	/**
	 * Stacks the actions top-down from sectionY, one BUTTON_H + gap step per row.
	 */
	private void column(int index, Action... actions) {
		for (int i = 0; i < actions.length; i++) {
			addRenderableWidget(button(columnX(index), this.sectionY + i * (BUTTON_H + this.gap), actions[i]));
		}
	}

	private LuminaButton button(int x, int y, Action action) {
		return new LuminaButton(x, y, this.columnW, BUTTON_H, Component.translatable(action.key()), b -> {
			// Feedback is recorded only when command() reports success, so a failed send leaves
			// the previous message in place.
			if (AdminActions.command(action.command())) {
				this.feedback = "/" + action.command();
				this.feedbackAt = Util.getMillis();
			}
		});
	}

	/** One permission-gated debug switch; the card stays visible but inert when {@code allowed} is false. */
	private void visual(int index, String key, Identifier entry, boolean allowed) {
		card(index, "lumina.visual." + key, allowed ? "lumina.visual." + key + ".desc" : "lumina.visual.blocked",
				allowed, () -> AdminActions.debugEnabled(entry), value -> AdminActions.setDebug(entry, value));
	}

	/** One toggle card in the three-wide visuals grid. */
	private void card(int index, String nameKey, String descKey, boolean active,
			BooleanSupplier get, Consumer<Boolean> set) {
		// With 8 cards, index 7 lands in column 1 of row 2, which fills three rows, the height
		// that init reserves.
		var card = new ToggleCard(columnX(index % COLUMNS),
				this.visualsY + (index / COLUMNS) * (this.cardH + this.gap), this.columnW, this.cardH,
				Component.translatable(nameKey), Component.translatable(descKey), get, set);
		// Inactive cards are still added, so they draw but do not respond to clicks.
		card.active = active;
		addRenderableWidget(card);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		// Windows and labels are drawn before super, so the widgets render on top of them.
		Theme.window(g, this.panelX0, this.panelY0, this.panelX1, this.panelY1);
		Theme.window(g, this.sideX0, this.panelY0, this.sideX1, this.panelY1);
		Theme.small(g, Theme.bold(Component.translatable("lumina.tools.title")), this.sideX0 + 8,
				this.sectionY - 9, Theme.TEXT_DIM, 0.8f);
		Theme.text(g, Theme.bold(Component.translatable("lumina.tools.header")), this.sideX0 + 8,
				this.panelY0 + 10, Theme.TEXT);
		Theme.text(g, Theme.bold(this.title), this.panelX0 + PAD, this.panelY0 + 10, Theme.TEXT);
		// The confirmation replaces the hint for 3000 ms after the last successful command, then
		// the hint returns.
		boolean showFeedback = this.feedback != null && Util.getMillis() - this.feedbackAt < 3000;
		Component hint = Theme.ui(showFeedback
				? Component.translatable("lumina.actions.sent", this.feedback)
				: Component.translatable("lumina.actions.hint"));
		// Right-aligns the text against the inner right edge of the main window.
		Theme.text(g, hint, this.panelX1 - PAD - Theme.width(hint), this.panelY0 + 10,
				showFeedback ? Theme.VIOLET_PALE : Theme.TEXT_DIM);

		String[] sections = {"lumina.actions.section.gamemode", "lumina.actions.section.world", "lumina.actions.section.tools"};
		for (int i = 0; i < sections.length; i++) {
			// The labels line up with the three button columns through columnX.
			Theme.small(g, Theme.bold(Component.translatable(sections[i])), columnX(i), this.sectionY - 9, Theme.TEXT_DIM, 0.8f);
		}
		Theme.small(g, Theme.bold(Component.translatable("lumina.actions.section.visuals")), this.panelX0 + PAD,
				this.visualsY - 9, Theme.TEXT_DIM, 0.8f);
		super.extractRenderState(g, mouseX, mouseY, partialTick);
	}

	@Override
	public void removed() {
		// Writes out the regionsPreview and worldEditPreview values that the cards may have
		// changed.
		LuminaClient.config().save();
	}

	@Override
	public boolean isPauseScreen() {
		// Returning false keeps the game running while this screen is open.
		return false;
	}
}
