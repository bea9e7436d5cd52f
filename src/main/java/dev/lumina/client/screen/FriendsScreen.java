/*
 * Shows a friends list next to a direct-message panel for the selected friend, with friends, chats
 * and connection state all read live from NetworkClient on every frame. select() ties the list to
 * the chat: it stores the selected uuid, opens that chat and reveals and focuses the input box.
 * Render and click handling compute the same row geometry independently, so the two must stay in
 * step. Pressing Enter sends the input text as a DM to the selected friend.
 */
package dev.lumina.client.screen;

import dev.lumina.client.net.NetworkClient;
import dev.lumina.client.ui.Theme;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Friends overview: friend list with status (server, online state, unread count) and a DM chat
 * with the selected friend.
 */
public class FriendsScreen extends Screen {
	private static final int PAD = 10;
	private static final int ROW = 24;
	/**
	 * Formats message timestamps as hours and minutes in the system time zone.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault());

	private int x0;
	private int y0;
	private int x1;
	private int y1;
	private int listW;
	/**
	 * Uuid of the friend whose chat is shown. It persists across init calls, so resizing keeps the
	 * selection.
	 */
	private @Nullable String selected;
	private @Nullable EditBox input;

	public FriendsScreen() {
		super(Component.translatable("lumina.friends.title"));
	}

	@Override
	protected void init() {
		// The window is capped at 460 by 280 px and keeps at least 8 px of margin on each side.
		int w = Math.min(this.width - 16, 460);
		int h = Math.min(this.height - 16, 280);
		this.x0 = (this.width - w) / 2;
		this.y0 = (this.height - h) / 2;
		this.x1 = this.x0 + w;
		this.y1 = this.y0 + h;
		// The list takes a third of the window width, at most 150 px.
		this.listW = Math.min(150, w / 3);

		// Placed 6 px inside the chat panel's left edge (x0 + listW + 20). Its width w - listW -
		// 42 ends 6 px inside the panel's right edge at x1 - PAD.
		this.input = new EditBox(this.font, this.x0 + this.listW + 20 + 6, this.y1 - PAD - 12,
				this.x1 - this.x0 - this.listW - 30 - 12, 10, Component.translatable("lumina.friends.message"));
		this.input.setBordered(false);
		this.input.setMaxLength(500);
		this.input.setTextColor(Theme.TEXT);
		this.input.setHint(Theme.ui(Component.translatable("lumina.friends.message")).withColor(Theme.TEXT_DIM));
		// The input box stays hidden until a friend is selected.
		this.input.visible = this.selected != null;
		addRenderableWidget(this.input);
		// Select the first friend when nothing is selected yet.
		if (this.selected == null && !NetworkClient.friends().isEmpty()) {
			// Runs after the input box exists, so select() can reveal and focus it.
			select(NetworkClient.friends().getFirst().uuid());
		}
	}

	private void select(String uuid) {
		this.selected = uuid;
		NetworkClient.openChat(uuid);
		if (this.input != null) {
			this.input.visible = true;
			setFocused(this.input);
		}
	}

	/**
	 * Returns null when nothing is selected or the selected uuid is no longer in the friend list,
	 * and the chat panel then shows the pick prompt.
	 */
	private NetworkClient.@Nullable Friend selectedFriend() {
		for (NetworkClient.Friend f : NetworkClient.friends()) {
			if (f.uuid().equals(this.selected)) return f;
		}
		return null;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		Theme.window(g, this.x0, this.y0, this.x1, this.y1);
		Theme.text(g, Theme.bold(this.title), this.x0 + PAD, this.y0 + 9, Theme.TEXT);
		if (!NetworkClient.enabled()) {
			Theme.centered(g, Theme.ui(Component.translatable("lumina.friends.disabled")),
					(this.x0 + this.x1) / 2, (this.y0 + this.y1) / 2, Theme.TEXT_MUTED);
			// Returning before super means no widgets, including the input box, are drawn while
			// networking is disabled.
			return;
		}
		Component status = Theme.ui(Component.translatable(NetworkClient.connected() ? "lumina.friends.connected" : "lumina.friends.connecting"));
		Theme.text(g, status, this.x1 - PAD - Theme.width(status), this.y0 + 9, NetworkClient.connected() ? Theme.GREEN : Theme.YELLOW);

		// Friend list.
		int ly = this.y0 + 26;
		List<NetworkClient.Friend> friends = NetworkClient.friends();
		if (friends.isEmpty()) {
			Theme.small(g, Theme.ui(Component.translatable("lumina.friends.empty")), this.x0 + PAD, ly + 4, Theme.TEXT_DIM, 0.85F);
		}
		for (NetworkClient.Friend f : friends) {
			// Rows that would cross the bottom padding are dropped, along with every row after
			// them.
			if (ly + ROW > this.y1 - PAD) break;
			boolean sel = f.uuid().equals(this.selected);
			boolean hover = mouseX >= this.x0 + PAD && mouseX < this.x0 + PAD + this.listW && mouseY >= ly && mouseY < ly + ROW - 2;
			if (sel || hover) {
				Theme.panel(g, this.x0 + PAD, ly, this.x0 + PAD + this.listW, ly + ROW - 2, sel ? 0x558B5CF6 : 0x14FFFFFF);
			}
			// Gray marks offline friends, violet marks online friends on a server, and green marks
			// all other online friends.
			int dot = !f.online() ? 0xFF55556A : (f.server() != null ? Theme.VIOLET_LIGHT : Theme.GREEN);
			Theme.dot(g, this.x0 + PAD + 7, ly + 7, 5, dot);
			Theme.text(g, Theme.fit(f.name(), this.listW - 30, 1F, true), this.x0 + PAD + 14, ly + 3, f.online() ? Theme.TEXT : Theme.TEXT_DIM);
			// Offline and online-without-server states show fixed text; otherwise the line shows
			// the server name, followed by " · rank" when a rank exists.
			String line = !f.online() ? "Offline" : f.server() != null ? (f.server() + (f.rank() != null ? " · " + f.rank() : "")) : "Online";
			Theme.small(g, Theme.fit(line, (int) ((this.listW - 18) * 0.8F), 0.8F, false), this.x0 + PAD + 14, ly + 13, f.server() != null ? Theme.VIOLET_PALE : Theme.TEXT_DIM, 0.8F);
			if (f.unread() > 0) {
				Component n = Theme.bold(String.valueOf(f.unread()));
				// The unread badge is right-aligned with a 10 px inset and sized to the width of
				// its count text.
				int bx = this.x0 + PAD + this.listW - Theme.width(n) - 10;
				Theme.panel(g, bx, ly + 5, bx + Theme.width(n) + 6, ly + 15, Theme.VIOLET);
				Theme.text(g, n, bx + 3, ly + 6, 0xFFFFFFFF);
			}
			ly += ROW;
		}

		// Chat panel.
		int cx0 = this.x0 + this.listW + 20;
		int cx1 = this.x1 - PAD;
		Theme.panel(g, cx0, this.y0 + 26, cx1, this.y1 - PAD, 0xFF101018);
		NetworkClient.Friend friend = selectedFriend();
		if (friend == null) {
			Theme.centered(g, Theme.ui(Component.translatable("lumina.friends.pick")), (cx0 + cx1) / 2, (this.y0 + this.y1) / 2, Theme.TEXT_DIM);
		} else {
			Theme.text(g, Theme.bold(friend.name()), cx0 + 6, this.y0 + 31, Theme.TEXT);
			Theme.hairline(g, cx0 + 6, cx1 - 6, this.y0 + 44, 0x1AFFFFFF);
			// Render messages bottom-up so the newest line sits above the input row.
			int bottom = this.y1 - PAD - 18;
			List<NetworkClient.Message> messages = NetworkClient.chat(friend.uuid());
			int my = bottom;
			// Each message takes 16 px (14 for the bubble, 2 of spacing). Drawing stops once the
			// next bubble's top would reach the area under the header hairline at y0 + 44.
			for (int i = messages.size() - 1; i >= 0 && my - 14 > this.y0 + 52; i--) {
				NetworkClient.Message m = messages.get(i);
				boolean mine = m.from().equals(NetworkClient.me());
				Component text = Theme.fit(m.text(), cx1 - cx0 - 40, 1F, false);
				int tw = Theme.width(text) + 10;
				// Own messages align to the right and others' to the left, which is decided by
				// comparing the sender with NetworkClient.me().
				int bx = mine ? cx1 - 6 - tw : cx0 + 6;
				my -= 14;
				Theme.panel(g, bx, my, bx + tw, my + 12, mine ? Theme.VIOLET : Theme.SURFACE_3);
				Theme.text(g, text, bx + 5, my + 2, 0xFFFFFFFF);
				// The timestamp sits to the left of own bubbles and to the right of others'.
				Theme.small(g, Theme.ui(TIME.format(Instant.ofEpochMilli(m.at()))), mine ? bx - 22 : bx + tw + 4, my + 3, Theme.TEXT_DIM, 0.7F);
				my -= 2;
			}
			// Input frame.
			Theme.panel(g, cx0 + 3, this.y1 - PAD - 16, cx1 - 3, this.y1 - PAD - 3, Theme.SURFACE_2);
		}
		super.extractRenderState(g, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Uses the same start, row height and cutoff as the render loop so that each hit matches a
		// drawn row.
		int ly = this.y0 + 26;
		for (NetworkClient.Friend f : NetworkClient.friends()) {
			// Rows that do not fit the panel are not drawn, so they are not clickable either.
			if (ly + ROW > this.y1 - PAD) break;
			if (event.x() >= this.x0 + PAD && event.x() < this.x0 + PAD + this.listW && event.y() >= ly && event.y() < ly + ROW - 2) {
				select(f.uuid());
				return true;
			}
			ly += ROW;
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Enter sends the trimmed text only when a friend is selected and the input is not blank;
		// otherwise the key goes to the default handling.
		if (event.isConfirmation() && this.input != null && this.selected != null && !this.input.getValue().isBlank()) {
			NetworkClient.sendDm(this.selected, this.input.getValue().trim());
			// The box is cleared after sending, so a repeated Enter sends nothing.
			this.input.setValue("");
			return true;
		}
		return super.keyPressed(event);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
