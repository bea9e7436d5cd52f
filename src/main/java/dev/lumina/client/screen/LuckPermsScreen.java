/*
 * Shows and edits server permission groups: a scrollable group list on the left, and on the right
 * a detail pane for the selected group. The pane has weight, prefix and suffix fields, parent
 * chips, a filterable permission list or member grid, and an add-permission row. Each edit is sent
 * through LuckPermsData.groupAction; the screen never changes group data itself. tick compares a
 * snapshot of the group list and the selected group with the previous one and rebuilds every
 * widget when it differs, so server replies appear without polling in render. init computes the
 * layout fields that extractRenderState, mouseClicked and mouseScrolled reuse, and it carries
 * typed text across rebuilds by reading each old box before replacing it.
 */
package dev.lumina.client.screen;

import dev.lumina.client.net.LuckPermsData;
import dev.lumina.client.net.LuminaServer;
import dev.lumina.client.ui.LuminaButton;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/** Inspector de grupos de LuckPerms basado en datos reales del servidor. */
public class LuckPermsScreen extends Screen {

    /**
     * Margin used both around the window edge and between the group list and the detail pane.
     */
    private static final int PAD = 10;
    /**
     * Height of one group-list row; the highlight covers ROW - 2 pixels, leaving a 2 px gap under
     * each row.
     */
    private static final int ROW = 18;
    private final @Nullable Screen parent;

    /**
     * Layout coordinates set in init and read back by rendering, click and scroll handling, so
     * those methods depend on init having run for the current size.
     */
    private int x0, y0, x1, y1, listW, detailX, listY, permY, permBottom;
    private int groupScroll;
    private int permScroll;
    private @Nullable String selected;
    private boolean newValue = true;
    private boolean showMembers;
    /**
     * Time of the first delete click, or 0 when not armed; a second click within 3000 ms performs
     * the delete.
     */
    private long deleteArmedAt;

    private @Nullable EditBox create, weight, prefix, suffix, parentBox, search, node, permDuration;
    /**
     * Last snapshot seen by tick; it stays null until the first tick, so init asks for the group
     * list only on the first build, not on every rebuild.
     */
    private @Nullable Object lastState;

    public LuckPermsScreen(@Nullable Screen parent) {
        super(Component.translatable("lumina.lp.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        if (lastState == null) LuckPermsData.requestGroups();
        // Window is capped at 620 x 340 and centred; with width 854, w = 620 and x0 = (854 - 620)
        // / 2 = 117.
        int w = Math.min(width - 12, 620), h = Math.min(height - 8, 340);
        x0 = (width - w) / 2;
        y0 = (height - h) / 2;
        x1 = x0 + w;
        y1 = y0 + h;
        // List takes 28% of the window width, capped at 150: w = 620 gives 173, so 150; w = 400
        // gives 112.
        listW = Math.min(150, w * 28 / 100);
        detailX = x0 + PAD + listW + PAD;
        listY = y0 + 32;

        // Rebuilding clears all widgets, so the old box's text is read before a new box replaces
        // it and then copied across.
        String oldCreate = value(create);
        create = box(x0 + PAD, y1 - PAD - 16, listW - 40, Component.translatable("lumina.lp.new_group"), 36);
        create.setValue(oldCreate);
        // Creates the group from the trimmed, lower-cased name and selects it at once; until the
        // server sends its detail, render shows the loading text for it.
        addRenderableWidget(new LuminaButton(x0 + PAD + listW - 36, y1 - PAD - 16, 36, 16, Component.literal("+"), LuminaButton.Style.PRIMARY, b -> {
            String name = value(create).trim().toLowerCase(Locale.ROOT);
            if (!name.isEmpty()) {
                LuckPermsData.groupAction(name, "create", "", null, "", "", 0);
                selected = name;
                create.setValue("");
            }
        }));

        var d = selected == null ? null : LuckPermsData.group(selected);
        // Without a selection or its detail, only the list and the create row are built.
        if (selected == null || d == null) return;
        int dw = x1 - PAD - detailX;
        int y = y0 + 44;
        // Splits the pane into three columns with two 4 px gaps; dw = 300 gives third = (300 - 8)
        // / 3 = 97.
        int third = (dw - 8) / 3;
        // Save sends the parsed weight; text that is not a number is sent as 0.
        weight = labeled(detailX, y, third, String.valueOf(d.weight()), weight, "lumina.lp.weight",
                b -> LuckPermsData.groupAction(selected, "set_weight", "", null, "", "", parseInt(value(weight))));
        prefix = labeled(detailX + third + 4, y, third, d.prefix(), prefix, "lumina.lp.prefix",
                b -> LuckPermsData.groupAction(selected, "set_prefix", "", null, "", value(prefix), 0));
        suffix = labeled(detailX + (third + 4) * 2, y, third, d.suffix(), suffix, "lumina.lp.suffix",
                b -> LuckPermsData.groupAction(selected, "set_suffix", "", null, "", value(suffix), 0));

        y += 34;
        // Parent chips start just right of the bold parents label.
        int cx = detailX + Theme.width(Theme.bold(Component.translatable("lumina.lp.parents"))) + 8;
        for (String p : d.parents()) {
            Component label = Theme.ui(p + "  ×");
            int cw = Theme.width(label) + 10;
            // Chips stop before the 120 px kept for the add-parent box, so parents that don't fit
            // get no remove chip.
            if (cx + cw > x1 - PAD - 120) break;
            addRenderableWidget(new LuminaButton(cx, y - 3, cw, 14, label, LuminaButton.Style.GHOST,
                    b -> LuckPermsData.groupAction(selected, "parent_remove", p, null, "", "", 0)));
            cx += cw + 4;
        }
        String oldParent = value(parentBox);
        // Unlike the node box, this box is not cleared after a parent is added.
        parentBox = box(x1 - PAD - 116, y - 4, 92, Component.translatable("lumina.lp.add_parent"), 36);
        parentBox.setValue(oldParent);
        addRenderableWidget(new LuminaButton(x1 - PAD - 20, y - 4, 20, 16, Component.literal("+"), b -> {
            if (!value(parentBox).isBlank())
                LuckPermsData.groupAction(selected, "parent_add", value(parentBox).trim(), null, "", "", 0);
        }));

        y += 20;
        String oldSearch = value(search);
        search = box(detailX, y, dw, Component.translatable("lumina.lp.search"), 80);
        search.setValue(oldSearch);
        // Top and bottom of the permission or member area, shared with render and the remove-click
        // hit test.
        permY = y + 20;
        permBottom = y1 - PAD - 22;

        int fy = y1 - PAD - 16;
        String oldNode = value(node), oldDur = value(permDuration);
        node = box(detailX, fy, dw - 190, Component.translatable("lumina.lp.node"), 120);
        node.setValue(oldNode);
        // Toggles the value a new permission will get; the rebuild is needed to update the
        // button's label and style.
        addRenderableWidget(new LuminaButton(x1 - PAD - 184, fy, 48, 16,
                Component.literal(newValue ? "true" : "false"), newValue ? LuminaButton.Style.SECONDARY : LuminaButton.Style.GHOST,
                b -> { newValue = !newValue; rebuildWidgets(); }));
        permDuration = box(x1 - PAD - 132, fy, 70, Component.translatable("lumina.lp.duration"), 16);
        permDuration.setValue(oldDur);
        addRenderableWidget(new LuminaButton(x1 - PAD - 58, fy, 58, 16, Component.translatable("lumina.lp.add"), LuminaButton.Style.PRIMARY, b -> {
            if (value(node).isBlank()) return;
            // The duration text goes to the server as typed (trimmed), with no check here.
            LuckPermsData.groupAction(selected, "perm_add", value(node).trim(), newValue, value(permDuration).trim(), "", 0);
            node.setValue("");
        }));

        // Switches the lower area between permissions and members; the label also receives the
        // member count.
        addRenderableWidget(new LuminaButton(x1 - PAD - 96 - 4 - 92, y0 + 6, 92, 15,
                Component.translatable(showMembers ? "lumina.lp.show_permissions" : "lumina.lp.show_members", d.members()),
                showMembers ? LuminaButton.Style.PRIMARY : LuminaButton.Style.SECONDARY,
                b -> { showMembers = !showMembers; rebuildWidgets(); }));
        // The group named "default" gets no delete button.
        if (!d.name().equals("default")) {
            // Armed state is fixed when the button is built; tick rebuilds once the 3000 ms window
            // has passed so the label reverts.
            boolean armed = Util.getMillis() - deleteArmedAt < 3000;
            addRenderableWidget(new LuminaButton(x1 - PAD - 96, y0 + 6, 96, 15,
                    Component.translatable(armed ? "lumina.lp.delete_confirm" : "lumina.lp.delete"),
                    armed ? LuminaButton.Style.PRIMARY : LuminaButton.Style.GHOST,
                    b -> {
                        // The time is checked again on click, so a stale label cannot turn a late
                        // click into a delete.
                        if (Util.getMillis() - deleteArmedAt < 3000) {
                            LuckPermsData.groupAction(selected, "delete", "", null, "", "", 0);
                            selected = null;
                            deleteArmedAt = 0;
                        } else deleteArmedAt = Util.getMillis();
                        rebuildWidgets();
                    }));
        }
    }

    /**
     * Treats a box that has not been built yet as empty text.
     */
    private static String value(@Nullable EditBox box) {
        return box != null ? box.getValue() : "";
    }

    /**
     * Trims before parsing, so " 12 " gives 12; empty, non-numeric and out-of-range input all give
     * 0.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Builds a field with its own save button; text the user is typing survives rebuilds only
     * while that box has focus, otherwise the server's value overwrites it.
     */
    private EditBox labeled(int x, int y, int w, String serverValue, @Nullable EditBox old,
                            String label, Consumer<LuminaButton> save) {
        // Box is 42 px narrower than the column to leave room for the 38 px save button and a gap.
        EditBox box = box(x, y + 10, w - 42, Component.translatable(label), 64);
        box.setValue(old != null && old.isFocused() ? old.getValue() : serverValue);
        addRenderableWidget(new LuminaButton(x + w - 38, y + 10, 38, 16, Component.translatable("lumina.lp.save"), save));
        return box;
    }

    private EditBox box(int x, int y, int w, Component hint, int max) {
        // The text sits 5 px in and 4 px down inside a 16 px frame; render subtracts the same
        // offsets to draw that frame.
        EditBox box = new EditBox(font, x + 5, y + 4, w - 10, 10, hint);
        box.setBordered(false);
        box.setMaxLength(max);
        box.setTextColor(Theme.TEXT);
        box.setHint(Theme.ui(hint).withColor(Theme.TEXT_DIM));
        return addRenderableWidget(box);
    }

    /**
     * Case-insensitive substring match on the node; an empty query returns the detail's own list
     * unfiltered.
     */
    private List<LuckPermsData.Permission> filteredPermissions(LuckPermsData.GroupDetail d) {
        String q = value(search).trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) return d.permissions();
        List<LuckPermsData.Permission> out = new ArrayList<>();
        for (var p : d.permissions()) if (p.node().toLowerCase(Locale.ROOT).contains(q)) out.add(p);
        return out;
    }

    public void toggleMembers() {
        showMembers = !showMembers;
        rebuildWidgets();
    }

    /**
     * Selecting from outside resets the permission scroll and asks the server for the group's
     * detail.
     */
    public void select(String name) {
        selected = name;
        permScroll = 0;
        // Switching groups disarms a pending delete, as a click in the list does.
        deleteArmedAt = 0;
        LuckPermsData.requestGroup(name);
        rebuildWidgets();
    }

    @Override
    public void tick() {
        // The detail is compared by its string form; with nothing selected that part is the string
        // "null".
        Object state = List.of(LuckPermsData.groups(), String.valueOf(selected == null ? null : LuckPermsData.group(selected)));
        if (!state.equals(lastState)) { lastState = state; rebuildWidgets(); }
        // Clears an expired delete arm and rebuilds so the button shows its normal label again.
        if (deleteArmedAt != 0 && Util.getMillis() - deleteArmedAt > 3000) { deleteArmedAt = 0; rebuildWidgets(); }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Theme.window(g, x0, y0, x1, y1);
        Theme.text(g, Theme.bold(title), x0 + PAD, y0 + 9, Theme.TEXT);
        var result = LuminaServer.lastResult();
        // A server result is shown beside the title for 5000 ms after it arrives.
        if (result != null && Util.getMillis() - result.at() < 5000) {
            Component msg = Theme.fit(result.message(), x1 - x0 - 260, 1f, false);
            Theme.text(g, msg, x0 + PAD + Theme.width(Theme.bold(title)) + 10, y0 + 9, result.ok() ? Theme.GREEN : Theme.RED);
        }
        // Without the admin permission, render stops here and skips super, so none of the widgets
        // are drawn.
        if (!LuminaServer.adminPerms().luckperms()) {
            Theme.centered(g, Theme.ui(Component.translatable("lumina.lp.no_perm")), (x0 + x1) / 2, (y0 + y1) / 2, Theme.TEXT_MUTED);
            return;
        }

        // Fields keep boxes from earlier builds, for example after the selection is cleared, so
        // frames are drawn only for boxes currently among the screen's children.
        for (EditBox field : new EditBox[]{create, weight, prefix, suffix, parentBox, search, node, permDuration}) {
            if (field != null && children().contains(field)) {
                int bx = field.getX() - 5, by = field.getY() - 4;
                Theme.panel(g, bx, by, bx + field.getWidth() + 10, by + 16, 0xFF12121B);
                Theme.ring(g, bx, by, bx + field.getWidth() + 10, by + 16, field.isFocused() ? 0xAA8B5CF6 : Theme.BORDER);
            }
        }

        List<LuckPermsData.Group> groups = LuckPermsData.groups();
        Theme.small(g, Theme.ui(Component.translatable("lumina.lp.groups", groups.size())), x0 + PAD, listY - 9, Theme.TEXT_DIM, .8f);
        // Rows that fit above the create row; the click handler uses the same formula.
        int maxRows = (y1 - PAD - 22 - listY) / ROW;
        // Clamps the scroll so the last page is full: 20 groups with 14 rows allows 0 to 6; with
        // fewer groups than rows the bound goes negative and max makes it 0.
        groupScroll = Math.max(0, Math.min(groupScroll, groups.size() - maxRows));
        int y = listY;
        for (int i = groupScroll; i < groups.size() && i < groupScroll + maxRows; i++, y += ROW) {
            LuckPermsData.Group grp = groups.get(i);
            boolean sel = grp.name().equals(selected);
            boolean hover = mouseX >= x0 + PAD && mouseX < x0 + PAD + listW && mouseY >= y && mouseY < y + ROW - 2;
            if (sel || hover) Theme.panel(g, x0 + PAD, y, x0 + PAD + listW, y + ROW - 2,
                    sel ? 0x558B5CF6 : 0x14FFFFFF);
            // The prefix is passed through RanksScreen.colors and the name follows in white.
            String label = (grp.prefix() != null ? RanksScreen.colors(grp.prefix()) + " " : "") + "§f" + grp.name();
            Theme.text(g, Theme.fit(label, listW - 34, 1f, false), x0 + PAD + 5, y + 4, Theme.TEXT);
            Component wt = Theme.ui(String.valueOf(grp.weight()));
            // Weight is drawn at 0.8 scale, so its width is scaled the same way to right-align it.
            Theme.small(g, wt, x0 + PAD + listW - 5 - (int) (Theme.width(wt) * .8f), y + 5, Theme.TEXT_DIM, .8f);
        }

        var d = selected == null ? null : LuckPermsData.group(selected);
        if (d == null) {
            // Nothing selected shows the pick hint; a selection without detail yet shows loading.
            Theme.centered(g, Theme.ui(Component.translatable(selected == null ? "lumina.lp.pick" : "lumina.ranks.loading")),
                    (detailX + x1) / 2, (y0 + y1) / 2, Theme.TEXT_DIM);
            super.extractRenderState(g, mouseX, mouseY, partialTick);
            return;
        }

        int ty = y0 + 26;
        Theme.text(g, Theme.bold(RanksScreen.colors(d.prefix()) + " §f" + d.name()), detailX, ty, Theme.TEXT);
        Component members = Theme.ui(Component.translatable("lumina.lp.members", d.members(), d.permissionCount()));
        Theme.small(g, members, x1 - PAD - 100 - (int) (Theme.width(members) * .8f), ty + 1, Theme.TEXT_DIM, .8f);

        int ly = y0 + 44;
        int third = (x1 - PAD - detailX - 8) / 3;
        for (int i = 0; i < 3; i++)
            Theme.small(g, Theme.bold(Component.translatable(new String[]{"lumina.lp.weight", "lumina.lp.prefix", "lumina.lp.suffix"}[i])),
                    detailX + i * (third + 4), ly, Theme.TEXT_DIM, .75f);
        int py = ly + 34;
        Theme.small(g, Theme.bold(Component.translatable("lumina.lp.parents")), detailX, py - 1, Theme.TEXT_DIM, .8f);
        if (d.parents().isEmpty()) {
            int px = detailX + Theme.width(Theme.bold(Component.translatable("lumina.lp.parents"))) + 8;
            Theme.small(g, Theme.ui(Component.translatable("lumina.lp.no_parents")), px, py - 1, Theme.TEXT_DIM, .8f);
        }

        if (showMembers) {
            // Members are laid out in three columns that wrap every row; names that don't fit
            // above permBottom are not drawn.
            int mx = detailX, my = permY, colW = (x1 - PAD - detailX) / 3;
            for (int i = 0; i < d.memberNames().size() && my + 13 <= permBottom; i++) {
                Theme.small(g, Theme.ui(d.memberNames().get(i)), mx + 3, my + 2, Theme.TEXT, .85f);
                mx += colW;
                if (mx + colW > x1 - PAD + 2) { mx = detailX; my += 13; }
            }
            if (d.memberNames().isEmpty())
                Theme.small(g, Theme.ui(Component.translatable("lumina.lp.no_members")), detailX + 3, permY + 2, Theme.TEXT_DIM, .85f);
            super.extractRenderState(g, mouseX, mouseY, partialTick);
            return;
        }

        List<LuckPermsData.Permission> perms = filteredPermissions(d);
        // At least one row, even when the area is shorter than 13 px.
        int rows = Math.max(1, (permBottom - permY) / 13);
        permScroll = Math.max(0, Math.min(permScroll, perms.size() - rows));
        py = permY;
        for (int i = permScroll; i < perms.size() && i < permScroll + rows; i++, py += 13) {
            LuckPermsData.Permission p = perms.get(i);
            boolean hover = mouseX >= detailX && mouseX < x1 - PAD && mouseY >= py && mouseY < py + 13;
            if (hover) Theme.panel(g, detailX, py - 1, x1 - PAD, py + 12, 0x10FFFFFF);
            Theme.small(g, Theme.ui(p.node()), detailX + 3, py + 2, p.value() ? Theme.TEXT : Theme.RED, .85f);
            // Joins flags into one line: value false, no expiry and context "a" gives "false · a";
            // an expiry adds its formatted form with a dot before the context.
            String meta = (p.value() ? "" : "false · ")
                    + (p.expiry() > 0 ? RanksScreen.expiry(p.expiry()) : "")
                    + (p.context().isEmpty() ? "" : (p.expiry() > 0 ? " · " : "") + p.context());
            Component m = Theme.ui(meta);
            int rx = x1 - PAD - 16;
            Theme.small(g, m, rx - 6 - (int) (Theme.width(m) * .75f), py + 3,
                    p.expiry() > 0 ? Theme.YELLOW : Theme.TEXT_DIM, .75f);
            // The × marks the remove column that mouseClicked tests between x1 - PAD - 16 and x1 -
            // PAD.
            Theme.small(g, Theme.bold("×"), rx + 3, py + 1, hover ? Theme.RED : Theme.TEXT_DIM, 1f);
        }
        if (perms.isEmpty()) Theme.small(g, Theme.ui(Component.translatable("lumina.lp.no_permissions")),
                detailX + 3, permY + 2, Theme.TEXT_DIM, .85f);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x(), my = event.y();
        // Vertical bounds match the rows the list can draw, stopping above the create row.
        if (mx >= x0 + PAD && mx < x0 + PAD + listW && my >= listY && my < y1 - PAD - 22) {
            // Row index uses the full ROW height, so a click in the 2 px gap under a highlight
            // still selects that row. Only the rows drawn (as many as fit) take a click.
            int i = groupScroll + (int) ((my - listY) / ROW);
            var groups = LuckPermsData.groups();
            if (i >= 0 && i < groups.size() && i < groupScroll + (y1 - PAD - 22 - listY) / ROW) {
                selected = groups.get(i).name();
                permScroll = 0;
                deleteArmedAt = 0;
                LuckPermsData.requestGroup(selected);
                rebuildWidgets();
                return true;
            }
        }
        var d = selected == null ? null : LuckPermsData.group(selected);
        // Permissions are removed only by a click in the × column, and never while members are
        // shown.
        if (d != null && !showMembers && mx >= x1 - PAD - 16 && mx < x1 - PAD && my >= permY && my < permBottom) {
            int i = permScroll + (int) ((my - permY) / 13.0);
            // Uses the same filtered list and row count as the render, so the index matches the row
            // that was drawn.
            var perms = filteredPermissions(d);
            if (i >= 0 && i < perms.size() && i < permScroll + Math.max(1, (permBottom - permY) / 13)) {
                LuckPermsData.groupAction(selected, "perm_remove", perms.get(i).node(), null, "", "", 0);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // Wheel left of the detail pane moves the group list one row per notch; elsewhere the
        // permission list moves three; render clamps both.
        if (x < detailX) groupScroll -= (int) Math.signum(scrollY);
        else permScroll -= (int) Math.signum(scrollY) * 3;
        return true;
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one, which may be null.
        this.minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
