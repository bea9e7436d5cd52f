// Stand-in for Minecraft's NoticeWithLinkScreen: a notice (here the world symlink warning) with an OK button.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class NoticeWithLinkScreen extends AlertScreen {
    public NoticeWithLinkScreen(Component title, Component message, Runnable onClose) {
        // There is only a close button; Minecraft's NoticeWithLinkScreen also has one to open the
        // link.
        super(onClose, title, message);
    }

    public static Screen createWorldSymlinkWarningScreen(Runnable onClose) {
        return new NoticeWithLinkScreen(Component.translatable("symlink_warning.title.world"),
                Component.translatable("symlink_warning.message.world", "https://aka.ms/MinecraftSymLinks"), onClose);
    }
}
