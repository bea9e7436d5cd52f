// Stand-in for Minecraft's CommonDialogData: a dialog's title and the title shown on the button that opens it.
package net.minecraft.server.dialog;

import java.util.Optional;

import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft, this stub has no body, inputs or close behaviour.
 */
public record CommonDialogData(Component title, Optional<Component> externalTitle) {
    public Component computeExternalTitle() {
        return externalTitle.orElse(title);
    }
}
