/*
 * Drives the game client through scripted runs that open screens, run server commands and save
 * screenshots, moving one state-machine step per client tick. start() registers one of two
 * END_CLIENT_TICK handlers. serverTick connects to the address in the lumina.devshots.server
 * property and walks the ServerStep states; tick creates a local test world and walks the Step
 * states. Both handlers share the static ticks counter, which next and serverNext reset to zero on
 * every transition, so each step times its actions in ticks since it began. The
 * lumina.devshots.only property picks a variant inside either run; most paths end in a QUIT state,
 * and some variants call mc.stop directly.
 */
package dev.lumina.client.dev;

import com.mojang.blaze3d.platform.InputConstants;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.admin.AdminActions;
import dev.lumina.client.build.Freecam;
import dev.lumina.client.build.RegionsView;
import dev.lumina.client.build.ReplayView;
import dev.lumina.client.build.Xray;
import dev.lumina.client.net.LagData;
import dev.lumina.client.net.LuckPermsData;
import dev.lumina.client.net.LuminaServer;
import dev.lumina.client.net.NetworkClient;
import dev.lumina.client.net.ServerUi;
import dev.lumina.client.net.SpectateData;
import dev.lumina.client.net.ToolsData;
import dev.lumina.client.screen.HudEditorScreen;
import dev.lumina.client.screen.LuckPermsScreen;
import dev.lumina.client.screen.LuminaMenuScreen;
import dev.lumina.client.screen.LuminaTitleScreen;
import dev.lumina.client.screen.ModernDisconnectedScreen;
import dev.lumina.client.screen.ModernOptionsScreen;
import dev.lumina.client.screen.PlayerPanelScreen;
import dev.lumina.client.screen.PlayerToolsScreen;
import dev.lumina.client.screen.RanksScreen;
import dev.lumina.client.screen.ReportsScreen;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Narzędzie dewelopera — odpala świat testowy albo łączy się z serwerem
 * i robi po kolei zrzuty ekranów klienta.
 */
public final class DevScreenshots {

    /**
     * States of the local-world run. Transitions happen only through next and never follow enum
     * order. The default run goes WAIT_TITLE, SHOT_TITLE, SHOT_MENU, SHOT_EDITOR, CREATE_WORLD,
     * WAIT_WORLD, then the world, build-tool, options, admin, container and redstone shots up to
     * SHOT_PISTON and QUIT. UI_HUD, UI_TOOLTIP and MODERN_PAUSE are reached only from WAIT_WORLD
     * when the only property is "ui" or "modern".
     */
    private enum Step { WAIT_TITLE, SHOT_TITLE, SHOT_MENU, SHOT_EDITOR,
        CREATE_WORLD, WAIT_WORLD, SHOT_HUD, SHOT_ENTITY, SHOT_WORLDEDIT, SHOT_BUILD, SHOT_FREECAM, SHOT_OPTIONS,
        SHOT_VIDEO, SHOT_ACTIONS, SHOT_GIVE, SHOT_SPECIAL, SHOT_INVENTORY, SHOT_ENDERCHEST, SHOT_FURNACE, SHOT_REDSTONE, SHOT_PISTON, UI_HUD,
        UI_TOOLTIP, MODERN_PAUSE, QUIT }

    /**
     * Current state of the local-world run; only next assigns it, and tick reads it both in its
     * switch and in the loading-variant check.
     */
    private static Step step = Step.WAIT_TITLE;
    /**
     * Ticks since the current step began, shared by both runs. Each handler increments it before
     * acting, so the first pass after next or serverNext sets it to zero sees 1; that is why
     * one-time setup blocks test ticks == 1. Waiting steps use "if (ticks < N) return;" and then
     * usually transition in the same pass, so the code after such a guard runs once, on tick N.
     */
    private static int ticks;

    private DevScreenshots() {
    }

    /**
     * The property is read once here. Any non-null value, even an empty one, selects the server
     * run. Each call registers another handler, and two registered handlers would both advance the
     * shared ticks counter.
     */
    public static void start() {
        String server = System.getProperty("lumina.devshots.server");
        LuminaClient.LOGGER.info("[devshots] Tryb zrzutów ekranu włączony{}",
                server != null ? " (serwer " + server + ")" : "");
        if (server != null) {
            // The lambda captures the address so serverTick receives it on every tick;
            // ServerAddress.parseString splits it later, in CONNECT.
            ClientTickEvents.END_CLIENT_TICK.register(mc -> serverTick(mc, server));
        } else {
            ClientTickEvents.END_CLIENT_TICK.register(DevScreenshots::tick);
        }
    }

    /* ── Zrzuty na realnym serwerze (tryb -Dlumina.devshots.server=host:port) ── */

    private enum ServerStep { WAIT_TITLE, CONNECT, WAIT_JOIN, SETTLE,
        /**
         * States of the server run. SETTLE is the hub. Depending on the only property it hands off
         * to the rank chain (LP_*), the lag chain (LAG_*) or the tools chain (TOOLS_* continuing
         * into CP_*), runs a timed variant inside SETTLE itself, or with no variant goes on
         * through SHOT_HUD to API_HUD. Each of these chains ends in QUIT.
         */
        SHOT_HUD, SHOT_TAB, PLAYER_INFO, SHOT_FRIENDS, SHOT_INVSEE, SHOT_REPORTS, SHOT_REGIONS, SHOT_PAUSE, API_GUI, API_CLICK, API_HUD,
        LP_RANKS, LP_GIVE, LP_PANEL, LP_SHOT, LP_TRACK, LP_MEMBERS, LAG_SETUP, LAG_SCAN, LAG_CLEAR, TOOLS_START, TOOLS_INFO, TOOLS_SHOT, TOOLS_MUTE, CP_PLACE, CP_LOOK, CP_ROLLBACK, QUIT }

    /**
     * Current state of the server run; only serverNext assigns it.
     */
    private static ServerStep serverStep = ServerStep.WAIT_TITLE;
    /**
     * Value of ticks when the spectate or replay variant first saw another player, or -1 until
     * then. It is time zero for that variant's t = ticks - spectateAt. Because SETTLE never resets
     * ticks while a variant runs, t keeps growing across passes.
     */
    private static int spectateAt = -1;
    /**
     * Set once the final screenshot of the ban2, restart or extra variant is taken. After that
     * these variants stop the game instead of shooting again.
     */
    private static boolean lastShotDone;
    /**
     * Value of ticks when the ban2 variant first saw the disconnect screen; 0 means not yet seen.
     * ticks is incremented before it is stored, so a stored value is at least 1 and never looks
     * like the unset state.
     */
    private static int banSeenAt;

    /**
     * Same role as next for the server run: switches the state and restarts the per-step count, so
     * the new step sees ticks == 1 on its first pass.
     */
    private static void serverNext(ServerStep s) {
        serverStep = s;
        ticks = 0;
    }

    /**
     * Runs once per client tick during the server run. The ban2 check comes first and bypasses the
     * state machine only while a disconnect screen is shown; until the server drops the player,
     * the normal sequence keeps running.
     */
    private static void serverTick(Minecraft mc, String address) {
        ticks++;
        // The "" default lets equals be called without a null check; the later reads use
        // "x".equals(...) for the same reason.
        String banMode = System.getProperty("lumina.devshots.only", "");
        // ban2 waits on the disconnect screen. It shoots it 20 ticks after first seeing it and
        // stops the game once more than 60 ticks have passed. Example: the screen appears at ticks
        // 500, so banSeenAt is 500, the shot is taken at 520 and stop runs from 561 on. Because
        // this branch returns early, serverStep stays frozen meanwhile.
        if (banMode.equals("ban2") && mc.gui.screen() instanceof ModernDisconnectedScreen) {
            if (banSeenAt == 0) banSeenAt = ticks;
            if (!lastShotDone && ticks - banSeenAt == 20) {
                shot(mc, "lumina-ui-ban");
                lastShotDone = true;
            } else if (lastShotDone && ticks - banSeenAt > 60) {
                mc.stop();
            }
            return;
        }
        // Set on every pass so that losing window focus never opens the pause menu over the
        // screens being captured.
        mc.options.pauseOnLostFocus = false;
        switch (serverStep) {
            case WAIT_TITLE -> {
                // Waits for the client's title screen with no loading overlay and more than 40
                // ticks elapsed. ticks has not been reset yet here, so it counts from the first
                // client tick.
                if (mc.gui.screen() instanceof LuminaTitleScreen && mc.gui.overlay() == null && ticks > 40) {
                    serverNext(ServerStep.CONNECT);
                }
            }
            case CONNECT -> {
                // Starts the connection with the current screen as parent and moves on in the same
                // pass. WAIT_JOIN then polls for the outcome instead of this step waiting.
                ConnectScreen.startConnecting(mc.gui.screen(), mc, ServerAddress.parseString(address),
                        new ServerData("Lumina test", address, ServerData.Type.OTHER), false, null);
                serverNext(ServerStep.WAIT_JOIN);
            }
            case WAIT_JOIN -> {
                // Joined means a player and a level exist and no screen is open. If that has not
                // happened after 1200 ticks, about one minute at the normal 20 ticks per second,
                // the run gives up through QUIT.
                if (mc.player != null && mc.level != null && mc.gui.screen() == null) {
                    serverNext(ServerStep.SETTLE);
                } else if (ticks > 1200) {
                    serverNext(ServerStep.QUIT);
                }
            }
            case SETTLE -> {
                // Logged once, on the first pass in SETTLE.
                if (ticks == 1) LuminaClient.LOGGER.info("[devshots] Na serwerze");
                // The lp, lag and tools variants test ticks == 100 inside the branch condition.
                // Before tick 100 those runs fall through to the final else branch, which does
                // nothing until tick 100. At tick 100 the variant's own branch matches first,
                // because it is tested before the final else.
                if (ticks == 100 && "lp".equals(System.getProperty("lumina.devshots.only"))) {
                    serverNext(ServerStep.LP_RANKS);
                } else if (ticks == 100 && "lag".equals(System.getProperty("lumina.devshots.only"))) {
                    serverNext(ServerStep.LAG_SETUP);
                } else if ("ban1".equals(System.getProperty("lumina.devshots.only"))) {
                    // ban1 issues the ban at tick 40 and calls stop on every pass after tick 80
                    // until the game exits.
                    if (ticks == 40) {
                        AdminActions.command("minecraft:ban LuminaDev Test ekranu bana Lumina");
                    }
                    if (ticks > 80) mc.stop();
                } else if ("restart".equals(System.getProperty("lumina.devshots.only"))) {
                    // restart timeline: at 40 the options screen opens, at 70 it is shot, at 80 it
                    // closes and the restart command runs with argument 1, and at 140 the restart
                    // bar is shot.
                    switch (ticks) {
                        case 40 -> mc.gui.setScreen(new ModernOptionsScreen(null, mc.options));
                        case 70 -> shot(mc, "lumina-ui-profile");
                        case 80 -> {
                            mc.gui.setScreen(null);
                            AdminActions.command("lumina restart 1");
                        }
                        case 140 -> shot(mc, "lumina-ui-restart-bar");
                        default -> { }
                    }
                    // After tick 150 the disconnect screen is checked on multiples of 20. Once it
                    // has been shot, the ticks % 20 == 10 test stops the game ten ticks later.
                    // Example: the kick screen is first seen at 180, so the shot is at 180 and
                    // stop runs at 190.
                    if (ticks > 150 && ticks % 20 == 0 && mc.gui.screen() instanceof ModernDisconnectedScreen) {
                        shot(mc, "lumina-ui-restart-kick");
                        lastShotDone = true;
                    }
                    if (lastShotDone && ticks % 20 == 10) mc.stop();
                } else if ("creative".equals(System.getProperty("lumina.devshots.only"))) {
                    // creative timeline: at 40 the game mode and night vision are set, and at 70
                    // the inventory opens. At 80, 110 and 140 a tab type is picked, and each is
                    // shot 20 ticks later, at 100, 130 and 160. The run quits at 170.
                    switch (ticks) {
                        case 40 -> {
                            AdminActions.command("gamemode creative");
                            AdminActions.command("minecraft:effect give @s minecraft:night_vision 120 0");
                        }
                        case 70 -> mc.gui.setScreen(new net.minecraft.client.gui.screens.inventory.InventoryScreen(mc.player));
                        // This acts only if the open screen is a creative inventory by this tick;
                        // otherwise the tab pick is skipped and the later shot captures whatever
                        // screen is open.
                        case 80, 110, 140 -> {
                            if (mc.gui.screen()
                                    instanceof net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen creative) {
                                // The tab type comes from the tick: 80 gives CATEGORY, 110 gives
                                // SEARCH, and any other tick here (only 140) gives INVENTORY.
                                var type = ticks == 80 ? net.minecraft.world.item.CreativeModeTab.Type.CATEGORY
                                        : ticks == 110 ? net.minecraft.world.item.CreativeModeTab.Type.SEARCH
                                        : net.minecraft.world.item.CreativeModeTab.Type.INVENTORY;
                                // Picks the first tab of that type in CreativeModeTabs.tabs()
                                // order. The break sits after the try, so only one tab is
                                // attempted even when the reflective call fails.
                                for (var tab : net.minecraft.world.item.CreativeModeTabs.tabs()) {
                                    if (tab.getType() != type) continue;
                                    try {
                                        // selectTab is not public, so it is looked up by name and
                                        // made accessible before invoking. A failed lookup or
                                        // invoke is only logged, and the timeline carries on.
                                        var m = net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen.class
                                                .getDeclaredMethod("selectTab",
                                                        net.minecraft.world.item.CreativeModeTab.class);
                                        m.setAccessible(true);
                                        m.invoke(creative, tab);
                                    } catch (ReflectiveOperationException e) {
                                        LuminaClient.LOGGER.warn("[devshots] selectTab: {}", e.toString());
                                    }
                                    break;
                                }
                            }
                        }
                        case 100 -> shot(mc, "lumina-ui-creative");
                        case 130 -> shot(mc, "lumina-ui-creative-search");
                        case 160 -> shot(mc, "lumina-ui-creative-inventory");
                        case 170 -> serverNext(ServerStep.QUIT);
                        default -> { }
                    }
                } else if ("extra".equals(System.getProperty("lumina.devshots.only"))) {
                    // Key built from keyboard code 6 and driven through KeyMapping.set. It is held
                    // from 60 to 95, which covers the shot at 90 named zoom.
                    InputConstants.Key zoomKey = InputConstants.Type.KEYBOARD.getOrCreate(6);
                    switch (ticks) {
                        case 40 -> {
                            AdminActions.command("time set day");
                            // The advancement is revoked at 40 and granted again at 95, and the
                            // shot named toast follows at 115, 20 ticks after the grant.
                            AdminActions.command("minecraft:advancement revoke @s only minecraft:story/mine_stone");
                        }
                        case 60 -> net.minecraft.client.KeyMapping.set(zoomKey, true);
                        case 90 -> shot(mc, "lumina-ui-zoom");
                        case 95 -> {
                            net.minecraft.client.KeyMapping.set(zoomKey, false);
                            AdminActions.command("minecraft:advancement grant @s only minecraft:story/mine_stone");
                        }
                        case 115 -> shot(mc, "lumina-ui-toast");
                        case 130 -> {
                            // The kill at 130 is followed by the death shot at 175 and a respawn
                            // request at 180. The kick at 210 leads to the disconnect screen,
                            // which is polled for from 240, the first multiple of 20 above 220.
                            AdminActions.command("minecraft:kill @s");
                        }
                        case 175 -> shot(mc, "lumina-ui-death");
                        case 180 -> {
                            if (mc.player != null) mc.player.respawn();
                        }
                        case 210 -> {
                            AdminActions.command("minecraft:kick LuminaDev Test rozłączenia — serwer się restartuje, wróć za minutę");
                        }
                        default -> { }
                    }
                    if (ticks > 220 && ticks % 20 == 0 && mc.gui.screen() instanceof ModernDisconnectedScreen) {
                        shot(mc, "lumina-ui-disconnect");
                        lastShotDone = true;
                    }
                    if (lastShotDone && ticks % 20 == 10) mc.stop();
                } else if ("inv".equals(System.getProperty("lumina.devshots.only"))) {
                    // screen is read once at the top of the pass, so at 115 and 145 it is whatever
                    // was open then, normally the inventory opened at 70.
                    net.minecraft.client.gui.screens.Screen screen = mc.gui.screen();
                    // left and top are the top-left corner of a 176 by 166 panel centred in the
                    // GUI-scaled window (176 / 2 = 88, 166 / 2 = 83). Example: a scaled size of
                    // 480 by 270 gives left 152 and top 52.
                    int left = mc.getWindow().getGuiScaledWidth() / 2 - 88;
                    int top = mc.getWindow().getGuiScaledHeight() / 2 - 83;
                    switch (ticks) {
                        case 40 -> {
                            // Survival mode, an emptied inventory, three effects and scattered
                            // stacks. The repeated cobblestone and bread and the mixed item kinds
                            // give the sort at 145 stacks to merge and reorder. The inventory.N
                            // slot indices are the command's own slot names.
                            for (String c : new String[] {
                                    "gamemode survival",
                                    "minecraft:clear @s",
                                    "minecraft:effect give @s minecraft:speed 120 1",
                                    "minecraft:effect give @s minecraft:regeneration 90 0",
                                    "minecraft:effect give @s minecraft:poison 20 0",
                                    "minecraft:item replace entity @s inventory.3 with minecraft:cobblestone 20",
                                    "minecraft:item replace entity @s inventory.10 with minecraft:cobblestone 30",
                                    "minecraft:item replace entity @s inventory.5 with minecraft:bread 5",
                                    "minecraft:item replace entity @s inventory.20 with minecraft:diamond 3",
                                    // do sortowania: wymieszane kategorie + duplikaty
                                    "minecraft:item replace entity @s inventory.14 with minecraft:bread 10",
                                    "minecraft:item replace entity @s inventory.1 with minecraft:oak_log 12",
                                    "minecraft:item replace entity @s inventory.25 with minecraft:cobblestone 40",
                                    "minecraft:item replace entity @s hotbar.0 with minecraft:iron_sword",
                                    "minecraft:item replace entity @s armor.chest with minecraft:diamond_chestplate"}) {
                                AdminActions.command(c);
                            }
                        }
                        case 70 -> mc.gui.setScreen(
                                new net.minecraft.client.gui.screens.inventory.InventoryScreen(mc.player));
                        case 110 -> shot(mc, "lumina-ui-inventory");
                        case 115 -> {
                            if (screen != null) {
                                // Clicks 30 right of the panel's left edge and 12 above its top,
                                // then types "cobble" one character at a time; the shot at 140 is
                                // named inventory-search. Example: with left 152 and top 52 the
                                // click lands at (182, 40).
                                screen.mouseClicked(new net.minecraft.client.input.MouseButtonEvent(left + 30, top - 12,
                                        new net.minecraft.client.input.MouseButtonInfo(1, 0)), false);
                                for (char ch : "cobble".toCharArray()) {
                                    screen.charTyped(new net.minecraft.client.input.CharacterEvent(ch));
                                }
                            }
                        }
                        case 140 -> shot(mc, "lumina-ui-inventory-search");
                        case 145 -> {
                            if (screen != null) {
                                // Sorts the main-inventory slots of inventoryMenu as returned by
                                // playerMain. The null check only requires that some screen is
                                // open. The result is logged and shot 30 ticks later, at 175.
                                dev.lumina.client.ui.InventoryTools.sort(mc.player.inventoryMenu,
                                        dev.lumina.client.ui.InventoryTools.playerMain(mc.player.inventoryMenu));
                            }
                        }
                        case 175 -> {
                            // Logs each filled main slot as containerSlot=count x item, so the
                            // order after sorting can be checked without the image.
                            LuminaClient.LOGGER.info("[devshots] Po sortowaniu: {}",
                                    dev.lumina.client.ui.InventoryTools.playerMain(mc.player.inventoryMenu)
                                            .stream().filter(sl -> sl.hasItem())
                                            .map(sl -> sl.getContainerSlot() + "="
                                                    + sl.getItem().getCount()
                                                    + "x" + sl.getItem().getItem()).toList());
                            shot(mc, "lumina-ui-inventory-sorted");
                        }
                        case 180 -> {
                            mc.gui.setScreen(null);
                            // The chest is placed two blocks along +X from the player's position
                            // as the server sees it, and then gets items in container slots 0 and
                            // 13.
                            AdminActions.command("setblock ~2 ~ ~ minecraft:chest");
                            AdminActions.command("minecraft:item replace block ~2 ~ ~ container.0 with minecraft:gold_ingot 7");
                            AdminActions.command("minecraft:item replace block ~2 ~ ~ container.13 with minecraft:apple 3");
                        }
                        case 200 -> {
                            // Targets the same spot from the client (player block offset by 2 on
                            // X) and hits its centre on the WEST face, the face toward the player.
                            // Using a chest opens its menu, which the shot at 230 captures.
                            net.minecraft.core.BlockPos pos = mc.player.blockPosition().offset(2, 0, 0);
                            mc.gameMode.useItemOn(mc.player, net.minecraft.world.InteractionHand.MAIN_HAND,
                                    new net.minecraft.world.phys.BlockHitResult(
                                            net.minecraft.world.phys.Vec3.atCenterOf(pos),
                                            net.minecraft.core.Direction.WEST, pos, false));
                        }
                        case 230 -> shot(mc, "lumina-ui-chest");
                        case 235 -> {
                            // Acts only when a menu other than the player's own inventory is open,
                            // normally the chest from 200. quickMoveAll receives the
                            // container-side slots from InventoryTools.container.
                            if (mc.player.containerMenu != mc.player.inventoryMenu) {
                                dev.lumina.client.ui.InventoryTools.quickMoveAll(mc.player.containerMenu,
                                        dev.lumina.client.ui.InventoryTools.container(mc.player.containerMenu));
                            }
                        }
                        case 260 -> {
                            // Logs how many chest slots still hold items after the move at 235; 0
                            // means every stack was moved out.
                            LuminaClient.LOGGER.info("[devshots] Po 'wszystko ze skrzyni': {}",
                                    dev.lumina.client.ui.InventoryTools.container(mc.player.containerMenu)
                                            .stream().filter(sl -> sl.hasItem()).count());
                            shot(mc, "lumina-ui-chest-taken");
                        }
                        case 270 -> serverNext(ServerStep.QUIT);
                        default -> { }
                    }
                } else if ("hud".equals(System.getProperty("lumina.devshots.only"))) {
                    switch (ticks) {
                        // hud setup at 40: effects clear, instant health and saturation, survival,
                        // daytime, level 23 plus 40 points, armour, hotbar items, a shield and
                        // hunger. The damage at 60 then leaves health partly lost for the shot at
                        // 120.
                        case 40 -> {
                            for (String c : new String[] {
                                    "minecraft:effect clear @s",
                                    "minecraft:effect give @s minecraft:instant_health 1 5",
                                    "minecraft:effect give @s minecraft:saturation 1 20",
                                    "gamemode survival",
                                    "time set day",
                                    "minecraft:xp set @s 23 levels",
                                    "minecraft:xp add @s 40 points",
                                    "minecraft:item replace entity @s armor.chest with minecraft:iron_chestplate",
                                    "minecraft:item replace entity @s armor.head with minecraft:iron_helmet",
                                    "minecraft:item replace entity @s hotbar.0 with minecraft:diamond_sword",
                                    "minecraft:item replace entity @s hotbar.1 with minecraft:bread 23",
                                    "minecraft:item replace entity @s hotbar.2 with minecraft:oak_planks 64",
                                    "minecraft:item replace entity @s hotbar.4 with minecraft:torch 12",
                                    "minecraft:item replace entity @s weapon.offhand with minecraft:shield",
                                    "effect give @s minecraft:hunger 30 3"}) {
                                AdminActions.command(c);
                            }
                        }
                        // The damage comes 20 ticks after the healing effects from tick 40, so it
                        // is applied to the healed player.
                        case 60 -> {
                            AdminActions.command("damage @s 7");
                        }
                        // Hotbar slot 2 holds the 64 oak planks given at 40, so the selected stack
                        // in the HUD shot shows a count.
                        case 70 -> mc.player.getInventory().setSelectedSlot(2);
                        case 120 -> shot(mc, "lumina-ui-hud");
                        case 130 -> {
                            AdminActions.command("effect give @s minecraft:poison 10 1");
                        }
                        case 170 -> shot(mc, "lumina-ui-hud-poison");
                        case 180 -> serverNext(ServerStep.QUIT);
                        default -> { }
                    }
                } else if ("chat".equals(System.getProperty("lumina.devshots.only"))) {
                    switch (ticks) {
                        // chat timeline: two chat messages at 60 and 80 and a server broadcast at
                        // 100, then the chat HUD shot at 140, 40 ticks after the last message.
                        case 60 -> mc.player.connection.sendChat("Cześć! Test nowego czatu Lumina");
                        case 80 -> mc.player.connection.sendChat("Druga wiadomość — panel ma być jeden, zaokrąglony");
                        case 100 -> mc.player.connection.sendCommand("say Wiadomość od serwera");
                        case 140 -> shot(mc, "lumina-ui-chat-hud");
                        // Opens the chat screen already filled with "/sko" (second argument false)
                        // for the open-chat shot at 180.
                        case 150 -> mc.gui.setScreen(new net.minecraft.client.gui.screens.ChatScreen("/sko", false));
                        case 180 -> shot(mc, "lumina-ui-chat-open");
                        case 190 -> {
                            mc.gui.setScreen(null);
                            // Holding keyPlayerList from 190 until it is released at 230 keeps the
                            // player list on screen for the tab shot at 220.
                            mc.options.keyPlayerList.setDown(true);
                        }
                        case 220 -> shot(mc, "lumina-ui-tab");
                        case 230 -> {
                            mc.options.keyPlayerList.setDown(false);
                            serverNext(ServerStep.QUIT);
                        }
                        default -> { }
                    }
                } else if ("spectate".equals(System.getProperty("lumina.devshots.only"))) {
                    // Searches on every pass for the first online player whose id differs from
                    // this client's; the order of getOnlinePlayers decides who is picked. Nothing
                    // happens before tick 100 of SETTLE. With nobody else online the run keeps
                    // waiting and quits once ticks passes 1800.
                    var other = mc.getConnection().getOnlinePlayers().stream()
                            .filter(p -> !p.getProfile().id().equals(mc.player.getUUID()))
                            .findFirst().orElse(null);
                    if (ticks < 100) return;
                    if (other == null) {
                        if (ticks > 1800) serverNext(ServerStep.QUIT);
                        return; // czekaj na kogoś do podejrzenia
                    }
                    // On the first pass that finds another player, time zero is recorded and that
                    // player's state is set through commands addressed by profile name. Later
                    // passes skip this because spectateAt is no longer negative.
                    if (spectateAt < 0) {
                        spectateAt = ticks;
                        String n = other.getProfile().name();
                        for (String c : new String[] {
                                "minecraft:gamemode survival " + n,
                                "minecraft:effect give " + n + " minecraft:instant_damage 1 0",
                                "minecraft:xp set " + n + " 12 levels",
                                "minecraft:item replace entity " + n + " armor.chest with minecraft:diamond_chestplate",
                                "minecraft:item replace entity " + n + " hotbar.0 with minecraft:iron_pickaxe",
                                "minecraft:item replace entity " + n + " hotbar.1 with minecraft:cooked_beef 17",
                                "minecraft:item replace entity " + n + " hotbar.3 with minecraft:stone 64",
                                "minecraft:item replace entity " + n + " weapon.offhand with minecraft:torch 9"}) {
                            AdminActions.command(c);
                        }
                    }
                    // t counts from that first sighting: at 40 a spectate action is sent for the
                    // target, at 140 it is shot, at 150 spectating stops, at 190 the after-state
                    // is shot, and at 200 the run quits.
                    int t = ticks - spectateAt;
                    switch (t) {
                        case 40 -> LuminaServer.action("spectate", other.getProfile().id(), "", null);
                        case 140 -> shot(mc, "lumina-spectate");
                        case 150 -> SpectateData.stop();
                        case 190 -> shot(mc, "lumina-spectate-end");
                        case 200 -> serverNext(ServerStep.QUIT);
                        default -> { }
                    }
                } else if ("replay".equals(System.getProperty("lumina.devshots.only"))) {
                    // Same search for another player and the same 100-tick start and 1800-tick
                    // timeout as the spectate variant.
                    var other = mc.getConnection().getOnlinePlayers().stream()
                            .filter(p -> !p.getProfile().id().equals(mc.player.getUUID()))
                            .findFirst().orElse(null);
                    if (ticks < 100) return;
                    if (other == null) {
                        if (ticks > 1800) serverNext(ServerStep.QUIT);
                        return;
                    }
                    if (spectateAt < 0) spectateAt = ticks; // punkt zero nagrania
                    int t = ticks - spectateAt;
                    String n = other.getProfile().name();
                    // One-time setup at t = 0. This client goes to creative; the target goes to
                    // survival with resistance at amplifier 4 for 60 seconds. A 25 by 25 white
                    // floor is laid at y 99 (x -62 to -38, z -2 to 22), and the target and this
                    // client are placed 3 blocks apart along X on it.
                    if (t == 0) {
                        mc.options.pauseOnLostFocus = false;
                        for (String c : new String[] {
                                "minecraft:gamemode creative",
                                "minecraft:gamemode survival " + n,
                                "minecraft:effect give " + n + " minecraft:resistance 60 4",
                                // scena demo: wielki biały plac
                                "minecraft:time set day",
                                "minecraft:fill -62 99 -2 -38 99 22 minecraft:white_concrete",
                                "minecraft:tp " + n + " -50 100 10",
                                "minecraft:tp @s -47 100 10"}) {
                            AdminActions.command(c);
                        }
                    }
                    // krążymy wokół celu, patrząc na niego
                    if (t >= 10 && t <= 95 && t % 5 == 0) {
                        // Every 5 ticks from t 10 to 95 (18 moves) this client is moved onto a
                        // circle of radius 3 around the target, facing it, with angle t / 12
                        // radians. Example: t = 30 gives angle 2.5, cos about -0.80 and sin about
                        // 0.60, so "~-2.40 ~ ~1.80". Locale.ROOT keeps a dot as the decimal
                        // separator, which the tp coordinates need.
                        double angle = t / 12.0;
                        AdminActions.command(String.format(java.util.Locale.ROOT,
                                "execute at %s run minecraft:tp @s ~%.2f ~ ~%.2f facing entity %s",
                                n, 3.0 * Math.cos(angle), 3.0 * Math.sin(angle), n));
                    }
                    // cel przesuwa się i obraca
                    if (t >= 20 && t <= 90 && t % 10 == 0) {
                        // Every 10 ticks from t 20 to 90, 8 times in all, the target moves 0.4
                        // along +X and turns 25 degrees, for 3.2 blocks and 200 degrees in total.
                        AdminActions.command("execute as " + n
                                + " at @s run minecraft:tp @s ~0.4 ~ ~ ~25 ~");
                    }
                    // kilka ciosów w cel
                    if (t == 32 || t == 52 || t == 72) {
                        // Attacks the target from the client at t 32, 52 and 72, but only if its
                        // entity is present in the client level; otherwise that hit is skipped.
                        net.minecraft.world.entity.player.Player target =
                                mc.level.getPlayerByUUID(other.getProfile().id());
                        if (target != null) mc.gameMode.attack(mc.player, target);
                    }
                    // kamień nad głową, który zaraz zaczynamy kopać
                    if (t == 60) {
                        // Clears the block 3 above the player on the client with update flag 3,
                        // then has the server place stone there. At t 66 mining of that block
                        // starts from below, on the DOWN face.
                        net.minecraft.core.BlockPos pos = mc.player.blockPosition().above(3);
                        mc.level.setBlock(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
                        AdminActions.command("setblock " + pos.getX() + " " + pos.getY() + " "
                                + pos.getZ() + " minecraft:stone");
                    }
                    if (t == 66) {
                        mc.gameMode.startDestroyBlock(mc.player.blockPosition().above(3),
                                net.minecraft.core.Direction.DOWN);
                    }
                    // Any pause screen is closed on every pass of this variant, so it cannot cover
                    // the replay shots.
                    if (mc.gui.screen() instanceof net.minecraft.client.gui.screens.PauseScreen) {
                        mc.gui.setScreen(null);
                    }
                    switch (t) {
                        // At t 110 a replay action is sent for the target. At 114 this client
                        // moves 7 out on X and Z and 5 up from the target, facing it.
                        case 110 -> LuminaServer.action("replay", other.getProfile().id(), "", null);
                        case 114 -> {
                            AdminActions.command("execute at " + n
                                    + " run minecraft:tp @s ~7 ~5 ~7 facing entity " + n);
                        }
                        // seek is called with -110.0 and then with -20.0 at 160. The shot at 162
                        // follows two ticks after the second seek, and the end shot at 200 after
                        // that.
                        case 130 -> ReplayView.seek(-110.0);
                        case 160 -> ReplayView.seek(-20.0);
                        case 162 -> shot(mc, "lumina-replay");
                        case 200 -> shot(mc, "lumina-replay-end");
                        case 205 -> mc.gui.setScreen(
                                new PlayerPanelScreen(other.getProfile().id()));
                        case 230 -> shot(mc, "lumina-replay-panel");
                        case 240 -> serverNext(ServerStep.QUIT);
                        default -> { }
                    }
                } else if ("idle".equals(System.getProperty("lumina.devshots.only"))) {
                    // Soak test: stoimy długo w creative, bez zrzutów.
                    // 2400 ticków ≈ 2 min.
                    if (ticks == 100) AdminActions.command("gamemode creative");
                    if (ticks >= 2400) serverNext(ServerStep.QUIT);
                } else if (ticks == 100 && "tools".equals(System.getProperty("lumina.devshots.only"))) {
                    serverNext(ServerStep.TOOLS_START);
                } else {
                    if (ticks == 100) {
                        // Default run at tick 100: logs the server-side plugin state, turns to
                        // pitch 60 through tp and enables X-ray. The move to SHOT_HUD at 180
                        // leaves 80 ticks for the view and ore highlighting to settle.
                        LuminaClient.LOGGER.info("[devshots] Plugin: połączony={} wersja={} uprawnienia={} graczeLumina={}",
                                LuminaServer.connected(), LuminaServer.serverVersion(),
                                LuminaServer.permissions(), LuminaServer.luminaUsers().size());
                        AdminActions.command("tp @s ~ ~ ~ 0 60"); // patrzymy w dół
                        Xray.toggle(mc); // zrzut rud pod hudem
                    }
                    if (ticks >= 180) serverNext(ServerStep.SHOT_HUD);
                }
            }
            case SHOT_HUD -> {
                // SHOT_HUD runs in a single pass: it logs, shoots and then holds the player-list
                // key, so this shot is taken before the list is shown. The list appears in
                // SHOT_TAB.
                LuminaClient.LOGGER.info("[devshots] TPS z pluginu: {} MSPT: {} X-ray: {} ({} rud)",
                        LuminaServer.tps(), LuminaServer.mspt(), Xray.enabled(), Xray.count());
                shot(mc, "lumina-server-1-hud");
                // TAB: ikonka staff (U+E001) przy nicku
                mc.options.keyPlayerList.setDown(true);
                // Reads this player's entry and the name the tab list would display for it. The
                // log only reports whether that name contains the given character.
                var self = mc.getConnection().getPlayerInfo(mc.player.getUUID());
                String tabName = mc.gui.hud.getTabList().getNameForDisplay(self).getString();
                LuminaClient.LOGGER.info("[devshots] Nick w TAB: '{}' (ikonka staff U+E001: {})",
                        tabName, tabName.contains("\uE001"));
                serverNext(ServerStep.SHOT_TAB);
            }
            case SHOT_TAB -> {
                if (ticks < 20) return;
                // The list has been held for 20 ticks at this point. playerInfo is called here and
                // again at tick 40 of PLAYER_INFO, and only that later result is logged.
                shot(mc, "lumina-server-2-tab");
                mc.options.keyPlayerList.setDown(false);
                // pobierz kartę gracza z pluginu
                LuminaServer.playerInfo(mc.player.getUUID());
                serverNext(ServerStep.PLAYER_INFO);
            }
            case PLAYER_INFO -> {
                if (ticks < 40) return;
                // Second playerInfo call, 40 ticks after the first. This step also turns off the
                // X-ray enabled in SETTLE and opens the player panel for this player.
                var info = LuminaServer.playerInfo(mc.player.getUUID());
                LuminaClient.LOGGER.info("[devshots] Karta gracza z pluginu: {}", info);
                LuminaClient.LOGGER.info("[devshots] Lumina Network: połączony={} znajomi={}",
                        NetworkClient.connected(), NetworkClient.friends());
                Xray.toggle(mc);
                mc.gui.setScreen(new PlayerPanelScreen(mc.player.getUUID()));
                serverNext(ServerStep.SHOT_FRIENDS);
            }
            case SHOT_FRIENDS -> {
                // akcje z panelu: wyciszenie + ostrzeżenie
                if (ticks == 20) LuminaServer.action("mute", mc.player.getUUID(), "Test panelu", "5m");
                // The mute with a "5m" duration at 20 and the warning at 30 produce panel results
                // that are logged at 50 and shot at 60. The unmute follows the shot in the same
                // pass.
                if (ticks == 30) LuminaServer.action("warn", mc.player.getUUID(), "Test ostrzeżenia", null);
                if (ticks == 50) {
                    LuminaClient.LOGGER.info("[devshots] Panel: uprawnienia={} szablony={} gracze={} wynik={}",
                            LuminaServer.adminPerms(), LuminaServer.reasons().size(),
                            LuminaServer.players(), LuminaServer.lastResult());
                }
                if (ticks < 60) return;
                shot(mc, "lumina-server-3-panel");
                // od razu unmute, żeby czat znów działał
                LuminaServer.action("unmute", mc.player.getUUID(), "", null);
                // invsee is requested for this player. SHOT_INVSEE logs 30 ticks later which
                // screen it opened, or "brak" when none is open.
                LuminaServer.action("invsee", mc.player.getUUID(), "", null);
                serverNext(ServerStep.SHOT_INVSEE);
            }
            case SHOT_INVSEE -> {
                if (ticks < 30) return;
                LuminaClient.LOGGER.info("[devshots] Ekran po invsee: {} wynik={}",
                        mc.gui.screen() == null ? "brak" : mc.gui.screen().getClass().getSimpleName(),
                        LuminaServer.lastResult());
                shot(mc, "lumina-server-4-invsee");
                mc.gui.setScreen(new ReportsScreen());
                serverNext(ServerStep.SHOT_REPORTS);
            }
            case SHOT_REPORTS -> {
                // przejmujemy pierwsze zgłoszenie z listy
                if (ticks == 40 && !LuminaServer.reports().isEmpty()) {
                    LuminaServer.reportAction(LuminaServer.reports().getFirst().id(), "claim");
                }
                // At 40 the first listed report is claimed if the list is not empty. The log and
                // shot happen here at 80.
                if (ticks < 80) return;
                LuminaClient.LOGGER.info("[devshots] Zgłoszenia: otwarte={} lista={}",
                        LuminaServer.reportsOpen(), LuminaServer.reports());
                shot(mc, "lumina-server-5-reports");
                // do podglądu regionów latamy w spectatorze
                mc.gui.setScreen(null);
                // Spectator mode plus a fixed position (-115, 150, 8) with yaw -90 and pitch 40
                // give the overhead view for the regions shot 80 ticks later.
                AdminActions.command("gamemode spectator");
                AdminActions.command("tp @s -115 150 8 -90 40");
                serverNext(ServerStep.SHOT_REGIONS);
            }
            case SHOT_REGIONS -> {
                if (ticks < 80) return;
                // Logs the preview setting, the drawn count, the regions permission, and each
                // region as id, a trailing * when inside, type and flags.
                LuminaClient.LOGGER.info("[devshots] Regiony: podgląd={} narysowane={} uprawnienie={} {}",
                        LuminaClient.config().regionsPreview, RegionsView.drawn,
                        LuminaServer.permissions().regions(),
                        LuminaServer.regions().stream().map(r -> r.id()
                                + (r.inside() ? "*" : "") + " " + r.type() + " " + r.flags()).toList());
                shot(mc, "lumina-server-6-regions");
                // pauza na żywym serwerze
                mc.gui.setScreen(new net.minecraft.client.gui.screens.PauseScreen(true));
                serverNext(ServerStep.SHOT_PAUSE);
            }
            case SHOT_PAUSE -> {
                if (ticks < 20) return;
                LuminaClient.LOGGER.info("[devshots] Menu pauzy: {}",
                        mc.gui.screen() == null ? null : mc.gui.screen().getClass().getSimpleName());
                shot(mc, "lumina-server-7-pause");
                // The pause screen closes before the demo command, so the window the server sends
                // back is the open screen when API_GUI logs and shoots it 40 ticks later.
                mc.gui.setScreen(null);
                // plugin odsyła okno demo — zrzucamy je w następnym kroku
                AdminActions.command("lumina demo");
                serverNext(ServerStep.API_GUI);
            }
            case API_GUI -> {
                if (ticks < 40) return;
                LuminaClient.LOGGER.info("[devshots] Okno z serwera: {}",
                        mc.gui.screen() == null ? null : mc.gui.screen().getClass().getSimpleName());
                shot(mc, "lumina-server-8-api-gui");
                // klik w oknie wysyłamy kodem
                ServerUi.sendAction("demo_shop", "vip", java.util.Map.of("code", "LUMINA10"), false);
                // The action is sent in code with a code field, standing in for a click in that
                // window. API_CLICK closes whatever screen is open 20 ticks later, and API_HUD
                // shoots 30 ticks after that.
                serverNext(ServerStep.API_CLICK);
            }
            case API_CLICK -> {
                if (ticks < 20) return;
                // onClose is only called when some screen is open; a null screen is skipped.
                if (mc.gui.screen() != null) mc.gui.screen().onClose();
                serverNext(ServerStep.API_HUD);
            }
            case API_HUD -> {
                if (ticks < 30) return;
                shot(mc, "lumina-server-9-api-hud");
                serverNext(ServerStep.QUIT);
            }
            case LP_RANKS -> {
                // The ranks screen opens on the first pass. At 30 the state is logged and a "vip"
                // rank is added for "7d", and LP_GIVE logs the result 30 ticks later.
                if (ticks == 1) mc.gui.setScreen(
                        new RanksScreen(mc.player.getUUID(), mc.player.getName().getString(), null));
                if (ticks < 30) return;
                LuminaClient.LOGGER.info("[devshots] LP: uprawnienia={} rangi={} gracz={}",
                        LuminaServer.adminPerms(), LuckPermsData.groups(),
                        LuckPermsData.user(mc.player.getUUID()));
                // The last argument is passed empty; the outcome is read back through
                // LuminaServer.lastResult in LP_GIVE.
                LuckPermsData.userAction(mc.player.getUUID(), "add", "vip", "7d", "");
                serverNext(ServerStep.LP_GIVE);
            }
            case LP_GIVE -> {
                if (ticks < 30) return;
                LuminaClient.LOGGER.info("[devshots] LP po nadaniu: {} wynik={}",
                        LuckPermsData.user(mc.player.getUUID()), LuminaServer.lastResult());
                shot(mc, "lumina-server-10-ranks");
                mc.gui.setScreen(new LuckPermsScreen(null));
                serverNext(ServerStep.LP_PANEL);
            }
            case LP_PANEL -> {
                // uprawnienie dla rangi vip, potem wybór rangi w edytorze
                if (ticks == 20) LuckPermsData.groupAction("vip", "perm_add",
                        "essentials.fly", true, "", "", 0);
                // The "vip" permission is added at 20. At 40 "vip" is selected, but only if the
                // editor opened in LP_GIVE is still the open screen.
                if (ticks < 40) return;
                if (mc.gui.screen() instanceof LuckPermsScreen s) s.select("vip");
                serverNext(ServerStep.LP_SHOT);
            }
            case LP_SHOT -> {
                if (ticks < 30) return;
                LuminaClient.LOGGER.info("[devshots] LP ranga vip: {}", LuckPermsData.group("vip"));
                shot(mc, "lumina-server-11-luckperms");
                // awans po ścieżce staff
                LuckPermsData.track(mc.player.getUUID(), "staff", "promote");
                // Promotion along the "staff" track has just been requested. The ranks screen
                // opened here is shot in LP_TRACK 40 ticks later.
                mc.gui.setScreen(new RanksScreen(mc.player.getUUID(), mc.player.getName().getString(), null));
                serverNext(ServerStep.LP_TRACK);
            }
            case LP_TRACK -> {
                if (ticks < 40) return;
                LuminaClient.LOGGER.info("[devshots] LP awans: {} wynik={} ścieżki={}",
                        LuckPermsData.user(mc.player.getUUID()), LuminaServer.lastResult(),
                        LuckPermsData.tracks());
                shot(mc, "lumina-server-14-tracks");
                // edytor rang z wybraną rangą vip
                var screen = new LuckPermsScreen(null);
                // select is called right after setScreen, so it acts on the editor just shown. At
                // LP_MEMBERS tick 20 its member list is toggled.
                mc.gui.setScreen(screen);
                screen.select("vip");
                serverNext(ServerStep.LP_MEMBERS);
            }
            case LP_MEMBERS -> {
                // pokazujemy graczy wybranej rangi
                if (ticks == 20 && mc.gui.screen()
                        instanceof dev.lumina.client.screen.LuckPermsScreen s) s.toggleMembers();
                // group("vip") may be null; the log then prints null instead of member names.
                if (ticks < 40) return;
                LuminaClient.LOGGER.info("[devshots] LP gracze vip: {}",
                        LuckPermsData.group("vip") == null ? null : LuckPermsData.group("vip").memberNames());
                shot(mc, "lumina-server-15-members");
                serverNext(ServerStep.QUIT);
            }
            case LAG_SETUP -> {
                // creative + forceload + "zoo" na odległym chunku
                if (ticks == 1) {
                    // One-time lag scene: the chunk holding (400, 400) is force-loaded, with 40
                    // chickens without AI and 30 single-cobblestone item entities. Age -32768 on
                    // an item entity keeps it from despawning. The lag screen opens at tick 60.
                    AdminActions.command("gamemode creative");
                    AdminActions.command("forceload add 400 400");
                    for (int i = 0; i < 40; i++) AdminActions.command(
                            "summon chicken 400 100 400 {NoAI:1b}");
                    for (int i = 0; i < 30; i++) AdminActions.command(
                            "summon item 401 100 401 {Item:{id:\"minecraft:cobblestone\",count:1},Age:-32768}");
                }
                if (ticks < 60) return;
                mc.gui.setScreen(new dev.lumina.client.screen.LagScreen(null));
                serverNext(ServerStep.LAG_SCAN);
            }
            case LAG_SCAN -> {
                // czekamy na raport, najdłużej do 300 ticków
                var r = LagData.report();
                // Waits at least 40 ticks, then until a report exists or tick 300. Example: a
                // report at 120 proceeds at 120. With no report, the step proceeds at 300 with r
                // null, logs null and skips the cleanup.
                if (ticks < 40 || r == null && ticks < 300) return;
                LuminaClient.LOGGER.info("[devshots] Lagi: {}", r == null ? null
                        : r.chunks().stream().limit(3).toList() + " typy=" + r.types().stream().limit(4).toList());
                shot(mc, "lumina-server-12-lag");
                // Cleanup and teleport both use the first chunk in the report's list order.
                if (r != null && !r.chunks().isEmpty()) {
                    LagData.clearItems(r.chunks().getFirst());
                    LagData.teleport(r.chunks().getFirst());
                }
                serverNext(ServerStep.LAG_CLEAR);
            }
            case LAG_CLEAR -> {
                if (ticks < 40) return;
                LuminaClient.LOGGER.info("[devshots] Po czyszczeniu: {} wynik={} pozycja={}",
                        LagData.report() == null ? null : LagData.report().chunks().stream().limit(2).toList(),
                        LuminaServer.lastResult(), mc.player.blockPosition());
                shot(mc, "lumina-server-13-lag-after");
                // sprzątamy chunk z forceloadu
                AdminActions.command("forceload remove 400 400");
                serverNext(ServerStep.QUIT);
            }
            case TOOLS_START -> {
                // przygotowanie stanu pod narzędzia: więzienie, dom, kasa na bilans
                if (ticks == 1) {
                    // Set up on the first pass: creative mode, a jail, a home and a balance.
                    // ToolsData.request runs at 40, and TOOLS_INFO reads the answer 30 ticks
                    // later.
                    for (String c : new String[] {
                            "gamemode creative", "setjail testjail",
                            "sethome dom", "eco give LuminaDev 250"}) {
                        AdminActions.command(c);
                    }
                }
                if (ticks < 40) return;
                // Asks for this player's tool info; TOOLS_INFO logs ToolsData.info 30 ticks later.
                ToolsData.request(mc.player.getUUID());
                serverNext(ServerStep.TOOLS_INFO);
            }
            case TOOLS_INFO -> {
                if (ticks < 30) return;
                LuminaClient.LOGGER.info("[devshots] Narzędzia: plugin={} uprawnienia={} info={}",
                        ToolsData.plugin(), LuminaServer.adminPerms(), ToolsData.info(mc.player.getUUID()));
                mc.gui.setScreen(
                        new PlayerToolsScreen(mc.player.getUUID(), mc.player.getName().getString(), null));
                // fly i money_give (+50) na sobie
                ToolsData.action(mc.player.getUUID(), "fly", "", "");
                // Fly and a 50-unit money grant target this player. TOOLS_SHOT logs the info again
                // and shoots 50 ticks later.
                ToolsData.action(mc.player.getUUID(), "money_give", "50", "");
                serverNext(ServerStep.TOOLS_SHOT);
            }
            case TOOLS_SHOT -> {
                if (ticks < 50) return;
                LuminaClient.LOGGER.info("[devshots] Po akcjach: {} wynik={}",
                        ToolsData.info(mc.player.getUUID()), LuminaServer.lastResult());
                shot(mc, "lumina-server-16-essentials");
                mc.gui.setScreen(null);
                // cykl wyciszenia przez Essentials
                LuminaServer.action("mute", mc.player.getUUID(), "Test mute", "5m");
                // The mute just sent is logged at tick 30 of TOOLS_MUTE, the unmute is sent then,
                // and its result is logged at 60 before moving on to CP_PLACE.
                serverNext(ServerStep.TOOLS_MUTE);
            }
            case TOOLS_MUTE -> {
                // The unmute is sent only on this tick, so it is issued once.
                if (ticks == 30) {
                    LuminaClient.LOGGER.info("[devshots] Mute przez Essentials: {}",
                            LuminaServer.lastResult());
                    LuminaServer.action("unmute", mc.player.getUUID(), "", null);
                }
                if (ticks < 60) return;
                LuminaClient.LOGGER.info("[devshots] Unmute: {}", LuminaServer.lastResult());
                serverNext(ServerStep.CP_PLACE);
            }
            case CP_PLACE -> {
                // platforma do testu CoreProtect: stawiamy blok i sprawdzamy jego historię
                if (ticks == 1) {
                    // Platform: a 5 by 5 smooth-stone floor at y 118 around the origin with air
                    // from 119 to 122 above it. The player is moved to (0, 120, 0) at pitch 60
                    // with eight gold blocks in the main hand.
                    AdminActions.command("tp @s 0 120 0 0 60");
                    AdminActions.command("fill -2 118 -2 2 118 2 minecraft:smooth_stone");
                    AdminActions.command("fill -2 119 -2 2 122 2 minecraft:air");
                    AdminActions.command("minecraft:item replace entity @s weapon.mainhand with minecraft:gold_block 8");
                }
                if (ticks == 40) {
                    // At 40 the client position is set on the platform and the item is used on the
                    // UP face of (0, 118, 2). The hit point is that block's centre raised by 0.5,
                    // which is (0.5, 119.0, 2.5) on its top face, so the block goes to (0, 119,
                    // 2), the spot CP_LOOK queries.
                    mc.player.setPos(0.5, 119.0, 0.5); // stoimy na platformie
                    var target = new BlockPos(0, 118, 2); // kratka przed nami
                    var hit = new BlockHitResult(
                            net.minecraft.world.phys.Vec3.atCenterOf(target)
                                    .add(0.0, 0.5, 0.0),
                            net.minecraft.core.Direction.UP, target, false);
                    InteractionResult result = mc.gameMode.useItemOn(
                            mc.player, InteractionHand.MAIN_HAND, hit);
                    LuminaClient.LOGGER.info("[devshots] CoreProtect: postawienie bloku: {}", result);
                }
                // At 140 the player looks at (0.5, 119.5, 2.5), the centre of the placed block.
                if (ticks < 140) return;
                // patrzymy na postawiony blok
                mc.player.lookAt(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES,
                        new net.minecraft.world.phys.Vec3(0.5, 119.5, 2.5));
                // Hands over to CP_LOOK, which looks up the block's history at (0, 119, 2).
                serverNext(ServerStep.CP_LOOK);
            }
            case CP_LOOK -> {
                var boxAim = new BlockPos(0, 119, 2);
                // The history is asked for on every multiple of 20 ticks (20, 40, 60, 80) with an
                // empty first argument. The value logged at 80 comes from the same call.
                if (ticks % 20 == 0) LagData.history("", boxAim);
                if (ticks < 80) return;
                LuminaClient.LOGGER.info("[devshots] CoreProtect: blok={} historia={} uprawnienia={}",
                        mc.level.getBlockState(boxAim), LagData.history("", boxAim),
                        LuminaServer.adminPerms().coreprotect());
                shot(mc, "lumina-server-17-coreprotect");
                // cofnięcie zmian gracza z ostatniej godziny
                LagData.rollback(mc.player.getUUID(), "1h", 30);
                // The rollback covers this player for "1h" with 30 as given. CP_ROLLBACK logs the
                // block state at (0, 119, 2) 100 ticks later, showing whether it changed.
                serverNext(ServerStep.CP_ROLLBACK);
            }
            case CP_ROLLBACK -> {
                // Waits 100 ticks before reading lastResult and the block state.
                if (ticks < 100) return;
                LuminaClient.LOGGER.info("[devshots] CoreProtect cofnięcie: {} blok po={}",
                        LuminaServer.lastResult(), mc.level.getBlockState(new BlockPos(0, 119, 2)));
                serverNext(ServerStep.QUIT);
            }
            case QUIT -> {
                // The 10-tick wait lets the log line and any last screenshot finish before stop.
                if (ticks < 10) return;
                LuminaClient.LOGGER.info("[devshots] Gotowe — zamykam grę");
                mc.stop();
            }
            default -> { }
        }
    }

    // każdy rodzaj ekranu ładowania zrzucamy tylko raz
    private static final java.util.Set<String> loadingShots = new java.util.HashSet<>();

    private static void tick(Minecraft mc) {
        ticks++;
        // loading variant: each loading screen type is shot only on first sight, because Set.add
        // returns false once its key is in loadingShots. The world check here runs before the
        // switch and sends WAIT_WORLD straight to QUIT, skipping that step's routing.
        if ("loading".equals(System.getProperty("lumina.devshots.only"))) {
            net.minecraft.client.gui.screens.Screen s = mc.gui.screen();
            if (s instanceof net.minecraft.client.gui.screens.LevelLoadingScreen && loadingShots.add("level"))
                shot(mc, "lumina-ui-loading-level");
            if (s instanceof net.minecraft.client.gui.screens.GenericMessageScreen && loadingShots.add("message"))
                shot(mc, "lumina-ui-loading-message");
            if (step == Step.WAIT_WORLD && mc.player != null && mc.level != null && mc.gui.screen() == null) {
                next(Step.QUIT); // świat wjechał — kończymy
                return;
            }
        }
        mc.options.pauseOnLostFocus = false;
        switch (step) {
            case WAIT_TITLE -> {
                String only = System.getProperty("lumina.devshots.only", "");
                // In WAIT_TITLE ticks has never been reset, so every tick number in these variants
                // counts from the first client tick.
                if (only.equals("loading")) {
                    // zrzut ekranu ładowania aplikacji, potem świat testowy
                    if (mc.gui.overlay() != null && !loadingShots.contains("start") && ticks > 10) {
                        loadingShots.add("start");
                        shot(mc, "lumina-ui-loading-start");
                    }
                    if (mc.gui.overlay() == null && mc.gui.screen() instanceof LuminaTitleScreen
                            && ticks > 60) next(Step.CREATE_WORLD);
                    return;
                } else if (only.equals("screens")) {
                    // Zrzuty ekranów światów, serwerów (z dodawaniem serwera) i opcji.
                    if (mc.gui.overlay() == null && ticks > 100) {
                        // screens timeline, run only without overlay and past tick 100. At 120 the
                        // world list opens and is shot at 170. At 180 the multiplayer list opens
                        // over a new TitleScreen parent and is shot at 260; at 270 the add dialog
                        // opens and is shot at 290. At 300 the options open and are shot at 330.
                        // Each category is shot 20 ticks after it is selected, and the run quits
                        // at 440.
                        net.minecraft.client.gui.screens.Screen current = mc.gui.screen();
                        switch (ticks) {
                            // current is the screen open on this tick, used as the parent of the world
                            // list.
                            case 120 -> mc.gui.setScreen(
                                    new net.minecraft.client.gui.screens.worldselection.SelectWorldScreen(current));
                            case 170 -> shot(mc, "lumina-ui-worlds");
                            case 180 -> mc.gui.setScreen(
                                    new net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen(
                                            new net.minecraft.client.gui.screens.TitleScreen()));
                            case 260 -> shot(mc, "lumina-ui-servers");
                            case 270 -> {
                                if (mc.gui.screen()
                                        instanceof dev.lumina.client.screen.ModernServersScreen s)
                                    s.testAddDialog();
                            }
                            case 290 -> shot(mc, "lumina-ui-servers-add");
                            case 300 -> mc.gui.setScreen(new net.minecraft.client.gui.screens.options.OptionsScreen(
                                    new net.minecraft.client.gui.screens.TitleScreen(), mc.options));
                            case 330 -> shot(mc, "lumina-ui-options-video");
                            case 340 -> {
                                if (mc.gui.screen()
                                        instanceof dev.lumina.client.screen.ModernOptionsScreen s)
                                    s.selectCategory("sound");
                            }
                            case 360 -> shot(mc, "lumina-ui-options-sound");
                            case 370 -> {
                                if (mc.gui.screen()
                                        instanceof dev.lumina.client.screen.ModernOptionsScreen s)
                                    s.selectCategory("keys");
                            }
                            case 390 -> shot(mc, "lumina-ui-options-keys");
                            case 400 -> {
                                if (mc.gui.screen()
                                        instanceof dev.lumina.client.screen.ModernOptionsScreen s)
                                    s.selectCategory("language");
                            }
                            case 420 -> shot(mc, "lumina-ui-options-language");
                            case 440 -> next(Step.QUIT);
                            default -> { }
                        }
                        // Every 40 ticks the open screen class is logged, so a step whose screen
                        // never appeared can be traced.
                        if (ticks % 40 == 0) LuminaClient.LOGGER.info("[devshots] Ekran: {}",
                                mc.gui.screen() == null ? null : mc.gui.screen().getClass().getSimpleName());
                    }
                    return;
                } else if (only.startsWith("click")) {
                    // Debug klikania: klik w przycisk ekranu tytułowego i log stanu okna i myszy
                    if (ticks % 20 == 0) LuminaClient.LOGGER.info("[devshots] Klik: ekran={} overlay={}",
                            mc.gui.screen() == null ? null : mc.gui.screen().getClass().getSimpleName(),
                            mc.gui.overlay());
                    // Any value starting with "click" enables this logging, but the synthetic
                    // click below runs only for exactly "click", on multiples of 40 past tick 100.
                    if (mc.gui.screen() instanceof LuminaTitleScreen && mc.gui.overlay() == null
                            && ticks > 100 && ticks % 40 == 0 && only.equals("click")) {
                        // gx is fixed at 167, and gy = max(44, height / 2 - 92) + 96 in GUI units.
                        // Example: a GUI height of 270 gives 135 - 92 = 43, raised to 44, so gy =
                        // 140.
                        var win = mc.getWindow();
                        // pozycja przycisku ekranu tytułowego we współrzędnych GUI
                        double gx = 167, gy = Math.max(44, win.getGuiScaledHeight() / 2 - 92)
                                + 82 + 14;
                        // Converts GUI units to window pixels by the ratio of window size to
                        // scaled size. Example: a 960-pixel-wide window with a GUI width of 480
                        // turns gx 167 into px 334.
                        double px = gx * win.getScreenWidth() / win.getGuiScaledWidth();
                        double py = gy * win.getScreenHeight() / win.getGuiScaledHeight();
                        // dwa ruchy z rzędu
                        mc.mouseHandler.onMove(win.handle(), px, py, 0, 0);
                        mc.mouseHandler.onMove(win.handle(), px, py, 0, 0);
                        var info = new net.minecraft.client.input.MouseButtonInfo(1, 0);
                        mc.mouseHandler.onButton(win.handle(), info, 1);
                        mc.mouseHandler.onButton(win.handle(), info, 0);
                        LuminaClient.LOGGER.info("[devshots] Klik w ({}, {}) -> ekran po: {}",
                                gx, gy, mc.gui.screen().getClass().getSimpleName());
                    }
                    // Every 20 ticks while a screen is open, the window size, GUI size, scale,
                    // mouse position, focus and grab state are logged.
                    if (ticks % 20 == 0 && mc.gui.screen() != null) {
                        LuminaClient.LOGGER.info("[devshots] Okno: {}x{} gui {}x{} skala {} mysz {} {} aktywne {} złapana {}",
                                mc.getWindow().getScreenWidth(), mc.getWindow().getScreenHeight(),
                                mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight(),
                                mc.getWindow().getGuiScale(),
                                mc.mouseHandler.getScaledXPos(mc.getWindow()), mc.mouseHandler.getScaledYPos(mc.getWindow()),
                                mc.isWindowActive(), mc.mouseHandler.isMouseGrabbed());
                    }
                    // The click variants have no other exit; they quit after 800 ticks.
                    if (ticks > 800) next(Step.QUIT);
                    return;
                }
                // Default path: waits for the title screen without overlay, then resets ticks so
                // the title shot waits 60 ticks from this point.
                if (mc.gui.screen() instanceof LuminaTitleScreen && mc.gui.overlay() == null) {
                    next(Step.SHOT_TITLE);
                }
            }
            case SHOT_TITLE -> {
                if (ticks < 60) return;
                shot(mc, "lumina-1-title");
                // The menu gets the title screen as parent, and SHOT_MENU opens the HUD editor
                // with the menu as parent.
                mc.gui.setScreen(new LuminaMenuScreen(mc.gui.screen()));
                next(Step.SHOT_MENU);
            }
            case SHOT_MENU -> {
                if (ticks < 30) return;
                shot(mc, "lumina-2-menu");
                mc.gui.setScreen(new HudEditorScreen(mc.gui.screen()));
                next(Step.SHOT_EDITOR);
            }
            case SHOT_EDITOR -> {
                if (ticks < 30) return;
                shot(mc, "lumina-3-editor");
                next(Step.CREATE_WORLD);
            }
            case CREATE_WORLD -> {
                // szybki świat testowy
                CreateWorldScreen.testWorld(mc, () -> { });
                // testWorld was given an empty callback, so WAIT_WORLD detects the loaded world by
                // polling instead.
                next(Step.WAIT_WORLD);
            }
            case WAIT_WORLD -> {
                // Loaded means a player and a level exist with no screen open. The route follows
                // the only property: "ui" goes to UI_HUD, "modern" to MODERN_PAUSE, and anything
                // else to SHOT_HUD.
                if (mc.player != null && mc.level != null && mc.gui.screen() == null) {
                    String only = System.getProperty("lumina.devshots.only");
                    next("ui".equals(only) ? Step.UI_HUD
                            : "modern".equals(only) ? Step.MODERN_PAUSE
                            : Step.SHOT_HUD);
                } else if (mc.gui.screen() != null && ticks % 40 == 0 && pressConfirm(mc.gui.screen())) {
                    LuminaClient.LOGGER.info("[devshots] Potwierdzono {}",
                            mc.gui.screen().getClass().getSimpleName());
                } else if (ticks % 100 == 0) {
                    net.minecraft.client.gui.screens.Screen s = mc.gui.screen();
                    LuminaClient.LOGGER.info("[devshots] Czekam na świat, ekran: {}",
                            s == null ? "brak" : s.getClass().getName());
                }
                // next resets ticks, so this timeout cannot fire on the same pass that routed
                // onward.
                if (ticks > 2400) next(Step.QUIT); // ~120 s — nie wieszamy runa
            }
            case SHOT_HUD -> {
                // Pitch 55 is set on the first pass, looking down; the shot waits until tick 100.
                if (ticks == 1) mc.player.setXRot(55); // patrz w dół
                if (ticks < 100) return;
                shot(mc, "lumina-4-hud");
                // obrót i krowa przed graczem do zrzutu encji
                AdminActions.command("tp @s ~ ~ ~ -45 25");
                AdminActions.command("summon minecraft:cow ~2 ~ ~2 {NoAI:1b}");
                next(Step.SHOT_ENTITY);
            }
            case SHOT_ENTITY -> {
                if (ticks < 40) return;
                shot(mc, "lumina-5-entity");
                // WorldEdit: zaznaczenie obok gracza
                BlockPos p = mc.player.blockPosition();
                AdminActions.command("kill @e[type=minecraft:cow]");
                AdminActions.command("tp @s ~ ~ ~ -45 20");
                // The selection corners are offset (4, 0, 4) and (10, 3, 10) from the player.
                // Example: a player at (0, 64, 0) gives "/pos1 4,64,4" and "/pos2 10,67,10". The
                // cow is killed first, so it is not left in the next shots.
                AdminActions.command("/pos1 " + (p.getX() + 4) + "," + p.getY() + "," + (p.getZ() + 4));
                AdminActions.command("/pos2 " + (p.getX() + 10) + "," + (p.getY() + 3) + "," + (p.getZ() + 10));
                next(Step.SHOT_WORLDEDIT);
            }
            case SHOT_WORLDEDIT -> {
                if (ticks < 40) return;
                shot(mc, "lumina-5b-worldedit");
                // rudy pod ziemią przed graczem do zrzutu X-raya
                BlockPos p = mc.player.blockPosition();
                // The eight blocks go on a diagonal at (x + 2 + i, y - 2 - i % 2, z + 2 + i), with
                // odd indices one block lower. Example: i = 3 (redstone_ore) lands at (x + 5, y -
                // 3, z + 5). The ruler runs between p + (-2, -1, 3) and p + (5, -1, 9).
                String[] ores = {"diamond_ore", "gold_ore", "emerald_ore", "redstone_ore",
                        "lapis_ore", "iron_ore", "ancient_debris", "spawner"};
                for (int i = 0; i < ores.length; i++) {
                    AdminActions.command("setblock " + (p.getX() + 2 + i) + " " + (p.getY() - 2 - i % 2)
                            + " " + (p.getZ() + 2 + i) + " minecraft:" + ores[i]);
                }
                // linijka: dwa punkty na ziemi przed graczem
                dev.lumina.client.build.Ruler.set(p.offset(-2, -1, 3), p.offset(5, -1, 9));
                // patrzymy w dół na rudy
                AdminActions.command("tp @s ~ ~ ~ -45 50");
                next(Step.SHOT_BUILD);
            }
            case SHOT_BUILD -> {
                // X-ray turns on at 20, is shot at 60 and is turned off in the same pass before
                // freecam starts.
                if (ticks == 20) Xray.toggle(mc);
                if (ticks < 60) return;
                shot(mc, "lumina-5e-xray-ruler");
                Xray.toggle(mc);
                // Freecam: lecimy w górę, patrzymy w dół na znacznik i linię pomiaru.
                Freecam.toggle(mc);
                // Turns the freecam view with (0, 300) and holds jump; SHOT_FREECAM releases jump
                // at tick 25 and shoots at 40.
                Freecam.turn(0, 300); // patrz w dół na ziemię i markery pod nami
                mc.options.keyJump.setDown(true);   // lot w górę
                next(Step.SHOT_FREECAM);
            }
            case SHOT_FREECAM -> {
                if (ticks == 25) mc.options.keyJump.setDown(false);
                if (ticks < 40) return;
                shot(mc, "lumina-5f-freecam");
                Freecam.toggle(mc);
                // Freecam is toggled off before the options screen opens with a null parent.
                mc.gui.setScreen(new net.minecraft.client.gui.screens.options.OptionsScreen(
                        null, mc.options));
                next(Step.SHOT_OPTIONS);
            }
            case SHOT_OPTIONS -> {
                // Opcje, potem strona wideo.
                if (ticks < 20) return;
                shot(mc, "lumina-5c-options");
                // Finds the video button by its translation key; if it is absent, pressButton logs
                // it and the video shot shows the options screen again.
                pressButton(mc.gui.screen(), "options.video");
                next(Step.SHOT_VIDEO);
            }
            case SHOT_VIDEO -> {
                // Wideo, potem przedmioty specjalne do ekwipunku i panel akcji admina.
                if (ticks < 30) return;
                shot(mc, "lumina-5d-video");
                mc.gui.setScreen(null);
                // One of each entry in SpecialItems.ITEMS is given before the admin actions screen
                // opens.
                for (String item : dev.lumina.client.admin.SpecialItems.ITEMS) {
                    AdminActions.command("give @s " + item + " 1");
                }
                mc.gui.setScreen(
                        new dev.lumina.client.screen.AdminActionsScreen());
                next(Step.SHOT_ACTIONS);
            }
            case SHOT_ACTIONS -> {
                if (ticks < 30) return;
                shot(mc, "lumina-6-actions");
                // The give screen gets the actions screen as parent. Its Specials tab is selected
                // only if that screen is still open when the shot is taken.
                mc.gui.setScreen(new dev.lumina.client.screen.GiveItemScreen(mc.gui.screen()));
                next(Step.SHOT_GIVE);
            }
            case SHOT_GIVE -> {
                // Panel dawania przedmiotów, potem zakładka Specjalne.
                if (ticks < 30) return;
                shot(mc, "lumina-7-give");
                if (mc.gui.screen()
                        instanceof dev.lumina.client.screen.GiveItemScreen give) {
                    // SHOT_SPECIAL shoots the tab 20 ticks after this selection.
                    give.selectSpecialTab();
                }
                next(Step.SHOT_SPECIAL);
            }
            case SHOT_SPECIAL -> {
                // Zakładka Specjalne; log wybranych pakietów zasobów.
                if (ticks < 20) return;
                shot(mc, "lumina-8-special");
                // Logs the selected resource pack ids and UiPack.active(), so the shots can be
                // matched to the active UI pack.
                LuminaClient.LOGGER.info("[devshots] Pakiety: {} (Lumina UI aktywny: {})",
                        mc.getResourcePackRepository().getSelectedIds(),
                        dev.lumina.client.pack.UiPack.active());
                mc.gui.setScreen(new net.minecraft.client.gui.screens.inventory.InventoryScreen(mc.player));
                next(Step.SHOT_INVENTORY);
            }
            case SHOT_INVENTORY -> {
                // Ekwipunek, potem skrzynia endu.
                if (ticks < 20) return;
                shot(mc, "lumina-9-inventory");
                var inv = mc.player.getInventory();
                // The ender chest screen is built on the client only: ChestMenu.threeRows(100,
                // inv) gives menu id 100 over a fresh 27-slot container beside the player's
                // inventory. The furnace screen and the tooltip chest use ids 101 and 102.
                mc.gui.setScreen(new net.minecraft.client.gui.screens.inventory.ContainerScreen(
                        net.minecraft.world.inventory.ChestMenu.threeRows(100, inv), inv,
                        net.minecraft.network.chat.Component.translatable("container.enderchest")));
                next(Step.SHOT_ENDERCHEST);
            }
            case SHOT_ENDERCHEST -> {
                // Skrzynia endu (siatka 3×9), potem piec.
                if (ticks < 20) return;
                shot(mc, "lumina-9b-enderchest");
                var inv = mc.player.getInventory();
                // Same client-only approach for the furnace, with a FurnaceMenu of id 101 over the
                // player's inventory.
                mc.gui.setScreen(new net.minecraft.client.gui.screens.inventory.FurnaceScreen(
                        new net.minecraft.world.inventory.FurnaceMenu(101, inv), inv,
                        net.minecraft.network.chat.Component.translatable("container.furnace")));
                next(Step.SHOT_FURNACE);
            }
            case SHOT_FURNACE -> {
                // Piec, potem scena z redstone.
                if (ticks < 20) return;
                shot(mc, "lumina-9c-furnace");
                // The furnace screen closes, then the redstone scene is built. Air clears x -14 to
                // 0, y 4 to 6, z 10 to 20 over a smooth-stone floor at y 3. Wire along z 12 from
                // the lever at x -12 passes a repeater at -7, and a piston at (-9, 4, 15) faces a
                // row of stone and obsidian. TNT fuses are 600, 420 and 300 ticks, longer than the
                // roughly 75 ticks left in the run.
                mc.gui.setScreen(null);
                // układ redstone: dźwignia, przewód, przekaźnik, tłok z kamieniem i TNT
                for (String c : new String[] {
                        "fill -14 4 10 0 6 20 air",
                        "fill -14 3 10 0 3 20 smooth_stone",
                        "fill -11 4 12 -3 4 12 redstone_wire",
                        "setblock -12 4 12 lever[face=floor,facing=east,powered=true]",
                        "setblock -7 4 12 repeater[facing=west,delay=3]",
                        "setblock -9 4 15 piston[facing=east]",
                        "fill -8 4 15 -5 4 15 stone",
                        "setblock -4 4 15 obsidian",
                        "summon tnt -12 4 18 {fuse:600}",
                        "summon tnt -10 4 19 {fuse:420}",
                        "summon tnt -2 4 18 {fuse:300}",
                        // twarzą do przewodu
                        "tp @s -6.5 4 8.5 facing -6.5 4.3 12.5"}) {
                    AdminActions.command(c);
                }
                next(Step.SHOT_REDSTONE);
            }
            case SHOT_REDSTONE -> {
                // celownik na przewód redstone
                if (ticks == 15) mc.player.lookAt(
                        net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES,
                        new net.minecraft.world.phys.Vec3(-6.5, 4.06, 12.5));
                // At 15 the aim is set onto the wire at (-6.5, 4.06, 12.5); at 30 the block under
                // the crosshair is logged and shot.
                if (ticks < 30) return;
                // Logs the block the crosshair hits, or null when it is not on a block.
                LuminaClient.LOGGER.info("[devshots] Redstone w celowniku: {}",
                        mc.hitResult instanceof BlockHitResult b
                                ? mc.level.getBlockState(b.getBlockPos()) : null);
                shot(mc, "lumina-10-redstone");
                // patrzymy na tłok
                AdminActions.command("tp @s -6.5 4 10.5 facing -8.5 4.5 15.5");
                next(Step.SHOT_PISTON);
            }
            case SHOT_PISTON -> {
                // The aim at (-8.5, 4.6, 15.5) is the piston block at (-9, 4, 15) seen from the
                // new position.
                if (ticks == 10) mc.player.lookAt(
                        net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES,
                        new net.minecraft.world.phys.Vec3(-8.5, 4.6, 15.5));
                if (ticks < 25) return;
                // Logs PistonModule.analyze for the aimed piston before the final shot of the
                // default run.
                LuminaClient.LOGGER.info("[devshots] Tłok: {}", dev.lumina.client.hud.modules.PistonModule.analyze(mc));
                shot(mc, "lumina-10b-piston");
                next(Step.QUIT);
            }
            case UI_HUD -> {
                // Stan do zrzutu HUD: obrażenia, głód, xp, zbroja, przedmioty.
                if (ticks == 1) {
                    // Setup on the first pass: survival, hunger at amplifier 255 for 3 seconds, 37
                    // levels and daytime. The damage that follows leaves health partly lost for
                    // the shot at 80.
                    for (String c : new String[] {
                            "gamemode survival",
                            "effect give @s minecraft:hunger 3 255",
                            "xp add @s 37 levels",
                            "minecraft:item replace entity @s armor.chest with minecraft:iron_chestplate",
                            "clear @s",
                            "give @s minecraft:diamond_sword",
                            "give @s minecraft:golden_apple 8",
                            "give @s minecraft:enchanted_book",
                            "time set day"}) AdminActions.command(c);
                    // zbroja jeszcze raz, bo clear ją zdjął
                    AdminActions.command("minecraft:item replace entity @s armor.chest with minecraft:iron_chestplate");
                    // The damage is sent last, after the armour is restored, and the shot is taken
                    // 79 ticks later.
                    AdminActions.command("damage @s 7 minecraft:generic");
                }
                if (ticks < 80) return;
                shot(mc, "lumina-11-ui-hud");
                // skrzynia pełna mieczy do zrzutu tooltipa
                var inv = mc.player.getInventory();
                // Puts diamond swords into inventory slots 9 to 35 on the client only, then opens
                // a chest screen with id 102 over a fresh 27-slot container. UI_TOOLTIP shoots it
                // 30 ticks later.
                for (int i = 0; i < 27; i++) {
                    inv.setItem(9 + i, new net.minecraft.world.item.ItemStack(
                            net.minecraft.world.item.Items.DIAMOND_SWORD));
                }
                // Titled as a chest; UI_TOOLTIP shoots it at tick 30 and then closes it before
                // QUIT.
                mc.gui.setScreen(new net.minecraft.client.gui.screens.inventory.ContainerScreen(
                        net.minecraft.world.inventory.ChestMenu.threeRows(102, inv), inv,
                        net.minecraft.network.chat.Component.translatable("container.chest")));
                next(Step.UI_TOOLTIP);
            }
            case UI_TOOLTIP -> {
                if (ticks < 30) return;
                shot(mc, "lumina-11b-ui-tooltip");
                mc.gui.setScreen(null);
                next(Step.QUIT);
            }
            case MODERN_PAUSE -> {
                // Menu pauzy po wczytaniu świata.
                if (ticks == 20) mc.gui.setScreen(new net.minecraft.client.gui.screens.PauseScreen(true));
                // The pause screen opened at 20 has 40 ticks to show before its class is logged
                // and it is shot.
                if (ticks < 60) return;
                LuminaClient.LOGGER.info("[devshots] Pauza: {}", mc.gui.screen() == null
                        ? null : mc.gui.screen().getClass().getSimpleName());
                shot(mc, "lumina-12-modern-pause");
                mc.gui.setScreen(null);
                next(Step.QUIT);
            }
            case QUIT -> {
                // 20 ticks pass before stop, so the last screenshot and log line can finish.
                if (ticks < 20) return;
                LuminaClient.LOGGER.info("[devshots] Gotowe — zamykam grę");
                mc.stop();
            }
            default -> { }
        }
    }

    /**
     * Translation keys of buttons that pressConfirm may press while waiting for the test world.
     */
    private static final java.util.Set<String> CONFIRM_KEYS = java.util.Set.of(
            "selectWorld.create", "gui.proceed", "gui.yes", "gui.continue");

    /** Naciska pierwszy znany przycisk potwierdzenia. */
    private static boolean pressConfirm(net.minecraft.client.gui.screens.Screen screen) {
        // Walks the screen's children in their own order and presses the first Button whose label
        // is a translatable component with a key from CONFIRM_KEYS; buttons with literal labels
        // never match. Returns true only when a button was pressed.
        for (net.minecraft.client.gui.components.events.GuiEventListener child : screen.children()) {
            if (child instanceof net.minecraft.client.gui.components.Button button
                    && button.getMessage().getContents() instanceof net.minecraft.network.chat.contents.TranslatableContents tc
                    && CONFIRM_KEYS.contains(tc.getKey())) {
                // The key event built with (40, 0, 0) is passed to onPress as given.
                button.onPress(new net.minecraft.client.input.KeyEvent(40, 0, 0));
                return true;
            }
        }
        return false;
    }

    private static void pressButton(net.minecraft.client.gui.screens.Screen screen, String key) {
        // A null screen is ignored. Otherwise the first button whose translation key equals key
        // exactly is pressed and the method returns.
        if (screen == null) return;
        for (net.minecraft.client.gui.components.events.GuiEventListener child : screen.children()) {
            if (child instanceof net.minecraft.client.gui.components.Button button
                    && button.getMessage().getContents() instanceof net.minecraft.network.chat.contents.TranslatableContents tc
                    && tc.getKey().equals(key)) {
                button.onPress(new net.minecraft.client.input.KeyEvent(40, 0, 0));
                return;
            }
        }
        // Reached only when no child matched, which includes a screen without buttons.
        LuminaClient.LOGGER.info("[devshots] Nie znaleziono przycisku {}", key);
    }

    private static void next(Step s) {
        // Starts the new step's count from zero, so its first pass sees ticks == 1.
        step = s;
        ticks = 0;
    }

    /** Zrzut do katalogu gry jako {@code <name>.png}. */
    private static void shot(Minecraft mc, String name) {
        // The file name is the given name with ".png" added, taken from the main render target
        // with 1 as the scale argument. The callback logs the message Screenshot reports for the
        // capture.
        Screenshot.grab(mc.gameDirectory, name + ".png", mc.gameRenderer.mainRenderTarget(),
                1, msg -> LuminaClient.LOGGER.info("[devshots] {}", msg.getString()));
    }
}
