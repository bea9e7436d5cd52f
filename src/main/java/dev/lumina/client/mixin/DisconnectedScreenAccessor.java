/*
 * Exposes the disconnected screen's return screen, disconnect details and button label to other
 * code through generated getters.
 */
package dev.lumina.client.mixin;

import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the private fields of the disconnected screen. */
@Mixin(DisconnectedScreen.class)
public interface DisconnectedScreenAccessor {
    /**
     * The screen that the disconnected screen returns to.
     */
    @Accessor("parent")
    Screen lumina$parent();

    @Accessor("details")
    DisconnectionDetails lumina$details();

    /**
     * The label used on that screen's button.
     */
    @Accessor("buttonText")
    Component lumina$buttonText();
}
