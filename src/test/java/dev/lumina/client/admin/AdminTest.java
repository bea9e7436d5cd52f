/*
 * Exercises the admin tools two ways: through whole GameRun sessions that click fixed coordinates
 * on a 640x360 screen, and by calling AdminActions and ItemCommands directly. The sessions cover a
 * local world and then a remote server, because the route a command takes differs between them.
 * The direct tests pin down item token parsing and the 256-character chat limit. Moving a button
 * breaks the click coordinates.
 */
package dev.lumina.client.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

class AdminTest {
    @TempDir
    Path dir;

    private static void assertHas(List<String> out, String... lines) {
        // Each line is checked on its own, and the message is built lazily, so the full output is
        // printed only on failure.
        for (String line : lines) assertTrue(out.contains(line), () -> line + " missing in " + out);
    }

    @Test
    void actionsSendTheirCommandsAndToggleVisuals() throws Exception {
        // Key 11 opens the admin screen in both halves: first in the local world, then, after
        // leaving, on a remote server where two cards are clicked again.
        List<String> out = GameRun.run(dir, "size 640 360", "world Test", "key 11", "tick",
                "click 100 95", "click 250 141", "click 380 118", "click 380 141", "click 380 164", "click 530 178",
                "click 125 207", "click 260 242", "click 395 242", "click 260 277", "tick", "frame",
                "key 41", "tick", "leave", "join play.example.net", "key 11", "tick", "click 250 118", "click 260 242");
        assertHas(out, "-> command gamemode creative", "server-command gamemode creative", "server-command weather clear",
                "server-command kill @e[type=item]", "server-command save-all", "server-command tick query",
                "server-command give @s minecraft:leather 1", "debug minecraft:entity_hitboxes always_on",
                "overlay X-ray on", "overlay Freecam on", "-> command time set night");
        assertTrue(GameRun.lastFrame(out).stream().anyMatch(l -> l.endsWith(" #FFC4B5FD Sent: /give leather")), out::toString);
        // A card clicked in the first half switched worldEditPreview off, and the config file
        // already holds that change.
        assertTrue(Files.readString(dir.resolve("config/lumina.json")).contains("\"worldEditPreview\": false"));
        // On a server without the Lumina plugin the x-ray card is inactive and time goes to the server alone.
        assertEquals(List.of("overlay X-ray on"), out.stream().filter(l -> l.startsWith("overlay X-ray")).toList());
        assertFalse(out.contains("server-command time set night"));
    }

    @Test
    void itemGiverGivesFromEveryKindOfTab() throws Exception {
        // In the local world the search for zzz finds 0 items and apple finds 3; on the remote
        // server the welcome on lumina:main arrives before the last click.
        List<String> out = GameRun.run(dir, "size 640 360", "world Test", "key 11", "tick", "click 380 95",
                "click 476 88", "click 316 64", "click 257 110", "click 300 88", "type zzz", "frame",
                "key 42", "key 42", "key 42", "type apple", "frame", "click 408 64", "key 42", "key 42", "key 42", "key 42",
                "key 42", "click 200 110", "tick", "frame", "leave",
                "join play.example.net", "key 11", "tick", "click 380 95", "click 130 110", "click 408 64", "click 200 110",
                "channel lumina:main", "recv lumina:main {\"t\":\"welcome\",\"v\":\"1.0\",\"perms\":{}}", "click 400 110");
        assertHas(out, "-> command give @s minecraft:potion[minecraft:potion_contents={potion:\"minecraft:healing\"}] 16",
                "text 476 39 #FF686880 0 items", "text 476 39 #FF686880 3 items", "item minecraft:golden_apple x1 141 103",
                "text 122 317 #FFC4B5FD Sent: /give Mikstura Śmierci ×16", "-> command give @s minecraft:stone 1",
                "chat This command is too long for chat; the server needs the LuminaServer plugin to run it.");
        // Special items go as written; too long for chat, the integrated server or the plugin's channel runs them.
        String special = "give @s " + SpecialItems.ITEMS.getFirst() + " 16";
        assertHas(out, "server-command " + special);
        // The special item is not also sent as a chat command.
        assertFalse(out.contains("-> command " + special));
        // The remote session's last send, just before it stops, is the special item's command on
        // the plugin channel.
        assertTrue(out.getLast().equals("stopped") && out.get(out.size() - 2).startsWith(
                "-> lumina:main {\"t\":\"command\",\"cmd\":\"give @s minecraft:potion[custom_name="), out::toString);
    }

    @Test
    void giverAmountsLandStackedAsTheGameStacksThem() throws Exception {
        // Potions and pickaxes stack to one: ×16 takes 16 slots, ×64 the 20 slots left (the server drops the rest).
        List<String> out = GameRun.run(dir, "size 640 360", "world Test", "key 11", "tick", "click 380 95", "click 476 88",
                "click 316 64", "click 257 110", "click 500 84", "click 270 64", "click 200 110", "key 41", "key 41", "key 8", "tick", "frame");
        List<String> f = GameRun.lastFrame(out);
        // Each non-stacking item fills its own slot, so counting x1 item lines gives the number of
        // slots used.
        assertEquals(16, f.stream().filter(l -> l.startsWith("item minecraft:potion x1 ")).count(), f::toString);
        assertEquals(20, f.stream().filter(l -> l.startsWith("item minecraft:diamond_pickaxe x1 ")).count());
    }

    @Test
    void itemTokensRoundTripAndBadOnesGiveNull() {
        // Registries are bootstrapped first, since parsing looks items and components up in them.
        BuiltInRegistries.bootStrap();
        HolderLookup.Provider registries = new RegistryAccess();
        // Each special item must parse, and its command text must parse back into a stack with the
        // same item and components.
        for (String token : SpecialItems.ITEMS) {
            ItemStack stack = ItemCommands.parse(token, registries);
            assertNotNull(stack, token);
            String text = ItemCommands.toCommandItem(stack, registries);
            assertTrue(ItemStack.isSameItemSameComponents(stack, ItemCommands.parse(text, registries)), text);
        }
        // Output gains the minecraft namespace on both the item and its components, and a removed
        // component keeps its ! mark.
        assertEquals("minecraft:stick", ItemCommands.toCommandItem(ItemCommands.parse("stick", registries), registries));
        assertEquals("minecraft:stick[!minecraft:food,minecraft:max_stack_size=99]", ItemCommands.toCommandItem(
                ItemCommands.parse("minecraft:stick[!food,max_stack_size=99]", registries), registries));
        assertNull(ItemCommands.parse("minecraft:no_such_item", registries));
        // An out-of-range component value fails the same way as an unknown item, returning null
        // rather than throwing; 99 is accepted above, 100 is not.
        assertNull(ItemCommands.parse("minecraft:stick[max_stack_size=100]", registries));
    }

    @Test
    void commandGoesByChatUpTo256CharactersThenByTheServer() throws Exception {
        Minecraft mc = new Minecraft();
        // limit is 4 + 252 = 256 characters and over is 257.
        String limit = "say " + "a".repeat(252), over = limit + "a";
        // With no world joined there is nowhere to send the command.
        assertFalse(AdminActions.command(limit));
        IntegratedServer server = IntegratedServer.open(mc, "AdminTest");
        mc.joinWorld(null, server);
        // In the integrated world both are accepted, but only the 256-character one has run before
        // the next server tick; the longer one runs at tickServer.
        assertTrue(AdminActions.command(limit) && AdminActions.command(over));
        assertEquals(List.of(limit), server.getCommandsRun());
        server.tickServer();
        assertEquals(List.of(limit, over), server.getCommandsRun());
        // On a remote server without the plugin channel, anything over 256 characters is refused,
        // give commands included.
        mc.joinWorld(new ServerData("s", "play.example.net", ServerData.Type.OTHER), null);
        assertTrue(AdminActions.command(limit));
        assertFalse(AdminActions.command(over));
        assertFalse(AdminActions.command("give @s " + over));
    }
}
