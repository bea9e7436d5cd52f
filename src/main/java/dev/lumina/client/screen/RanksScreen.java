/*
 * Manages one player's LuckPerms groups. The first init asks for the group list and the user's
 * ranks. Each init then adds remove buttons beside current groups, promote and demote buttons per
 * track, and the duration and world fields. extractRenderState draws the matching rows at the same
 * coordinates, while the grant list on the right is drawn directly and handled by mouseClicked and
 * mouseScrolled instead of widgets. tick rebuilds everything whenever the groups, the user's ranks
 * or the ranks permission change. A click on a manageable group sends an "add" with the trimmed
 * field values.
 */
package dev.lumina.client.screen;

import dev.lumina.client.net.LuckPermsData;
import dev.lumina.client.net.LuminaServer;
import dev.lumina.client.ui.LuminaButton;
import dev.lumina.client.ui.Theme;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * LuckPerms rank management for one player: their current groups (with expiry),
 * the server's tracks and the groups that can be granted. A manageable group row is
 * clickable and grants it honouring the duration/world fields; other groups show as
 * locked. The content is shown only when the server granted {@code ranks}.
 */
public class RanksScreen extends Screen {
    /**
     * ROW is the grant-list pitch. Current-group rows advance by ROW + 4 and track rows by ROW -
     * 2.
     */
    private static final int PAD = 10, ROW = 20;
    /**
     * Short day.month hour:minute form in the system time zone, without a year.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM HH:mm").withZone(ZoneId.systemDefault());

    private final UUID target;
    private final String targetName;
    private final @Nullable Screen parent;

    /**
     * listY is the top of the grant list, and scroll is the index of its first visible group,
     * which is clamped only while rendering.
     */
    private int x0, y0, x1, y1, mid, listY, scroll;
    private @Nullable EditBox duration, world;
    /**
     * Null until the first tick, so the data requests in init run only once.
     */
    private @Nullable Object lastState;

    public RanksScreen(UUID target, String targetName, @Nullable Screen parent) {
        super(Component.translatable("lumina.ranks.title", targetName));
        this.target = target;
        this.targetName = targetName;
        this.parent = parent;
    }

    @Override
    protected void init() {
        if (lastState == null) {
            LuckPermsData.requestGroups();
            LuckPermsData.requestUser(target);
        }
        // Caps the window at 540x300, with the columns split at the middle.
        int w = Math.min(width - 12, 540), h = Math.min(height - 8, 300);
        x0 = (width - w) / 2; y0 = (height - h) / 2; x1 = x0 + w; y1 = y0 + h;
        mid = x0 + w / 2;
        // Shown whenever luckperms is granted, even without ranks. The opened screen gets this one
        // as its parent.
        if (LuminaServer.adminPerms().luckperms()) {
            addRenderableWidget(new LuminaButton(x1 - PAD - 110, y0 + 6, 110, 15,
                    Component.translatable("lumina.lp.open"),
                    b -> minecraft.gui.setScreen(new LuckPermsScreen(this))));
        }
        // Without ranks only the LuckPerms button above is offered.
        if (!LuminaServer.adminPerms().ranks()) return;

        // Remove buttons beside each editable current group.
        LuckPermsData.UserRanks user = LuckPermsData.user(target);
        if (user != null) {
            int y = y0 + 40;
            for (LuckPermsData.UserGroup ug : user.groups()) {
                LuckPermsData.Group grp = LuckPermsData.find(ug.group());
                // Uses the same y1 - 30 limit as the render loop. y advances for every group, so
                // buttons stay beside their rows even when some groups get none.
                if (grp != null && grp.manageable() && y < y1 - 30) {
                    addRenderableWidget(new LuminaButton(mid - PAD - 58, y + 2, 58, ROW - 5,
                            Component.translatable("lumina.ranks.remove"), LuminaButton.Style.GHOST,
                            b -> LuckPermsData.userAction(target, "remove", ug.group(), "", "")));
                }
                y += ROW + 4;
            }
        }

        // Promote/demote buttons for each track (anchored to the bottom of the left column).
        int ty = y1 - 30 - LuckPermsData.tracks().size() * (ROW - 2);
        for (LuckPermsData.Track track : LuckPermsData.tracks()) {
            // Rendering applies the same check, so the labels and buttons stay paired.
            if (ty < y0 + 40) break;
            int bx = mid - PAD - 56;
            addRenderableWidget(new LuminaButton(bx, ty, 26, ROW - 5, Component.literal("↑"),
                    LuminaButton.Style.PRIMARY, b -> LuckPermsData.track(target, track.name(), "promote")));
            addRenderableWidget(new LuminaButton(bx + 30, ty, 26, ROW - 5, Component.literal("↓"),
                    b -> LuckPermsData.track(target, track.name(), "demote")));
            ty += ROW - 2;
        }

        // Grant form (top-right): duration + world, filled in before clicking a rank.
        String oldDuration = duration != null ? duration.getValue() : "";
        String oldWorld = world != null ? world.getValue() : "";
        // Splits the right column into two equal fields with a 6 px gap.
        int fw = (x1 - PAD - mid - PAD - 6) / 2;
        duration = box(mid + PAD, y0 + 40, fw, Component.translatable("lumina.ranks.duration"));
        duration.setValue(oldDuration);
        world = box(mid + PAD + fw + 6, y0 + 40, fw, Component.translatable("lumina.ranks.world"));
        world.setValue(oldWorld);
        // The grant list starts one row plus 4 px below the fields.
        listY = y0 + 40 + ROW + 4;
    }

    private EditBox box(int x, int y, int w, Component hint) {
        EditBox box = new EditBox(font, x + 5, y + 4, w - 10, 10, hint);
        box.setBordered(false);
        box.setMaxLength(40);
        box.setTextColor(Theme.TEXT);
        box.setHint(Theme.ui(hint).withColor(Theme.TEXT_DIM));
        return addRenderableWidget(box);
    }

    /** LuckPerms uses {@code &}-style colours; Minecraft uses {@code §}. */
    static String colors(@Nullable String text) {
        // Only & followed by a colour or format code character is converted, so "&aVIP" becomes
        // "§aVIP" while any other & stays. Null gives an empty string.
        return text == null ? "" : text.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }

    static String expiry(long epochSecond) {
        // Zero or negative means no expiry, and anything else is formatted with DATE.
        return epochSecond <= 0
                ? Component.translatable("lumina.ranks.permanent").getString()
                : Component.translatable("lumina.ranks.until", DATE.format(Instant.ofEpochSecond(epochSecond))).getString();
    }

    @Override
    public void tick() {
        // The groups are compared by list equality and the user by its string form, so any change
        // in either triggers a rebuild.
        Object state = List.of(LuckPermsData.groups(), String.valueOf(LuckPermsData.user(target)),
                LuminaServer.adminPerms().ranks());
        if (!state.equals(lastState)) { // groups/user/permission changed — rebuild the buttons
            lastState = state;
            rebuildWidgets();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Theme.window(g, x0, y0, x1, y1);
        Theme.text(g, Theme.bold(title), x0 + PAD, y0 + 9, Theme.TEXT);
        LuminaServer.ActionResult result = LuminaServer.lastResult();
        if (result != null && Util.getMillis() - result.at() < 5_000L) {
            Theme.small(g, Theme.fit(result.message(), (int) ((x1 - x0 - 140) / 0.85f), 0.85f, false),
                    x0 + PAD, y1 - 14, result.ok() ? Theme.GREEN : Theme.RED, 0.85f);
        }
        // Without ranks, super still draws the LuckPerms button when it exists.
        if (!LuminaServer.adminPerms().ranks()) {
            Theme.centered(g, Theme.ui(Component.translatable("lumina.ranks.no_perm")), (x0 + x1) / 2, (y0 + y1) / 2, Theme.TEXT_MUTED);
            super.extractRenderState(g, mouseX, mouseY, partialTick);
            return;
        }
        Theme.hairline(g, x0 + PAD, x1 - PAD, y0 + 24, 0x14FFFFFF);

        // Current groups (left column)
        Theme.small(g, Theme.bold(Component.translatable("lumina.ranks.current")), x0 + PAD, y0 + 30, Theme.TEXT_DIM, .75f);
        LuckPermsData.UserRanks user = LuckPermsData.user(target);
        if (user != null) {
            int y = y0 + 40;
            for (LuckPermsData.UserGroup ug : user.groups()) {
                // Same cut-off as the remove buttons in init, so every drawn row lines up with its
                // button.
                if (y >= y1 - 30) break;
                LuckPermsData.Group grp = LuckPermsData.find(ug.group());
                Theme.panel(g, x0 + PAD, y, mid - PAD, y + ROW, 0xFF14141D);
                // §f resets the colour after the prefix so the group name is drawn in white.
                String name = grp != null && grp.prefix() != null ? colors(grp.prefix()) + " §f" + ug.group() : ug.group();
                Theme.text(g, Theme.fit(name, mid - x0 - PAD * 2 - 70, 1f, false), x0 + PAD + 6, y + 3, Theme.TEXT);
                String sub = expiry(ug.expiry()) + (ug.context().isEmpty() ? "" : " · " + ug.context())
                        + (ug.group().equals(user.primary()) ? " · " + Component.translatable("lumina.ranks.primary").getString() : "");
                // Timed memberships are highlighted in yellow.
                Theme.small(g, Theme.ui(sub), x0 + PAD + 6, y + 12, ug.expiry() > 0 ? Theme.YELLOW : Theme.TEXT_DIM, .72f);
                y += ROW + 4;
            }
            // Shown when the user is loaded but has no groups.
            if (user.groups().isEmpty()) Theme.text(g, Theme.ui("default"), x0 + PAD, y0 + 44, Theme.TEXT_DIM);
        } else {
            Theme.text(g, Theme.ui(Component.translatable("lumina.ranks.loading")), x0 + PAD, y0 + 44, Theme.TEXT_DIM);
        }

        // Tracks (bottom of the left column).
        if (!LuckPermsData.tracks().isEmpty()) {
            // Must match the formula in init so the labels line up with the buttons.
            int ty = y1 - 30 - LuckPermsData.tracks().size() * (ROW - 2);
            Theme.small(g, Theme.bold(Component.translatable("lumina.ranks.tracks")), x0 + PAD, ty - 10, Theme.TEXT_DIM, .75f);
            for (LuckPermsData.Track track : LuckPermsData.tracks()) {
                if (ty < y0 + 40) break;
                Theme.text(g, Theme.bold(track.name()), x0 + PAD, ty + 3, Theme.TEXT);
                String path = String.join(" → ", track.groups());
                // The path begins 8 px after the bold track name. Its fit width stops 62 px short
                // of mid - PAD, clear of the buttons placed at mid - PAD - 56.
                int px = x0 + PAD + Theme.width(Theme.bold(track.name())) + 8;
                Theme.small(g, Theme.fit(path, (int) ((mid - PAD - 62 - px) / .8f), .8f, false), px, ty + 4, Theme.TEXT_DIM, .8f);
                ty += ROW - 2;
            }
        }

        // Grant form
        Theme.small(g, Theme.bold(Component.translatable("lumina.ranks.give")), mid + PAD, y0 + 30, Theme.TEXT_DIM, .75f);
        for (EditBox box : new EditBox[]{duration, world}) {
            if (box == null) continue;
            int bx = box.getX() - 5, by = box.getY() - 4;
            Theme.panel(g, bx, by, bx + box.getWidth() + 10, by + 16, 0xFF12121B);
            Theme.ring(g, bx, by, bx + box.getWidth() + 10, by + 16, box.isFocused() ? 0xAA8B5CF6 : Theme.BORDER);
        }

        // Groups to give (right column)
        List<LuckPermsData.Group> groups = LuckPermsData.groups();
        // Rows that fit between listY and y1 - 20. For example, y0 = 0 and y1 = 300 give listY =
        // 64 and (300 - 20 - 64) / 20 = 10 rows.
        int maxRows = (y1 - 20 - listY) / ROW;
        // The upper bound can be negative, and then max makes it 0. With 4 groups and 10 rows,
        // scroll = max(0, min(scroll, -6)) = 0.
        scroll = Math.max(0, Math.min(scroll, groups.size() - maxRows));
        int y = listY;
        for (int i = scroll; i < groups.size() && i < scroll + maxRows; i++) {
            LuckPermsData.Group grp = groups.get(i);
            // Locked groups never highlight, matching mouseClicked, which only accepts manageable
            // groups.
            boolean hover = grp.manageable() && mouseX >= mid + PAD && mouseX < x1 - PAD && mouseY >= y && mouseY < y + ROW - 2;
            Theme.panel(g, mid + PAD, y, x1 - PAD, y + ROW - 2, hover ? 0x558B5CF6 : 0xFF14141D);
            String name = (grp.prefix() != null ? colors(grp.prefix()) + " " : "") + "§f" + grp.name();
            Theme.text(g, Theme.fit(name, x1 - mid - PAD * 2 - 70, 1f, false), mid + PAD + 6, y + 5, grp.manageable() ? Theme.TEXT : Theme.TEXT_DIM);
            String right;
            // Locked groups show their weight in the locked label, a hovered group shows the give
            // hint, and the rest show their weight.
            if (!grp.manageable()) right = Component.translatable("lumina.ranks.locked", grp.weight()).getString();
            else if (hover) right = Component.translatable("lumina.ranks.give_short").getString();
            else right = "w " + grp.weight();
            var r = Theme.ui(right);
            Theme.small(g, r, x1 - PAD - 6 - (int) (Theme.width(r) * .8f), y + 6, hover ? Theme.VIOLET_PALE : Theme.TEXT_DIM, .8f);
            y += ROW;
        }
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The hit area matches the rows the render loop draws, including the 2 px gap under each
        // row, and only while ranks is granted.
        if (LuminaServer.adminPerms().ranks() && event.x() >= mid + PAD && event.x() < x1 - PAD
                && event.y() >= listY && event.y() < y1 - 20) {
            int index = scroll + (int) ((event.y() - listY) / ROW);
            var groups = LuckPermsData.groups();
            // The index is range-checked here because `scroll` may not have been clamped since the
            // last scroll event. Only the rows drawn (as many as fit, from scroll on) take a click.
            if (index >= 0 && index < groups.size() && index < scroll + (y1 - 20 - listY) / ROW
                    && groups.get(index).manageable()) {
                // A blank field or a missing box sends an empty string for duration or world.
                LuckPermsData.userAction(target, "add", groups.get(index).name(),
                        duration != null ? duration.getValue().trim() : "",
                        world != null ? world.getValue().trim() : "");
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // Scrolling anywhere in the right half moves the list, with wheel-up lowering scroll. The
        // value is not clamped here, since the next render clamps it.
        if (x >= mid) { scroll -= (int) Math.signum(scrollY); return true; }
        return super.mouseScrolled(x, y, scrollX, scrollY);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
