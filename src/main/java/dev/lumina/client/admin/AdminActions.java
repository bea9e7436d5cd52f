package dev.lumina.client.admin;

import dev.lumina.client.net.LuminaServer;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.debug.DebugScreenEntryStatus;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** Wykonywanie poleceń i przełączanie wpisów ekranu debugowania. */
public final class AdminActions {
    /** Maksymalna długość polecenia wysyłanego zwykłym czatem. */
    private static final int MAX_CHAT_COMMAND = 256;

    private AdminActions() {
    }

    /**
     * Wykonuje zwykłe slash-polecenie. Jeśli zmieści się w limicie czatu,
     * idzie natywną siecią Minecrafta; dłuższe w singleplayerze wykonuje
     * zintegrowany serwer, a w multiplayerze kanał Lumina. Zwraca false,
     * gdy brak drogi wykonania.
     */
    public static boolean command(String command) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            return false;
        }
        // The limit is inclusive. A 256-character command goes through chat, while 257 characters
        // takes the long path.
        if (command.length() <= MAX_CHAT_COMMAND) {
            player.connection.sendCommand(command);
            return true;
        }

        IntegratedServer server = mc.getSingleplayerServer();
        if (server != null) {
            // Only the UUID crosses threads. The lambda runs later on the server thread and looks
            // the player up again. If the player is gone by then, the command is skipped, but true
            // has already been returned.
            UUID id = player.getUUID();
            server.execute(() -> {
                ServerPlayer serverPlayer = server.getPlayerList().getPlayer(id);
                if (serverPlayer != null) {
                    server.getCommands().performPrefixedCommand(
                            serverPlayer.createCommandSourceStack(), command);
                }
            });
            return true;
        }

        // W multiplayerze jedyną drogą jest kanał Lumina; jego brak musi być widoczny.
        if (LuminaServer.longCommand(command)) {
            return true;
        }
        // Reached only in multiplayer, when the Lumina channel refuses the command.
        player.sendSystemMessage(Component.translatable("lumina.actions.too_long")
                .withStyle(ChatFormatting.RED));
        return false;
    }

    public static boolean debugEnabled(Identifier entry) {
        return Minecraft.getInstance().debugEntries.isCurrentlyEnabled(entry);
    }

    public static void setDebug(Identifier entry, boolean enabled) {
        // This forces ALWAYS_ON or NEVER. Neither choice restores the entry's default status.
        Minecraft.getInstance().debugEntries.setStatus(entry, enabled
                ? DebugScreenEntryStatus.ALWAYS_ON
                : DebugScreenEntryStatus.NEVER);
    }

    public static boolean debugAllowed() {
        LocalPlayer player = Minecraft.getInstance().player;
        // False with no player, or when the server has reduced debug info.
        return player != null && !player.isReducedDebugInfo();
    }

}
