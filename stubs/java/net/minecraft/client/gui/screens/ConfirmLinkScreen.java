// Stand-in for Minecraft's ConfirmLinkScreen: asks before opening a web link (opening is printed as "open <uri>").
package net.minecraft.client.gui.screens;

import java.net.URI;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends ConfirmScreen {
    public ConfirmLinkScreen(Consumer<Boolean> callback, String url, boolean trusted) {
        super(callback, Component.translatable(trusted ? "chat.link.confirmTrusted" : "chat.link.confirm"), Component.literal(url));
    }

    public static void confirmLinkNow(Screen parent, URI uri, boolean trusted) {
        Minecraft mc = Minecraft.getInstance();
        mc.gui.setScreen(new ConfirmLinkScreen(ok -> {
            // Opening only prints the address here; Minecraft hands the link to the system
            // browser.
            if (ok) System.out.println("open " + uri);
            mc.gui.setScreen(parent);
        }, uri.toString(), trusted));
    }
}
