/*
 * Builds a list of item tabs once a level exists, from the item registry, the creative category
 * tabs, a fixed operator list and the special items. It then filters the selected tab by the
 * search text and lays the result out as an icon grid, or as two columns of cards for the special
 * tab. init computes the panel geometry that tabAt, entryAt and the render pass all share, so
 * hit-testing and drawing agree. Clicking an entry sends a give command with the chosen count
 * through AdminActions and shows a confirmation in the footer for three seconds.
 */
package dev.lumina.client.screen;

import dev.lumina.client.admin.AdminActions;
import dev.lumina.client.admin.ItemCommands;
import dev.lumina.client.admin.SpecialItems;
import dev.lumina.client.ui.LuminaButton;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

import org.jspecify.annotations.Nullable;

/**
 * Un panel con pestañas, una búsqueda y una cuadrícula de objetos. Clicar uno lanza
 * {@code /give} con la cantidad elegida.
 */
public class GiveItemScreen extends Screen {

    /**
     * Grid cell size in pixels; icons are drawn one pixel inside each cell.
     */
    private static final int CELL = 18;
    private static final int PAD = 10;
    private static final int TAB = 20;
    /**
     * Amounts offered by the count buttons, one button per value, matched by index in
     * updateCountStyles.
     */
    private static final int[] COUNTS = {1, 16, 64};

    /** Objetos de operador; sustituyen a la pestaña op_blocks del juego. */
    private static final List<String> OPERATOR_ITEMS = List.of(
            "command_block", "chain_command_block", "repeating_command_block", "command_block_minecart",
            "structure_block", "structure_void", "jigsaw", "barrier", "light", "debug_stick",
            "test_block", "test_instance_block");

    /**
     * commandItem is set only for special entries, and when present it replaces the item string
     * derived from the stack; id is the registry key and name the hover text, both read by the
     * search filter.
     */
    private record Entry(ItemStack stack, @Nullable String commandItem, String id, String name) {}
    /**
     * special switches the layout from the icon grid to the card view and gives the tab its gold
     * accent.
     */
    private record Tab(Component name, ItemStack icon, List<Entry> entries, boolean special) {}

    private final @Nullable Screen parent;
    private final List<Tab> tabs = new ArrayList<>();
    /**
     * Index into tabs; it is only ever set to a value returned by tabAt or to the last index, so
     * it stays in range.
     */
    private int selectedTab;
    /**
     * Entries of the selected tab that match the search: either the tab's own list or a new
     * filtered list.
     */
    private List<Entry> filtered = List.of();

    private final List<LuminaButton> countButtons = new ArrayList<>();
    private @Nullable EditBox search;
    /**
     * Left, top, right and bottom of the frame drawn behind the borderless search EditBox.
     */
    private int[] searchBox = new int[4];
    private int count = 1;
    /**
     * First visible row of filtered, counted in icon rows or card rows depending on the layout.
     */
    private int scrollRow;

    private int panelX0, panelY0, panelX1, panelY1;
    /**
     * columns and rows are how many cells fit in the grid area; the card layout derives its own
     * row count from them.
     */
    private int tabsY, gridX, gridY, columns, rows;

    private @Nullable String feedback;
    /**
     * Time of the last successful give in milliseconds; feedback shows only while less than 3000
     * ms have passed since then.
     */
    private long feedbackAt;

    public GiveItemScreen(@Nullable Screen parent) {
        super(Component.translatable("lumina.give.title"));
        this.parent = parent;
    }

    private HolderLookup.Provider registries() {
        return minecraft.level.registryAccess();
    }

    /** Construye las pestañas. Hace falta el nivel, no solo la conexión. */
    private void buildTabs() {
        // Returns with tabs still empty when there is no player or level, so a later init tries
        // again.
        var player = minecraft.player;
        var level = minecraft.level;
        if (player == null || level == null) return;
        var lookup = level.registryAccess();
        var flags = level.enabledFeatures();

        // Operator-only creative contents are requested only when the player may use game master
        // blocks and the operator tab option is on.
        boolean permissions = player.canUseGameMasterBlocks()
                && minecraft.options.operatorItemsTab().get();
        // When the creative contents were rebuilt, the client search trees are refreshed from the
        // search tab's items.
        if (CreativeModeTabs.tryRebuildTabContents(flags, permissions, lookup)) {
            List<ItemStack> searchItems = List.copyOf(CreativeModeTabs.searchTab().getDisplayItems());
            player.connection.searchTrees().updateCreativeTooltips(lookup, searchItems);
            player.connection.searchTrees().updateCreativeTags(searchItems);
        }

        // Todos los objetos activados del registro, salvo el aire.
        List<Entry> all = new ArrayList<>();
        // Registry iteration order is kept, so the All tab lists items in that order.
        BuiltInRegistries.ITEM.forEach(item -> {
            if (item == Items.AIR || !item.isEnabled(flags)) return;
            all.add(entry(new ItemStack(item), null));
        });
        tabs.add(new Tab(Component.translatable("lumina.give.tab.all"),
                new ItemStack(Items.COMPASS), all, false));

        // Each category tab becomes one tab here, and empty ones are dropped, so tab indices need
        // not follow the creative tab order.
        for (CreativeModeTab tab : CreativeModeTabs.tabs()) {
            // Solo pestañas de categoría; la de operador se trata aparte.
            if (tab.getType() != CreativeModeTab.Type.CATEGORY) continue;
            Identifier key = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
            // op_blocks is skipped because the operator tab below is built from OPERATOR_ITEMS
            // instead.
            if (key != null && key.getPath().equals("op_blocks")) continue;

            // Casillas que dan el mismo `/give` se quedan en una sola.
            LinkedHashMap<String, Entry> unique = new LinkedHashMap<>();
            for (ItemStack stack : tab.getDisplayItems()) {
                // Count is forced to one and the key is the command string, so putIfAbsent keeps
                // only the first of several display stacks that would produce the same give.
                Entry e = entry(stack.copyWithCount(1), null);
                unique.putIfAbsent(ItemCommands.toCommandItem(e.stack(), lookup), e);
            }
            if (!unique.isEmpty()) {
                tabs.add(new Tab(tab.getDisplayName(), tab.getIconItem(), List.copyOf(unique.values()), false));
            }
        }

        List<Entry> operator = new ArrayList<>();
        for (String id : OPERATOR_ITEMS) {
            // Ids that ItemCommands.parse returns null for are left out, so this tab can hold
            // fewer entries than OPERATOR_ITEMS.
            ItemStack stack = ItemCommands.parse("minecraft:" + id, lookup);
            if (stack != null) operator.add(entry(stack, null));
        }
        tabs.add(new Tab(Component.translatable("lumina.give.tab.operator"),
                new ItemStack(Items.COMMAND_BLOCK), operator, false));

        // Objetos especiales, cada uno con su propio comando.
        List<Entry> special = new ArrayList<>();
        // Each special string is both parsed for display and stored as commandItem, so a click
        // sends exactly this string.
        for (String item : SpecialItems.ITEMS) {
            ItemStack stack = ItemCommands.parse(item, lookup);
            if (stack != null) special.add(entry(stack, item));
        }
        // Added last; selectSpecialTab relies on this tab being the final element.
        tabs.add(new Tab(Component.translatable("lumina.give.tab.special"),
                new ItemStack(Items.NETHER_STAR), special, true));
    }

    /** Selecciona la pestaña de especiales, que es la última. */
    public void selectSpecialTab() {
        // Before buildTabs has filled the list there is nothing to select.
        if (tabs.isEmpty()) return;
        selectedTab = tabs.size() - 1;
        applyFilter();
    }

    /**
     * Builds an Entry with the registry id and the current hover name, which the search filter
     * matches against.
     */
    private static Entry entry(ItemStack stack, @Nullable String commandItem) {
        return new Entry(stack, commandItem,
                BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
                stack.getHoverName().getString());
    }

    @Override
    protected void init() {
        // Solo se pueblan con el nivel en marcha.
        if (tabs.isEmpty()) buildTabs();

        // The panel is at most 416 by 300 pixels, keeps at least 8 pixels of margin on each side
        // and 4 above and below, and is centered on screen.
        int panelW = Math.min(width - 16, 416);
        int panelH = Math.min(height - 8, 300);
        panelX0 = (width - panelW) / 2;
        panelX1 = panelX0 + panelW;
        panelY0 = (height - panelH) / 2;
        panelY1 = panelY0 + panelH;
        tabsY = panelY0 + 24;
        int fieldY = tabsY + TAB + 6;

        // Búsqueda a la izquierda; a la derecha, el control de cantidad.
        int countW = 24;
        // The search width is what remains after padding and three 24-pixel buttons with 3-pixel
        // gaps; for a 416-wide panel that is 416 - 20 - 81 = 315.
        int searchW = panelW - PAD * 2 - COUNTS.length * (countW + 3);

        // init runs again on resize, so the typed query is carried into the new EditBox.
        String previous = search != null ? search.getValue() : "";
        searchBox = new int[] {panelX0 + PAD, fieldY, panelX0 + PAD + searchW, fieldY + 16};
        // The text sits 6 pixels inside the frame stored in searchBox and has no border, because
        // extractRenderState paints the frame.
        search = new EditBox(font, panelX0 + PAD + 6, fieldY + 4, searchW - 12, 10,
                Component.translatable("lumina.give.search"));
        search.setBordered(false);
        search.setTextColor(Theme.TEXT);
        search.setHint(Theme.ui(Component.translatable("lumina.give.search"))
                .withColor(Theme.TEXT_DIM));
        search.setValue(previous);
        // Every keystroke refilters and jumps back to the first row.
        search.setResponder(text -> applyFilter());
        addRenderableWidget(search);
        setInitialFocus(search);

        countButtons.clear();
        for (int i = 0; i < COUNTS.length; i++) {
            // Copied into a local so each button's lambda captures its own value.
            int n = COUNTS[i];
            countButtons.add(addRenderableWidget(new LuminaButton(
                    panelX0 + PAD + searchW + 3 + i * (countW + 3), fieldY, countW, 16,
                    Component.literal(String.valueOf(n)),
                    b -> { count = n; updateCountStyles(); })));
        }
        updateCountStyles();

        gridX = panelX0 + PAD;
        gridY = fieldY + 22;
        // Four pixels are kept free for the scrollbar; a 416-wide panel gives (416 - 20 - 4) / 18
        // = 21 columns.
        columns = (panelW - PAD * 2 - 4) / CELL;
        // Rows fill the space down to 16 pixels above the panel bottom, which holds the footer.
        rows = (panelY1 - 16 - gridY) / CELL;

        // Recomputes filtered against the new search box, which also resets scrolling.
        applyFilter();
    }

    private void updateCountStyles() {
        for (int i = 0; i < countButtons.size(); i++) {
            // countButtons index i matches COUNTS[i] because both come from the same loop in init.
            countButtons.get(i).setStyle(COUNTS[i] == count
                    ? LuminaButton.Style.PRIMARY : LuminaButton.Style.SECONDARY);
        }
    }

    private void applyFilter() {
        if (tabs.isEmpty()) return;
        List<Entry> source = tabs.get(selectedTab).entries();
        // The query is trimmed and lowercased, and names are lowercased before matching, while ids
        // are compared unchanged.
        String q = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        // An empty query reuses the tab's own list instead of copying it.
        filtered = q.isEmpty() ? source : source.stream()
                .filter(e -> e.name().toLowerCase(Locale.ROOT).contains(q) || e.id().contains(q))
                .toList();
        scrollRow = 0;
    }

    private boolean specialLayout() {
        return !tabs.isEmpty() && tabs.get(selectedTab).special();
    }

    /** Ancho de cada tarjeta de la pestaña de especiales: la mitad del ancho de la cuadrícula. */
    private int cardW() {
        // Two cards and a 4-pixel gap fill the grid width; 21 columns give (378 - 4) / 2 = 187
        // pixels per card.
        return (columns * CELL - 4) / 2;
    }

    private int visibleRows() {
        // Cards are 28 pixels tall with a 4-pixel gap, so each card row takes 32; adding 4 lets
        // the last card fit without its gap, e.g. 14 grid rows give (252 + 4) / 32 = 8 card rows.
        return specialLayout() ? (rows * CELL + 4) / 32 : rows;
    }

    private int perRow() {
        return specialLayout() ? 2 : columns;
    }

    private int maxScroll() {
        // Ceiling division: 45 entries at 21 per row give 3 rows, and when all rows fit maxScroll
        // is zero.
        int totalRows = (filtered.size() + perRow() - 1) / perRow();
        return Math.max(0, totalRows - visibleRows());
    }

    private int tabX(int i) {
        return panelX0 + PAD + i * (TAB + 3);
    }

    private int tabAt(double mx, double my) {
        // Tabs are square TAB-pixel buttons laid left to right with 3-pixel gaps.
        if (my < tabsY || my >= tabsY + TAB) return -1;
        for (int i = 0; i < tabs.size(); i++) {
            if (mx >= tabX(i) && mx < tabX(i) + TAB) return i;
        }
        return -1;
    }

    private @Nullable Entry entryAt(double mx, double my) {
        if (mx < gridX || my < gridY) return null;
        if (specialLayout()) {
            // Each card column spans cardW plus the 4-pixel gap; a col above 1 means the pointer
            // is right of both cards.
            int col = (int) ((mx - gridX) / (cardW() + 4));
            int row = (int) ((my - gridY) / 32);
            if (col > 1 || row >= visibleRows()) return null;
            // El hueco entre tarjetas no es objeto.
            if (mx > gridX + col * (cardW() + 4) + cardW() || my > gridY + row * 32 + 28) return null;
            // Two cards per row, so the index is the absolute row times two plus the column.
            int index = (scrollRow + row) * 2 + col;
            return index < filtered.size() ? filtered.get(index) : null;
        }
        int col = (int) ((mx - gridX) / CELL);
        int row = (int) ((my - gridY) / CELL);
        if (col >= columns || row >= rows) return null;
        // The index skips the whole rows already scrolled past; a pointer beyond the last entry
        // gives null.
        int index = (scrollRow + row) * columns + col;
        return index < filtered.size() ? filtered.get(index) : null;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The window frame is drawn first so everything else layers on top of it.
        Theme.window(g, panelX0, panelY0, panelX1, panelY1);

        // Without tabs only the frame and the widgets are drawn.
        if (tabs.isEmpty()) {
            super.extractRenderState(g, mouseX, mouseY, partialTick);
            return;
        }
        Tab current = tabs.get(selectedTab);

        Theme.text(g, Theme.bold(title), panelX0 + PAD, panelY0 + 9, Theme.TEXT);
        Component tabName = Theme.ui(current.name());
        Theme.text(g, tabName, panelX0 + PAD + Theme.width(Theme.bold(title)) + 8, panelY0 + 9,
                current.special() ? Theme.YELLOW : Theme.VIOLET_PALE);
        // The header shows how many entries pass the current filter.
        Component info = Theme.ui(Component.translatable("lumina.give.count", filtered.size()));
        Theme.text(g, info, panelX1 - PAD - Theme.width(info), panelY0 + 9, Theme.TEXT_DIM);

        int hoveredTab = tabAt(mouseX, mouseY);
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            int x = tabX(i);
            boolean selected = i == selectedTab;
            // La pestaña de especiales tiene su acento dorado.
            int bg = selected
                    ? (tab.special() ? 0xFFB45309 : 0xFF7C3AED)
                    : (i == hoveredTab ? Theme.SURFACE_3 : Theme.SURFACE_2);
            Theme.panel(g, x, tabsY, x + TAB, tabsY + TAB, bg);
            // Only unselected tabs get an outline; the selected one is marked by its fill.
            if (!selected) {
                Theme.ring(g, x, tabsY, x + TAB, tabsY + TAB,
                        tab.special() ? 0x80FACC15 : Theme.BORDER);
            }
            g.item(tab.icon(), x + 2, tabsY + 2);
        }

        boolean focused = search != null && search.isFocused();
        // The frame is drawn before super so the borderless EditBox text lands on top of it.
        Theme.panel(g, searchBox[0], searchBox[1], searchBox[2], searchBox[3], 0xFF12121B);
        Theme.ring(g, searchBox[0], searchBox[1], searchBox[2], searchBox[3],
                focused ? 0xAA8B5CF6 : Theme.BORDER);

        // Los widgets (búsqueda y cantidades) se pintan aquí.
        super.extractRenderState(g, mouseX, mouseY, partialTick);

        // Hit-testing uses the same geometry as drawing, so the highlighted cell is the one a
        // click would give.
        Entry hovered = entryAt(mouseX, mouseY);
        if (specialLayout()) {
            extractSpecialCards(g, hovered);
        } else {
            // Draws at most rows × columns icons, starting at the first scrolled row.
            int start = scrollRow * columns;
            for (int i = 0; i < rows * columns && start + i < filtered.size(); i++) {
                Entry e = filtered.get(start + i);
                int x = gridX + (i % columns) * CELL;
                int y = gridY + (i / columns) * CELL;
                if (e == hovered) Theme.panel(g, x, y, x + CELL, y + CELL, 0x668B5CF6);
                g.item(e.stack(), x + 1, y + 1);
            }
        }

        int max = maxScroll();
        if (max > 0) {
            int trackX = panelX1 - PAD + 2;
            int trackH = rows * CELL;
            // Thumb height is the visible share of all rows, with a 14-pixel minimum; trackH 252,
            // 14 visible rows and max 14 give 126.
            int thumbH = Math.max(14, trackH * visibleRows() / (visibleRows() + max));
            // The thumb moves linearly from the top at scrollRow 0 to the bottom at maxScroll.
            int thumbY = gridY + (trackH - thumbH) * scrollRow / max;
            Theme.panel(g, trackX, gridY, trackX + 3, gridY + trackH, 0x18FFFFFF);
            Theme.panel(g, trackX, thumbY, trackX + 3, thumbY + thumbH, Theme.VIOLET_LIGHT);
        }

        // After three seconds the footer falls back to the hint for the current tab kind.
        boolean showFeedback = feedback != null && Util.getMillis() - feedbackAt < 3000;
        Component footer = Theme.ui(showFeedback
                ? Component.translatable("lumina.actions.sent", feedback)
                : Component.translatable(current.special() ? "lumina.give.hint.special" : "lumina.give.hint"));
        // Footer text is cut to the panel's inner width.
        Theme.text(g, Theme.ui(font.plainSubstrByWidth(footer.getString(), panelX1 - panelX0 - PAD * 2)),
                panelX0 + PAD, panelY1 - 13,
                showFeedback ? Theme.VIOLET_PALE : Theme.TEXT_DIM);

        // El tooltip de la pila ya trae el nombre y el lore.
        if (hovered != null) {
            g.setTooltipForNextFrame(font, hovered.stack(), mouseX, mouseY);
        } else if (hoveredTab >= 0) {
            // Tab buttons show only an icon, so the tab name appears as a tooltip.
            g.setTooltipForNextFrame(font, tabs.get(hoveredTab).name(), mouseX, mouseY);
        }
    }

    /** Dos columnas de tarjetas con nombre y descripción. */
    private void extractSpecialCards(GuiGraphicsExtractor g, @Nullable Entry hovered) {
        int w = cardW();
        // Two cards per row, so the entries scrolled past number scrollRow × 2.
        int start = scrollRow * 2;
        for (int i = 0; i < visibleRows() * 2 && start + i < filtered.size(); i++) {
            Entry e = filtered.get(start + i);
            int x = gridX + (i % 2) * (w + 4);
            int y = gridY + (i / 2) * 32;
            boolean hover = e == hovered;

            Theme.panel(g, x, y, x + w, y + 28, hover ? 0xFF262033 : Theme.SURFACE_2);
            Theme.ring(g, x, y, x + w, y + 28,
                    hover ? 0xCCFACC15 : 0x30FACC15);

            Theme.panel(g, x + 4, y + 4, x + 24, y + 24, 0x14FFFFFF);
            g.item(e.stack(), x + 6, y + 6);

            // Text starts after the 24-pixel icon box and its margins, leaving w - 32 pixels.
            int textW = w - 32;
            Component name = Theme.bold(e.stack().getHoverName());
            Theme.text(g, name, x + 29, y + 5, Theme.TEXT);
            ItemLore lore = e.stack().get(DataComponents.LORE);
            // The first lore line serves as the description, with the registry id as the fallback.
            String desc = (lore == null || lore.lines().isEmpty())
                    ? e.id() : lore.lines().getFirst().getString();
            // The description is drawn at 0.8 scale, so it is cut to textW / 0.8 unscaled pixels
            // to fill textW on screen.
            Theme.small(g, Theme.ui(font.plainSubstrByWidth(desc, (int) (textW / 0.8f))),
                    x + 29, y + 17, Theme.TEXT_DIM, 0.8f);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Tab clicks are checked before entries; switching tab refilters and resets scrolling.
        int tab = tabAt(event.x(), event.y());
        if (tab >= 0) {
            selectedTab = tab;
            applyFilter();
            return true;
        }
        Entry e = entryAt(event.x(), event.y());
        if (e != null) {
            // Los especiales llevan su propio comando; el resto se saca de la pila.
            String item = e.commandItem() != null ? e.commandItem()
                    : ItemCommands.toCommandItem(e.stack(), registries());
            // Targets the sender with the selected count, e.g. give @s minecraft:stone 64.
            String command = "give @s " + item + " " + count;
            // Feedback is set only when AdminActions.command returns true.
            if (AdminActions.command(command)) {
                feedback = "/give " + e.name() + " ×" + count;
                feedbackAt = Util.getMillis();
            }
            // The click is consumed even when sending fails, so it does not reach the widgets.
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // Only the sign of the wheel delta counts, so each step moves two rows, clamped to 0
        // through maxScroll.
        scrollRow = Math.max(0, Math.min(maxScroll(), scrollRow - (int) Math.signum(scrollY) * 2));
        return true;
    }

    @Override
    public void onClose() {
        // Returns to the screen this one was opened from, which may be null.
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
