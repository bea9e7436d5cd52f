// Stand-in for the game's servers: the driver lines that open a world, join and leave a server and play the server's side.
package standin;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerStatusPinger;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.server.LanServerDetection;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.status.ServerStatus;
import net.minecraft.resources.Identifier;
import net.minecraft.server.dialog.CommonDialogData;
import net.minecraft.server.dialog.Dialog;
import net.minecraft.tags.DialogTags;

final class ServerLines {
    private ServerLines() {
    }

    /** world NAME, join HOST:PORT, leave [REASON], channel ID, recv CHANNEL TEXT, time GAMETIME, player NAME UUID [PING],
     * dialog ID TITLE (the server sends a dialog for its pause-menu button),
     * tablist HEADER [| FOOTER] (the tab list's header and footer), chat TEXT (a chat line from the server),
     * status HOST:PORT PING ONLINE MAX MOTD [| NAME,NAME…] | off (how the server there answers status pings),
     * lan PORT MOTD (a world on this machine opened to LAN announces itself). */
    static boolean command(Minecraft mc, String[] a, String line) {
        switch (a[0]) {
            case "world" -> {
                // As the worlds screen opens one: the message while its data is read, the level loading screen, the world;
                // the line ticks through it.
                mc.gui.setScreen(new GenericMessageScreen(Component.translatable("selectWorld.data_read")));
                try {
                    mc.doWorldLoad(IntegratedServer.open(mc, a[1]));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                while (mc.isRunning() && mc.hasSingleplayerServer() && mc.level == null) {
                    mc.tick();
                    mc.extractFrame();
                }
            }
            case "join" -> mc.joinWorld(new ServerData(a[1], a[1], ServerData.Type.OTHER), null);
            case "leave" -> {
                if (mc.getCurrentServer() == null) {
                    mc.disconnect(new TitleScreen());
                } else {
                    String reason = a.length > 1 ? line.substring(line.indexOf(' ') + 1) : "";
                    mc.disconnect(new DisconnectedScreen(new JoinMultiplayerScreen(new TitleScreen()),
                            Component.translatable("disconnect.lost"), Component.literal(reason)));
                }
            }
            case "channel" -> ClientPlayNetworking.serverChannel(Identifier.parse(a[1]));
            case "recv" -> {
                String text = line.split("\\s+", 3).length > 2 ? line.split("\\s+", 3)[2] : "";
                if (!ClientPlayNetworking.receive(Identifier.parse(a[1]), text.getBytes(StandardCharsets.UTF_8))) {
                    System.out.println("recv dropped: nothing listens on " + a[1]);
                }
            }
            case "chat" -> mc.player.sendSystemMessage(Component.literal(line.substring(5)));
            // Game time and day time both get the one number, while the game's time packet carries
            // them separately.
            case "time" -> mc.getConnection().handleSetTime(Long.parseLong(a[1]), Long.parseLong(a[1]));
            case "dialog" -> {
                Registry<Dialog> dialogs = mc.getConnection().registryAccess().lookupOrThrow(Registries.DIALOG);
                Dialog dialog = new Dialog(new CommonDialogData(Component.literal(line.split("\\s+", 3)[2]), Optional.empty()));
                dialogs.bindTag(DialogTags.PAUSE_SCREEN_ADDITIONS, List.of(Registry.register(dialogs, Identifier.parse(a[1]), dialog)));
            }
            case "player" -> {
                PlayerInfo info = new PlayerInfo(new GameProfile(UUID.fromString(a[2]), a[1]));
                if (a.length > 3) info.setLatency(Integer.parseInt(a[3]));
                mc.getConnection().addPlayer(info);
            }
            case "tablist" -> {
                String[] t = line.substring(8).split("\\|", 2);
                mc.gui.hud.getTabList().setHeader(Component.literal(t[0].strip()));
                mc.gui.hud.getTabList().setFooter(t.length > 1 ? Component.literal(t[1].strip()) : null);
            }
            case "status" -> {
                if (a[2].equals("off")) {
                    ServerStatusPinger.answer(a[1], null, 0);
                } else {
                    String[] t = line.split("\\s+", 6)[5].split("\\|", 2);
                    List<String> names = t.length > 1 ? List.of(t[1].strip().split("\\s*,\\s*")) : List.of();
                    ServerStatusPinger.answer(a[1], new ServerStatus(Component.literal(t[0].strip()),
                            Optional.of(new ServerStatus.Players(Integer.parseInt(a[4]), Integer.parseInt(a[3]), names)), Optional.empty()),
                            Long.parseLong(a[2]));
                }
            }
            case "lan" -> LanServerDetection.LanServerDetector.announce(line.split("\\s+", 3)[2], Integer.parseInt(a[1]));
            default -> {
                return false;
            }
        }
        return true;
    }
}
