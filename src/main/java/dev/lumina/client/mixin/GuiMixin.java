/*
 * Rewrites the screen argument of Gui.setScreen before the method body runs, so whatever this
 * returns is the screen vanilla goes on to open. The checks run in a fixed order and the first
 * match wins: the config gate, then the title screen, the disconnected screen, the modern-UI
 * menus, the pause screen and finally the null fallback. The modern menus take their back target
 * from the screen still shown at that moment, which is filtered through modernParent.
 */
package dev.lumina.client.mixin;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.screen.LuminaMenuScreen;
import dev.lumina.client.screen.LuminaPauseScreen;
import dev.lumina.client.screen.LuminaTitleScreen;
import dev.lumina.client.screen.ModernBase;
import dev.lumina.client.screen.ModernDisconnectedScreen;
import dev.lumina.client.screen.ModernOptionsScreen;
import dev.lumina.client.screen.ModernServersScreen;
import dev.lumina.client.screen.ModernTitleScreen;
import dev.lumina.client.screen.ModernWorldsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Swaps vanilla screens passed to setScreen for their Lumina counterparts
 * (title, disconnected, worlds, servers, options, pause). A null screen with
 * no level loaded falls back to the Lumina main menu.
 */
@Mixin(Gui.class)
public abstract class GuiMixin {

    /**
     * Read only by the null-screen check, so that clearing the screen while a level is being torn
     * down does not open the main menu.
     */
    @Shadow
    private boolean clientLevelTeardownInProgress;

    /**
     * Reads the modernUi flag on every call and builds a new screen each time, so the choice
     * follows the current config.
     */
    private static Screen mainMenu() {
        return LuminaClient.config().modernUi() ? new ModernTitleScreen() : new LuminaTitleScreen();
    }

    /**
     * Keeps the current screen as a back target only if it is a Lumina menu or the pause screen.
     * Anything else, including null, gives a null parent. For example, opening options from a
     * LuminaTitleScreen links back to it, while opening options from a vanilla screen links back
     * to nothing.
     */
    private static @Nullable Screen modernParent(@Nullable Screen current) {
        if (current instanceof LuminaTitleScreen || current instanceof PauseScreen
                || current instanceof ModernBase || current instanceof LuminaMenuScreen) {
            return current;
        }
        return null;
    }

    @ModifyVariable(method = "setScreen", at = @At("HEAD"), argsOnly = true)
    private Screen lumina$replaceTitleScreen(Screen screen) {
        // With this flag off, every later replacement is skipped as well, including the pause
        // screen and the null fallback.
        if (!LuminaClient.config().customTitleScreen) return screen;

        // Replace vanilla title screen with our own.
        if (screen instanceof TitleScreen) return mainMenu();

        // Either modernUi or modernHud is enough to turn this on. The accessor exposes the
        // disconnected screen's private parent, details and button text so they carry over.
        if (screen instanceof DisconnectedScreen && (LuminaClient.config().modernUi()
                || LuminaClient.config().modernHud)) {
            var accessor = (DisconnectedScreenAccessor) screen;
            return new ModernDisconnectedScreen(accessor.lumina$parent(), screen.getTitle(),
                    accessor.lumina$details(), accessor.lumina$buttonText());
        }

        if (LuminaClient.config().modernUi()) {
            // At HEAD the old screen is still current, so this picks up the screen the player is
            // leaving.
            Screen current = modernParent(Minecraft.getInstance().gui.screen());
            if (screen instanceof SelectWorldScreen) return new ModernWorldsScreen(current);
            if (screen instanceof JoinMultiplayerScreen) return new ModernServersScreen(current);
            if (screen instanceof OptionsScreen) {
                return new ModernOptionsScreen(current, Minecraft.getInstance().options);
            }
        }

        // A null return means there is no pause replacement, and checking continues.
        Screen pause = LuminaPauseScreen.replace(screen);
        if (pause != null) return pause;

        // A null screen while no level is loaded (and none is being torn down) shows the main menu.
        if (screen == null && Minecraft.getInstance().level == null && !clientLevelTeardownInProgress) {
            return mainMenu();
        }

        return screen;
    }
}
