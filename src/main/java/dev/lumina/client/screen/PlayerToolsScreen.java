/*
 * Builds a per-player admin screen in two columns from the server's permission set and the cached
 * ToolsData info. init creates the widgets, and extractRenderState draws labels, status rows and
 * the home list at coordinates that must stay in step with init. tick asks the server again every
 * 60th tick and compares the info's string form with lastState, rebuilding the widgets when it
 * changes so button styles and enabled states follow the latest data. Buttons and home-row clicks
 * all send their requests through ToolsData.action, and closing returns to the parent screen.
 */
package dev.lumina.client.screen;

import dev.lumina.client.net.LuminaServer;
import dev.lumina.client.net.ToolsData;
import dev.lumina.client.ui.LuminaButton;
import dev.lumina.client.ui.Theme;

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
 * Per-player administration: status read-out, gated action buttons, a quick-money
 * form, the jail chooser and the home list. Each section is shown only when the
 * server granted that permission ({@link LuminaServer#adminPerms()}).
 */
public class PlayerToolsScreen extends Screen {
    /**
     * Outer margin used for both columns.
     */
    private static final int PAD = 10;
    /**
     * Vertical pitch of one status row, and init reserves seven of these.
     */
    private static final int ROW = 11;
    /**
     * Pitch of a home row, of which the drawn panel is HOME_ROW - 2 tall and leaves a 2 px gap.
     */
    private static final int HOME_ROW = 16;

    private final UUID target;
    private final @Nullable Screen parent;

    /**
     * Layout values set by init and read by rendering and click handling. homesY moves down when
     * the jail band is present, and refresh counts ticks for the periodic request.
     */
    private int x0, y0, x1, y1, mid, homesY, refresh;
    /**
     * Stay null until their section is first built, and are kept across rebuilds so typed text can
     * be copied into the new boxes.
     */
    private @Nullable EditBox nick, amount, jailTime;
    /**
     * Null until the first tick, so only the very first init sends a request, and a rebuild or
     * resize does not.
     */
    private @Nullable Object lastState;

    public PlayerToolsScreen(UUID target, String name, @Nullable Screen parent) {
        super(Component.translatable("lumina.tools.title", ToolsData.plugin(), name));
        this.target = target;
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Later refreshes come from tick rather than from each rebuild.
        if (lastState == null) ToolsData.request(target);
        // Caps the window at 560x320 while keeping at least 6 px at the sides and 4 px at top and
        // bottom. For example, a width of 400 gives w = 388 and x0 = 6.
        int w = Math.min(width - 12, 560), h = Math.min(height - 8, 320);
        x0 = (width - w) / 2;
        y0 = (height - h) / 2;
        x1 = x0 + w;
        y1 = y0 + h;
        // The left column takes 46 % of the width, so w = 560 puts mid at x0 + 257.
        mid = x0 + w * 46 / 100;
        var perms = LuminaServer.adminPerms();
        ToolsData.Info info = ToolsData.info(target);

        // Quick actions + nick + money on the left column.
        int lw = mid - x0 - 20;
        // Skips the status header and seven rows plus the actions label, giving y0 + 137, which
        // sits 14 px under the actions header that rendering puts at y0 + 123.
        int y = y0 + 34 + ROW * 7 + 26;
        if (perms.extras()) {
            // Four buttons share the column less three 4 px gaps, so lw = 237 gives bw = 56.
            int bw = (lw - 12) / 4;
            String[][] actions = {
                    {"heal", "lumina.tools.heal"}, {"feed", "lumina.tools.feed"},
                    {"fly", "lumina.tools.toggle_fly"}, {"god", "lumina.tools.toggle_god"}
            };
            for (int i = 0; i < actions.length; i++) {
                String action = actions[i][0];
                // Only fly and god reflect a state, shown as PRIMARY when on, while heal and feed
                // stay SECONDARY.
                boolean on = info != null && ((action.equals("fly") && info.fly()) || (action.equals("god") && info.god()));
                addRenderableWidget(new LuminaButton(x0 + PAD + i * (bw + 4), y, bw, 16, Component.translatable(actions[i][1]),
                        on ? LuminaButton.Style.PRIMARY : LuminaButton.Style.SECONDARY,
                        b -> ToolsData.action(target, action, "", "")));
            }
            y += 22;
            // Carries the typed nick across a rebuild, because box() always makes a new EditBox.
            String oldNick = nick != null ? nick.getValue() : "";
            nick = box(x0 + PAD, y, lw - 84, Component.translatable("lumina.tools.nick_hint"), 32);
            nick.setValue(oldNick);
            addRenderableWidget(new LuminaButton(mid - PAD - 80, y, 80, 16, Component.translatable("lumina.tools.set_nick"),
                    b -> ToolsData.action(target, "nick", nick.getValue().trim(), "")));
            // The next 30 px hold the nick row, so the money form starts at y0 + 189, where
            // rendering draws the money header.
            y += 30;
        }
        if (perms.economy()) {
            String oldAmount = amount != null ? amount.getValue() : "";
            // Sits 10 px below the header and leaves 156 px for the three 52 px operation buttons.
            amount = box(x0 + PAD, y + 10, lw - 156, Component.translatable("lumina.tools.amount"), 16);
            amount.setValue(oldAmount);
            String[][] ops = {
                    {"money_give", "lumina.tools.give"}, {"money_take", "lumina.tools.take"}, {"money_set", "lumina.tools.set"}
            };
            for (int i = 0; i < ops.length; i++) {
                String op = ops[i][0];
                // Places the buttons right to left with 52 px pitch: i = 0 starts at mid - PAD -
                // 152 and i = 2 ends exactly at mid - PAD.
                addRenderableWidget(new LuminaButton(mid - PAD - (3 - i) * 52 + 4, y + 10, 48, 16,
                        Component.translatable(ops[i][1]), b -> ToolsData.action(target, op, amount.getValue().trim(), "")));
            }
        }

        // Jail + homes on the right column.
        int rx = mid + PAD, rw = x1 - PAD - rx;
        int ry = y0 + 34;
        // Needs the loaded info both for the jail list and for the unjail state.
        if (perms.jail() && info != null) {
            String oldJailTime = jailTime != null ? jailTime.getValue() : "";
            jailTime = box(rx, ry + 10, rw - 76, Component.translatable("lumina.tools.jail_time"), 16);
            jailTime.setValue(oldJailTime);
            LuminaButton unjail = addRenderableWidget(new LuminaButton(x1 - PAD - 72, ry + 10, 72, 16,
                    Component.translatable("lumina.tools.unjail"), b -> ToolsData.action(target, "unjail", "", "")));
            // Unjail is clickable only while the player has a jail set.
            unjail.active = info.jail() != null;
            // Jail chips flow left to right below the time field, starting at ry + 30.
            int cx = rx, cy = ry + HOME_ROW + 14;
            for (String jail : info.jails()) {
                var label = Theme.ui(jail);
                int cw = Theme.width(label) + 12;
                if (cx + cw > x1 - PAD) { cx = rx; cy += 18; }
                // Rows sit at ry + 30, + 48 and + 66, and a fourth row at + 84 stops the loop, so
                // at most three rows of chips appear.
                if (cy > ry + HOME_ROW + 50) break; // keep jail chips in their band
                addRenderableWidget(new LuminaButton(cx, cy, cw, 15, label, LuminaButton.Style.GHOST,
                        b -> ToolsData.action(target, "jail", jail, jailTime.getValue().trim())));
                cx += cw + 4;
            }
            // Reserves the 92 px jail band so the home list starts below the chips.
            ry += 92;
        }
        // The 10 px above homesY hold the homes header. Without the jail band this is y0 + 44.
        homesY = ry + 10;
    }

    private EditBox box(int x, int y, int w, Component hint, int max) {
        // The box is unbordered and inset 5 px and 4 px into a 16 px frame that extractRenderState
        // draws behind it.
        EditBox box = new EditBox(font, x + 5, y + 4, w - 10, 10, hint);
        box.setBordered(false);
        box.setMaxLength(max);
        box.setTextColor(Theme.TEXT);
        box.setHint(Theme.ui(hint).withColor(Theme.TEXT_DIM));
        return addRenderableWidget(box);
    }

    @Override
    public void tick() {
        if (++refresh % 60 == 0) ToolsData.request(target); // keep status/balance fresh
        // Compares the text form, so a null info becomes "null". Because lastState starts as null,
        // the first tick always rebuilds.
        Object state = String.valueOf(ToolsData.info(target));
        if (!state.equals(lastState)) {
            lastState = state;
            rebuildWidgets();
        }
    }

    private String yesNo(boolean v) {
        return Component.translatable(v ? "lumina.tools.yes" : "lumina.tools.no").getString();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Theme.window(g, x0, y0, x1, y1);
        Theme.text(g, Theme.bold(title), x0 + PAD, y0 + 9, Theme.TEXT);

        LuminaServer.ActionResult result = LuminaServer.lastResult();
        // The latest action result stays visible for five seconds. The fit width is divided by the
        // 0.85 scale so the scaled text fills the inner width.
        if (result != null && Util.getMillis() - result.at() < 5000L) {
            Theme.small(g, Theme.fit(result.message(), (int) ((x1 - x0 - PAD * 2) / 0.85f), 0.85f, false),
                    x0 + PAD, y1 - 14, result.ok() ? Theme.GREEN : Theme.RED, 0.85f);
        }
        Theme.hairline(g, x0 + PAD, x1 - PAD, y0 + 24, 0x14FFFFFF);
        for (EditBox box : new EditBox[]{nick, amount, jailTime}) {
            // A field from an earlier build can stay non-null after its permission is withdrawn,
            // so only boxes that are current children get a frame.
            if (box == null || !children().contains(box)) continue;
            int bx = box.getX() - 5, by = box.getY() - 4;
            Theme.panel(g, bx, by, bx + box.getWidth() + 10, by + 16, 0xFF12121B);
            Theme.ring(g, bx, by, bx + box.getWidth() + 10, by + 16, box.isFocused() ? 0xAA8B5CF6 : Theme.BORDER);
        }

        ToolsData.Info info = ToolsData.info(target);
        // Until info arrives, only the frame, the title, the result line and the widgets are
        // drawn.
        if (info == null) {
            Theme.centered(g, Theme.ui(Component.translatable("lumina.tools.loading", ToolsData.plugin())),
                    (x0 + x1) / 2, (y0 + y1) / 2, Theme.TEXT_DIM);
            super.extractRenderState(g, mouseX, mouseY, partialTick);
            return;
        }
        var perms = LuminaServer.adminPerms();
        // Status read-out (left column)
        Theme.small(g, Theme.bold(Component.translatable("lumina.tools.status")), x0 + PAD, y0 + 30, Theme.TEXT_DIM, .75f);
        String none = Component.translatable("lumina.tools.none").getString();
        // Each row holds a translation key, a value string and a colour. There are seven rows,
        // matching the ROW * 7 that init reserves above the actions.
        Object[][] rows = {
                {"lumina.tools.nick", info.nick() != null ? RanksScreen.colors(info.nick()) : none, Theme.TEXT},
                {"lumina.tools.afk", yesNo(info.afk()), info.afk() ? Theme.YELLOW : Theme.TEXT_DIM},
                {"lumina.tools.jail", info.jail() != null ? info.jail() : none, info.jail() != null ? Theme.RED : Theme.TEXT_DIM},
                {"lumina.tools.god", yesNo(info.god()), info.god() ? Theme.GREEN : Theme.TEXT_DIM},
                {"lumina.tools.fly", yesNo(info.fly()), info.fly() ? Theme.GREEN : Theme.TEXT_DIM},
                {"lumina.tools.muted", yesNo(info.muted()), info.muted() ? Theme.RED : Theme.TEXT_DIM},
                {"lumina.tools.balance", info.balance() != null ? info.balance() : none, Theme.YELLOW},
        };
        int y = y0 + 40;
        for (Object[] row : rows) {
            Theme.small(g, Theme.ui(Component.translatable((String) row[0])), x0 + PAD, y, Theme.TEXT_MUTED, .85f);
            var v = Theme.ui((String) row[1]);
            // Right-aligns the value at mid - PAD, scaling its width by 0.85 to match the drawn
            // size.
            Theme.small(g, v, mid - PAD - (int) (Theme.width(v) * .85f), y, (int) row[2], .85f);
            y += ROW;
        }
        y += 6;
        if (perms.extras()) {
            Theme.small(g, Theme.bold(Component.translatable("lumina.tools.actions")), x0 + PAD, y, Theme.TEXT_DIM, .75f);
            // Skips the action buttons and the nick row, which lands on y0 + 189, where init
            // placed the money form.
            y += 66;
        }
        if (perms.economy()) {
            Theme.small(g, Theme.bold(Component.translatable("lumina.tools.money")), x0 + PAD, y, Theme.TEXT_DIM, .75f);
        }

        // Jail + homes (right column)
        int rx = mid + PAD, ry = y0 + 30;
        if (perms.jail()) {
            Theme.small(g, Theme.bold(Component.translatable("lumina.tools.jails")), rx, ry, Theme.TEXT_DIM, .75f);
            if (info.jails().isEmpty()) {
                // Fills the spot where init would put the chips.
                Theme.small(g, Theme.ui(Component.translatable("lumina.tools.no_jails")), rx, ry + 34, Theme.TEXT_DIM, .8f);
            }
        }
        if (perms.homes()) {
            Theme.small(g, Theme.bold(Component.translatable("lumina.tools.homes")), rx, homesY - 10, Theme.TEXT_DIM, .75f);
            List<ToolsData.Home> homes = info.homes();
            int hy = homesY;
            for (ToolsData.Home home : homes) {
                // Stops before a row would cross y1 - 20, keeping the result line clear.
                if (hy + HOME_ROW > y1 - 20) break;
                boolean hover = mouseX >= rx && mouseX < x1 - PAD && mouseY >= hy && mouseY < hy + HOME_ROW - 2;
                Theme.panel(g, rx, hy, x1 - PAD, hy + HOME_ROW - 2, hover ? 0x558B5CF6 : 0xFF14141D);
                Theme.text(g, Theme.ui(home.name()), rx + 5, hy + 3, Theme.TEXT);
                var pos = Theme.ui(home.world() + "  " + home.x() + " " + home.y() + " " + home.z());
                Theme.small(g, pos, x1 - PAD - 5 - (int) (Theme.width(pos) * .8f), hy + 4, Theme.TEXT_DIM, .8f);
                hy += HOME_ROW;
            }
            if (homes.isEmpty()) {
                Theme.small(g, Theme.ui(Component.translatable("lumina.tools.no_homes")), rx, homesY + 2, Theme.TEXT_DIM, .8f);
            }
        }
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        ToolsData.Info info = ToolsData.info(target);
        if (info != null && LuminaServer.adminPerms().homes()
                && event.x() >= mid + PAD && event.x() < x1 - PAD && event.y() >= homesY) {
            int index = (int) ((event.y() - homesY) / HOME_ROW);
            // only rows that are actually drawn are clickable
            if (index >= 0 && index < info.homes().size() && homesY + (index + 1) * HOME_ROW <= y1 - 20) {
                ToolsData.action(target, "home", info.homes().get(index).name(), "");
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one.
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}
