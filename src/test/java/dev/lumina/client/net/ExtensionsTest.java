/*
 * These tests check the client side of the server plugin's message channel: LuckPerms groups and
 * ranks, player tools, the lag report, CoreProtect history, spectate, replay and server-defined
 * HUD cards and windows. Most tests join a server through run(), which first sends the welcome
 * message with the chosen admin permissions, then feed plugin payloads and clicks. sent() pulls
 * out the outgoing channel messages in order and frames() the drawn lines, so expected packets and
 * screen contents are compared as plain strings. The last three tests call the data classes'
 * handle methods directly, without starting the game.
 */
package dev.lumina.client.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

/** The Lumina plugin's extensions: LuckPerms, player tools, lag report, CoreProtect, spectate, replay, server UI. */
class ExtensionsTest {
    /**
     * Steve's uuid; sent() swaps it for S so expected messages stay short.
     */
    private static final String STEVE = "11111111-1111-1111-1111-111111111111";
    /**
     * Prefix of each printed line carrying a message the client sent on the plugin channel.
     */
    private static final String SEND = "-> lumina:main ";
    /** The player panel (key B) with Steve picked, then his only tool button. */
    private static final String PANEL_TOOL = String.join("\n", "key 5", "tick", recv("{'t':'players','players':[{'uuid':'"
            + STEVE + "','name':'Steve','ping':20,'world':'world','gamemode':'survival'}]}"), "tick", "click 90 80", "click 390 124", "tick");

    /**
     * Every run() call in a test shares this directory; each test here starts the game at most
     * once.
     */
    @TempDir
    Path dir;

    /** A payload from the plugin; single quotes stand for double ones. */
    private static String recv(String json) {
        // Turns single quotes into double ones, so {'t':'lag'} becomes {"t":"lag"}; an apostrophe
        // inside a text value would be changed too.
        return "recv lumina:main " + json.replace('\'', '"');
    }

    private static JsonObject json(String json) {
        // Same quote swap, then parses to an object; Gson throws if the text is not a JSON object.
        return JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject();
    }

    /** A key held down for one tick (the replay keys are read while down). */
    private static String press(int key) {
        // Three script lines, so the key stays down for exactly one tick.
        return "hold " + key + "\ntick\nrelease " + key;
    }

    /** Joins a server whose plugin grants the given admin permissions, then runs the lines. */
    private List<String> run(String admin, String... lines) throws Exception {
        // Every script starts with a window size, the join, channel registration and a welcome
        // whose admin object holds the given fragment; an empty fragment leaves the admin object
        // empty.
        return GameRun.run(dir, Stream.concat(Stream.of("size 640 360", "join play.example.net:25565", "channel lumina:main",
                recv("{'t':'welcome','v':'1.0','perms':{'admin':{" + admin + "}},'tools':'Essentials'}")), Stream.of(lines))
                .toArray(String[]::new));
    }

    /** What the client sent with the given message types, in order; Steve's uuid reads S, double quotes single. */
    private static List<String> sent(List<String> out, String... types) {
        // Because the type has to be followed by a closing quote, "lp_group" does not also match
        // "lp_groups". Messages keep their output order across all the given types.
        return out.stream().filter(l -> Stream.of(types).anyMatch(t -> l.startsWith(SEND + "{\"t\":\"" + t + "\"")))
                .map(l -> l.substring(SEND.length()).replace('"', '\'').replace(STEVE, "S")).toList();
    }

    /** The lines of each printed frame, in order, each text line also as its bare text. */
    private static List<List<String>> frames(List<String> out) {
        List<List<String>> frames = new ArrayList<>();
        boolean in = false;
        for (String l : out) {
            // The frame header starts a new list but is not added to it.
            if (l.startsWith("frame ")) frames.add(new ArrayList<>());
            else if (in && !l.equals("end frame")) frames.getLast().addAll(l.startsWith("text ") ? List.of(l, l.split(" ", 5)[4]) : List.of(l));
            in = l.startsWith("frame ") || in && !l.equals("end frame");
        }
        return frames;
    }

    private static void shows(List<String> frame, String... lines) {
        // Needs an exact line, either a whole draw line or the bare text that frames() added.
        for (String line : lines) assertTrue(frame.contains(line), () -> line + " not in " + frame);
    }

    @Test
    void luckPermsGroupsAreEditedAndOnlyConfirmedDeletesOfOtherGroupsGoOut() throws Exception {
        String vip = recv("{'t':'lp_group','name':'vip','weight':10,'prefix':'&6[VIP]','parents':['default'],'permissions':["
                + "{'node':'essentials.fly','value':true},{'node':'essentials.god','context':'world=nether'}],'permissionCount':2,'members':2}");
        // The script opens the LuckPerms tool from a menu, picks vip, and edits weight, prefix,
        // suffix, parents and a permission. It clicks delete twice, picks default and clicks
        // delete once, picks vip again and clicks delete, waits 70 ticks and clicks again, then
        // creates a group.
        List<String> out = run("'luckperms':true", "key 41", "tick 6", "click 525 205", "tick", recv("{'t':'lp_groups','groups':["
                        + "{'name':'default','manageable':true},{'name':'vip','weight':10,'prefix':'&6[VIP]','manageable':true}],'tracks':[]}"),
                "tick", "frame", "click 60 66", vip, "tick", "frame", "click 270 70", "key 42\nkey 42", "type 25", "click 300 70",
                "click 420 70", "key 42\n".repeat(7) + "type &b[VIP+]", "click 445 70", "click 560 70", "type &7*", "click 592 70",
                "click 240 90", "click 560 90", "type admin", "click 610 90", "click 300 330", "type essentials.home", "click 450 330",
                "click 540 330", "type 7d", "click 585 330", "click 610 131", "click 560 21", "tick", "frame", "click 560 21",
                "click 60 48", recv("{'t':'lp_group','name':'default','parents':[],'permissions':[],'members':5}"), "tick", "frame",
                "click 560 21", "click 60 66", vip, "tick", "click 560 21", "tick 70", "click 560 21", "tick",
                "click 60 330", "type Builders", "click 150 330");
        // The fourth placeholder is a raw fragment (for example 'value':false,) placed before
        // duration, because only perm_add carries it.
        String a = "{'t':'lp_group_action','name':'%s','action':'%s','node':'%s',%s'duration':'%s','text':'%s','number':%d}";
        // Only one delete goes out, for vip after two clicks. The default group's delete and the
        // second vip delete, clicked again after the 70-tick wait, send nothing. "Builders" is
        // sent lowercased as "builders".
        assertEquals(List.of("{'t':'lp_groups'}", "{'t':'lp_group','name':'vip'}", a.formatted("vip", "set_weight", "", "", "", "", 25),
                a.formatted("vip", "set_prefix", "", "", "", "&b[VIP+]", 0), a.formatted("vip", "set_suffix", "", "", "", "&7*", 0),
                a.formatted("vip", "parent_remove", "default", "", "", "", 0), a.formatted("vip", "parent_add", "admin", "", "", "", 0),
                a.formatted("vip", "perm_add", "essentials.home", "'value':false,", "7d", "", 0),
                a.formatted("vip", "perm_remove", "essentials.fly", "", "", "", 0), a.formatted("vip", "delete", "", "", "", "", 0),
                "{'t':'lp_group','name':'default'}", "{'t':'lp_group','name':'vip'}", a.formatted("builders", "create", "", "", "", "", 0)),
                sent(out, "lp_group", "lp_groups", "lp_group_action"));
        List<List<String>> f = frames(out);
        shows(f.get(0), "text 25 64 #FFFFAA00 [VIP] vip", "Groups (2)");
        // The permission with a context and no value is listed as false with its context; parents
        // show with a remove mark.
        shows(f.get(1), "2 members · 2 permissions", "essentials.god", "false · world=nether", "default  ×", "Delete group");
        shows(f.get(2), "Click to confirm");
        shows(f.get(3), "5 members · 0 permissions");
        // The default group gets neither a delete button nor a confirm prompt.
        assertFalse(f.get(3).stream().anyMatch(l -> l.startsWith("Delete") || l.startsWith("Click to")));
    }

    @Test
    void ranksScreenGrantsRemovesAndMovesAlongTracks() throws Exception {
        // The group list marks admin and owner as not manageable and gives two tracks. Steve holds
        // vip in one world context plus admin.
        List<String> out = run("'panel':true,'ranks':true", PANEL_TOOL, recv("{'t':'lp_groups','groups':["
                        + "{'name':'vip','weight':10,'prefix':'&6[VIP]','manageable':true},{'name':'mod','weight':40,'manageable':true},"
                        + "{'name':'admin','weight':100},{'name':'owner','weight':200}],"
                        + "'tracks':[{'name':'staff','groups':['mod','admin']},{'name':'donor','groups':['vip']}]}"),
                recv("{'t':'lp_user','uuid':'" + STEVE + "','primary':'vip','groups':[{'group':'vip','context':'world=survival'},"
                        + "{'group':'admin'}]}"), "tick", "frame", "click 280 77", "click 280 101", "click 400 76", "type 30d",
                "click 520 76", "type survival", "click 400 121", "click 400 141", "click 268 269", "click 298 287");
        // The remove carries empty duration and world. The add takes the typed 30d and survival.
        // Promote and demote go out for the track clicked.
        assertEquals(List.of("{'t':'lp_user','uuid':'S'}",
                "{'t':'lp_user_action','uuid':'S','action':'remove','group':'vip','duration':'','world':''}",
                "{'t':'lp_user_action','uuid':'S','action':'add','group':'mod','duration':'30d','world':'survival'}",
                "{'t':'lp_track','uuid':'S','track':'staff','action':'promote'}", "{'t':'lp_track','uuid':'S','track':'donor','action':'demote'}"),
                sent(out, "lp_user", "lp_user_action", "lp_track"));
        // A group that cannot be managed is shown as locked with its weight; the staff track is
        // shown as mod → admin.
        shows(frames(out).getLast(), "Ranks of Steve", "text 66 73 #FFFFAA00 [VIP] vip", "permanent · world=survival · primary",
                "mod → admin", "locked, weight 100", "w 10");
    }

    @Test
    void ranksScreenTakesClicksOnDrawnRowsOnlyAndNoneOnceRanksAreWithdrawn() throws Exception {
        // Twelve groups named g0 to g11, more than the list has room for.
        String groups = IntStream.range(0, 12).mapToObj(i -> "{'name':'g" + i + "','manageable':true}").collect(Collectors.joining(","));
        // Two clicks below the drawn rows, then a new welcome that keeps panel but drops ranks,
        // then a row click and a remove click.
        List<String> out = run("'panel':true,'ranks':true", PANEL_TOOL, recv("{'t':'lp_groups','groups':[" + groups + "],'tracks':[]}"),
                recv("{'t':'lp_user','uuid':'" + STEVE + "','groups':[{'group':'g0'}]}"), "tick", "click 400 285", "click 400 300",
                recv("{'t':'welcome','v':'1.0','perms':{'admin':{'panel':true}}}"), "tick", "click 400 100", "click 280 77");
        // 10 of the 12 groups fit: the last one drawn is granted, the strip below it grants nothing; without ranks no row
        // or remove button sends anything.
        assertEquals(List.of("{'t':'lp_user_action','uuid':'S','action':'add','group':'g9','duration':'','world':''}"),
                sent(out, "lp_user_action"));
    }

    @Test
    void playerToolsShowTheTargetAndSendEachAction() throws Exception {
        // The object is left open so one script can close it with "}" and another can add a jail
        // field first.
        String info = "{'t':'extra_info','uuid':'" + STEVE + "','nick':'&aStevie','afk':true,'fly':true,'balance':'$1,250.00','homes':["
                + "{'name':'base','world':'world','x':100,'y':64,'z':-20},{'name':'farm','world':'world','x':300,'y':70,'z':40}],"
                + "'jails':['spawnjail','deepjail']";
        List<String> out = run("'panel':true,'extras':true,'jail':true,'economy':true,'homes':true", PANEL_TOOL, recv(info + "}"),
                "tick", "frame", "click 70 163", "click 130 163", "click 180 163", "click 240 163", "click 100 185", "type &bSteve",
                "click 220 185", "click 90 225", "type 500", "click 150 225", "click 205 225", "click 258 225", "click 540 70",
                "click 400 70", "type 10m", "click 330 89", recv(info + ",'jail':'spawnjail'}"), "tick", "frame", "click 540 70",
                "click 350 177");
        // Every tool action shares this shape; value and time are empty when unused.
        String e = "{'t':'extra','target':'S','action':'%s','value':'%s','time':'%s'}";
        // The typed 500 is reused for give, take and set. The jail sends the typed 10m. After the
        // jail field arrives, the same button sends unjail.
        assertEquals(List.of("{'t':'extra_info','target':'S'}", e.formatted("heal", "", ""), e.formatted("feed", "", ""),
                e.formatted("fly", "", ""), e.formatted("god", "", ""), e.formatted("nick", "&bSteve", ""),
                e.formatted("money_give", "500", ""), e.formatted("money_take", "500", ""), e.formatted("money_set", "500", ""),
                e.formatted("jail", "spawnjail", "10m"), e.formatted("unjail", "", ""), e.formatted("home", "farm", "")),
                sent(out, "extra_info", "extra"));
        List<List<String>> f = frames(out);
        // The nick's colour code is not printed as text; the name is drawn in a colour instead.
        shows(f.get(0), "text 257 60 #FF55FF55 Stevie", "$1,250.00", "base", "world  300 70 40", "spawnjail", "deepjail");
        // Once the info names a jail, that jail is shown in red.
        shows(f.get(1), "text 242 82 #FFF87171 spawnjail");
    }

    @Test
    void lagReportListsChunksWithTeleportAndClear() throws Exception {
        List<String> out = run("'lag':true", "key 41", "tick 6", "click 525 205", "tick", recv("{'t':'lag','tps':17.4,'mspt':57.2,"
                        + "'worlds':[{'name':'world','chunks':812,'entities':2310,'tiles':540,'players':12}],"
                        + "'types':[{'type':'item','count':900},{'type':'zombie','count':300}],'chunks':["
                        + "{'world':'world','cx':3,'cz':-1,'entities':412,'tiles':30,'hoppers':55,'top':'item ×380'},"
                        + "{'world':'world_nether','cx':-10,'cz':7,'entities':90,'tiles':12,'hoppers':2,'top':''}]}"),
                "tick", "frame", "click 537 58", "click 585 82", "click 537 70", "click 580 21", recv("{'t':'lag','cooldown':true}"),
                recv("{'t':'action_result','ok':true,'message':'Removed 380 items'}"), "tick", "frame");
        // Only the first row's TP and the second row's Clear send anything; the last click asks
        // for the report again.
        assertEquals(List.of("{'t':'lag'}", "{'t':'lag_tp','world':'world','cx':3,'cz':-1}",
                "{'t':'lag_clear','world':'world_nether','cx':-10,'cz':7}", "{'t':'lag'}"), sent(out, "lag", "lag_tp", "lag_clear"));
        List<List<String>> f = frames(out);
        // The cooldown answer leaves the report unchanged, so both frames have to show the same
        // lines.
        for (List<String> frame : f) // a cooldown answer keeps the report
            shows(frame, "17.4 TPS · 57.2 ms", "812 chunks · 2310 entities · 540 block entities · 12 players", "zombie",
                    "text 211 52 #FFF87171 #1  world  56, -8", "412 entities · 30 block entities · 55 hoppers  ·  item ×380",
                    "text 211 76 #FFFACC15 #2  world_nether  -152, 120", "TP", "Clear");
        // The action result is shown as a green status line.
        shows(f.get(1), "text 16 336 #FF4ADE80 Removed 380 items");
    }

    @Test
    void lagReportTakesClicksOnDrawnRowsOnly() throws Exception {
        // Fourteen chunk rows, three more than the report can draw.
        String chunks = IntStream.range(0, 14).mapToObj(i -> "{'world':'w','cx':" + i + ",'cz':0}").collect(Collectors.joining(","));
        List<String> out = run("'lag':true", "key 41", "tick 6", "click 525 205", "tick",
                recv("{'t':'lag','tps':20,'mspt':3,'worlds':[],'types':[],'chunks':[" + chunks + "]}"), "tick",
                "click 537 295", "click 537 319");
        // 11 of the 14 rows fit: the last one drawn takes its click, the space below it none.
        assertEquals(List.of("{'t':'lag_tp','world':'w','cx':10,'cz':0}"), sent(out, "lag_tp"));
    }

    @Test
    void coreProtectHistoryOnTheTargetCardAndRollbackAfterTwoClicks() throws Exception {
        // Block 4 64 2 is looked at, answered and left. Block 5 64 2 is looked at and answered
        // with no entries. After 105 ticks block 4 64 2 is looked at again. Then the panel's
        // rollback needs two clicks, once the time and radius are typed.
        List<String> out = run("'panel':true,'coreprotect':true", "block 4 64 2 minecraft:oak_planks", "target block 4 64 2",
                "tick 2", "frame", recv("{'t':'co_block','x':4,'y':64,'z':2,'entries':[{'player':'Griefer','action':0,'ago':125},"
                        + "{'player':'Steve','action':1,'ago':7200,'rolledBack':true},{'player':'Alex','action':2,'ago':30}]}"),
                "tick", "frame", "tick 100", "block 5 64 2 minecraft:stone", "target block 5 64 2", "tick",
                recv("{'t':'co_block','x':5,'y':64,'z':2,'entries':[]}"), "tick", "frame", "target block 4 64 2", "tick 105",
                PANEL_TOOL, "click 320 232", "tick", "frame", "tick 85", "click 270 165", "key 42\nkey 42", "type 3d",
                "click 420 165", "key 42\nkey 42", "type 20", "click 320 232", "tick 20", "click 320 232");
        // Block 4 64 2 is asked again only once 10 s have passed.
        assertEquals(List.of("{'t':'co_block','world':'','x':4,'y':64,'z':2}", "{'t':'co_block','world':'','x':5,'y':64,'z':2}",
                "{'t':'co_block','world':'','x':4,'y':64,'z':2}", "{'t':'co_rollback','target':'S','time':'3d','radius':20}"),
                sent(out, "co_block", "co_rollback"));
        List<List<String>> f = frames(out);
        // The card shows "…" until the answer arrives.
        shows(f.get(0), "Oak Planks", "CoreProtect", "…");
        // Ages are shortened: 125 s shows as 2 min, 7200 s as 2 h, 30 s as 30 s. A rolled-back
        // entry is marked with ↺.
        shows(f.get(1), "Broke", "text 300 58 #FFF87171 Griefer · 2 min ago", "Placed", "Steve · 2 h ago ↺", "Used", "Alex · 30 s ago");
        shows(f.get(2), "Stone", "CoreProtect", "no changes");
        shows(f.get(3), "Click again to roll back Steve");
    }

    @Test
    void spectateCardShowsTheWatchedPlayerUntilSpectateEnds() throws Exception {
        List<String> out = run("'panel':true,'spectate':true", PANEL_TOOL, recv("{'t':'spectate','active':true,'name':'Steve',"
                        + "'health':13.5,'maxHealth':20,'food':17,'armor':12,'level':30,'ping':45,'gamemode':'creative','world':'world',"
                        + "'x':100,'y':64,'z':-20,'selected':1,'hotbar':[{'id':'minecraft:diamond_sword'},"
                        + "{'id':'minecraft:cobblestone','count':48},{'id':'nope:thing'}],'offhand':{'id':'minecraft:shield'}}"),
                "tick", "frame", recv("{'t':'spectate','active':false}"), "tick", "frame");
        // Choosing spectate sends one action with an empty reason.
        assertEquals(List.of("{'t':'action','action':'spectate','target':'S','reason':''}"), sent(out, "action"));
        // The line right after the sent action is "screen none", so the panel closes as the
        // request goes out.
        assertEquals("screen none", out.get(out.indexOf(out.stream().filter(l -> l.startsWith(SEND + "{\"t\":\"action")).findFirst().get()) + 1));
        List<List<String>> f = frames(out);
        shows(f.get(0), "Watching", "text 442 140 #FFF4F4F8 Steve", "Creative", "Health 13.5 / 20", "Food 17 / 20",
                "Armor 12 · Level 30", "45 ms", "world · 100 64 -20", "item minecraft:diamond_sword x1 443 201",
                "item minecraft:cobblestone x48 461 201", "item minecraft:shield x1 609 201");
        // Three items at y 201: sword, cobblestone and the offhand shield; the unknown id is not
        // drawn.
        assertEquals(3, f.get(0).stream().filter(l -> l.startsWith("item ") && l.endsWith(" 201")).count());
        assertFalse(f.get(1).contains("Watching"));
    }

    @Test
    void replayPlaysOnTheTimelineAndInTheWorldAndItsKeysWorkWithNoScreenOpen() throws Exception {
        // Steve's frames put him at x 0 on tick 0 and x 10 on tick 100; the hit on Alex is at tick
        // 40 and the recording is 200 ticks long.
        List<String> out = run("'replay':true", "tick", recv("{'t':'replay','target':'" + STEVE + "','name':'Steve','world':'world',"
                        + "'length':200,'players':[{'uuid':'" + STEVE + "','name':'Steve','frames':[[0,1,0,64,0,0,0,0,20],"
                        + "[100,1,10,64,0,90,0,1,18],[200,1,20,64,0,180,0,0,12]]},{'uuid':'22222222-2222-2222-2222-222222222222',"
                        + "'name':'Alex','frames':[[0,1,5,64,5,0,0,0,20],[200,1,5,64,25,0,0,16,20]]}],'events':[{'t':40,'type':'hit',"
                        + "'player':'Steve','victim':'Alex','from':[2,65.5,0],'to':[5,65.5,2],'distance':3.6,'damage':4.5},"
                        + "{'t':60,'type':'break','player':'Alex','block':'minecraft:stone','pos':[6,64,6]}]}"),
                "tick 50", "frame", press(81), "tick", "frame", press(80), press(82), "tick", "frame", press(81), "tick 10", "frame",
                "key 41", press(79), "tick", "key 41", "tick", press(79), "tick", "frame", press(42), "tick", "frame");
        List<List<String>> f = frames(out);
        // At tick 50 Steve is halfway between x 0 and x 10, so his label and box sit at x 5. The
        // event time is (40 − 200) / 20 = −8.0 s.
        shows(f.get(0), "Replay: Steve", "gizmo text 5 66.25 0 #FFA78BFA 0.4 Steve  20❤ on-top",
                "gizmo cuboid 4.7 64 -0.3 5.3 65.8 0.3 stroke #FFA78BFA 2.5 fill #00000000 on-top",
                "gizmo line 2 65.5 0 5 65.5 2 #FFF87171 3 on-top", "-8.0 s  Steve hit Alex · 3.60 m · 4.5 damage");
        // Cursor 50 paused, back 20 at 2×, played 11 ticks, a seek ignored under the pause menu, then one taken: 80 + 2.
        List<String> times = List.of("-7.5 s · 1×", "-7.5 s · 1× · paused", "-8.5 s · 2× · paused", "-7.4 s · 2×", "-5.9 s · 2×");
        // Each label is (cursor − 200) / 20: cursor 50 gives −7.5, 30 gives −8.5, 30 + 11 × 2 = 52
        // gives −7.4, and 82 gives −5.9.
        for (int i = 0; i < times.size(); i++) shows(f.get(i), times.get(i));
        // After the last key press, neither the replay bar nor any gizmo is drawn.
        assertFalse(f.get(5).contains("Replay: Steve") || f.get(5).stream().anyMatch(l -> l.startsWith("gizmo")));
    }

    @Test
    void serverDrivenHudCardsWindowsAndToasts() throws Exception {
        // The window includes a component type "mystery"; the test expects it to be ignored with
        // no error printed.
        String gui = recv("{'t':'gui_open','gui':{'id':'shop','title':'Shop','subtitle':'Spend your coins','width':260,'components':["
                + "{'type':'header','text':'ITEMS'},{'type':'text','text':'Pick an item.'},{'type':'separator'},"
                + "{'type':'bar','value':0.25,'color':'#FACC15','text':'Coins 250/1000'},"
                + "{'type':'item','item':'minecraft:diamond_sword','text':'Diamond Sword'},"
                + "{'type':'input','id':'qty','placeholder':'Quantity','value':'1','max':3},{'type':'input','id':'note','placeholder':'Note'},"
                + "{'type':'row','items':[{'id':'buy','label':'Buy','style':'primary'},{'id':'sell','label':'Sell','close':true}]},"
                + "{'type':'button','id':'help','label':'Help'},{'type':'mystery'}]}}");
        // An empty admin fragment. Three HUD cards are set, two at the same spot and one with an
        // anchor name that is not known, plus a message type with no handler.
        List<String> out = run("", recv("{'t':'hud_set','hud':{'id':'koth','anchor':'top_left','x':4,'y':140,'title':'KOTH',"
                        + "'subtitle':'Hill A','icon':'minecraft:diamond_sword','chip':'LIVE','bar':{'value':0.6,'color':'#22C55E'},"
                        + "'rows':[{'label':'Leader','value':'Steve','color':'#FACC15'}]}}"),
                recv("{'t':'hud_set','hud':{'id':'bounty','anchor':'nowhere','x':4,'y':150,'title':'Bounty'}}"),
                recv("{'t':'hud_set','hud':{'id':'second','anchor':'top_left','x':4,'y':140,'title':'Second'}}"),
                recv("{'t':'no_such_type'}"), "tick", "frame", recv("{'t':'hud_remove','id':'koth'}"), "tick", "frame",
                recv("{'t':'hud_clear'}"), "tick", "frame", recv("{'t':'toast','title':'Event','text':'KOTH starts soon'}"),
                gui, "tick", "frame", "click 300 191", "key 42", "type 12345", "click 300 215", "type gift", "click 260 239",
                "click 320 263", "key 41", "tick", gui, "tick", recv("{'t':'gui_close','id':'other'}"), "tick", "frame",
                recv("{'t':'gui_close','id':'shop'}"), "tick", gui, "tick", "click 380 239", "tick");
        // Every button press sends all inputs by id; close is only added for a button that asked
        // for it.
        String act = "{'t':'gui_action','gui':'shop','button':'%s','inputs':{'qty':'%s','note':'%s'}%s}";
        // With max 3, the typed 12345 is kept as 123. Closing by key sends gui_closed. Reopening
        // resets the inputs to "1" and empty.
        assertEquals(List.of(act.formatted("buy", "123", "gift", ""), act.formatted("help", "123", "gift", ""),
                "{'t':'gui_closed','gui':'shop'}", act.formatted("sell", "1", "", ",'close':true")), sent(out, "gui_action", "gui_closed"));
        // The first two screen lines, from joining, are skipped. A gui_close for another id leaves
        // the shop open, so it stays open until the matching close.
        assertEquals(List.of("screen ServerGuiScreen", "screen none", "screen ServerGuiScreen", "screen none", "screen ServerGuiScreen",
                "screen none"), out.stream().filter(l -> l.startsWith("screen ")).skip(2).toList());
        assertTrue(out.contains("toast Event | KOTH starts soon") && out.stream().noneMatch(l -> l.startsWith("error")), out::toString);
        List<List<String>> f = frames(out);
        // The second card at the same spot is stacked below the first: 140 + 58 + 4 = 202. The
        // unknown anchor puts Bounty at the right-hand side.
        shows(f.get(0), "sprite lumina:panel_s 4 140 112 58 #B80B0B12", "item minecraft:diamond_sword x1 11 147", "KOTH", "Hill A",
                "LIVE", "Leader", "text 79 183 #FFFACC15 Steve", "sprite lumina:panel_s 4 202 110 37 #B80B0B12", "Second",
                "sprite lumina:panel_s 526 150 110 37 #B80B0B12", "Bounty");
        // With koth removed, the second card moves up to y 140.
        shows(f.get(1), "sprite lumina:panel_s 4 140 110 37 #B80B0B12", "Second", "Bounty");
        assertFalse(f.get(1).contains("KOTH") || f.get(2).contains("Second") || f.get(2).contains("Bounty"));
        shows(f.get(3), "Shop", "Spend your coins", "From the server", "ITEMS", "Pick an item.", "Coins 250/1000",
                "item minecraft:diamond_sword x1 204 165", "Diamond Sword", "1", "Note", "Buy", "Sell", "Help");
        shows(f.get(4), "Shop");
    }

    @Test
    void luckPermsToolsAndLagMessagesParseAndKeepOldDataOnErrors() {
        UUID steve = UUID.fromString(STEVE);
        // A group with no prefix field gets a null prefix, not an empty one.
        assertTrue(LuckPermsData.handle("lp_groups", json("{'full':true,'ownWeight':50,'groups':[{'name':'vip','prefix':'&6V'},"
                + "{'name':'default'}],'tracks':[{'name':'t','groups':['default','vip']}]}")));
        assertTrue("&6V".equals(LuckPermsData.find("vip").prefix()) && LuckPermsData.find("default").prefix() == null);
        assertTrue(LuckPermsData.full() && LuckPermsData.ownWeight() == 50 && LuckPermsData.find("nobody") == null);
        assertEquals(List.of("default", "vip"), LuckPermsData.tracks().getFirst().groups());
        assertTrue(LuckPermsData.handle("lp_user", json("{'uuid':'" + STEVE + "','groups':[{'group':'vip','expiry':9}]}")));
        // A uuid that cannot be parsed throws out of handle instead of being skipped.
        assertThrows(IllegalArgumentException.class, () -> LuckPermsData.handle("lp_user", json("{'uuid':'bad','groups':[]}")));
        assertEquals(9, LuckPermsData.user(steve).groups().getFirst().expiry());
        assertNull(LuckPermsData.user(UUID.randomUUID()));
        assertTrue(LuckPermsData.handle("lp_group", json("{'name':'vip','parents':[],'permissions':[],'members':7}")));
        assertTrue(LuckPermsData.group("vip").memberNames().isEmpty() && LuckPermsData.group("vip").members() == 7);
        // Group lookup is case-sensitive.
        assertNull(LuckPermsData.group("VIP"));
        // Each data class returns false for message types it does not handle.
        assertFalse(LuckPermsData.handle("extra_info", new JsonObject()));

        assertTrue(ToolsData.handle("extra_info", json("{'uuid':'" + STEVE + "','homes':[],'jails':['j'],'nick':''}")));
        // An empty nick is stored as null.
        assertTrue(ToolsData.info(steve).nick() == null && ToolsData.info(UUID.randomUUID()) == null);
        assertFalse(ToolsData.handle("lag", new JsonObject()));

        assertTrue(LagData.handle("lag", json("{'tps':20,'mspt':3,'worlds':[],'types':[],'chunks':[{'world':'w','cx':1}]}")));
        LagData.Report report = LagData.report();
        // A cooldown answer is accepted but leaves the stored report as it was.
        assertTrue(LagData.handle("lag", json("{'cooldown':true}")));
        // A report without tps throws, and the previous report is kept.
        assertThrows(NullPointerException.class, () -> LagData.handle("lag", json("{'worlds':[],'types':[],'chunks':[]}")));
        assertEquals(report, LagData.report());
        BlockPos pos = new BlockPos(1, 2, 3);
        // null means no answer yet; an empty list means the block was answered with no entries.
        assertNull(LagData.history("", pos)); // no answer yet
        assertTrue(LagData.handle("co_block", json("{'x':1,'y':2,'z':3,'entries':[]}")));
        assertEquals(List.of(), LagData.history("", pos));
        assertFalse(LagData.handle("hud_set", new JsonObject()));
    }

    @Test
    void replayTracksInterpolateWrapYawAndBreakAcrossWorlds() {
        // Each frame lists tick, a world flag, x, y, z, yaw, pitch, flags and health. The hit
        // event's "to" has only two coordinates.
        ReplayData.handle(json("{'target':'" + STEVE + "','name':'S','world':'w','length':40,'events':[{'t':5,'type':'hit',"
                + "'player':'S','from':[1,2,3],'to':[1,2]}],'players':[{'uuid':'" + STEVE + "','name':'S','frames':["
                + "[10,1,0,0,0,170,0,1,20],[14,1,4,8,0,-170,10,48,10],[20,0,9,9,9,0,0,0,5],[30,1,6,6,6,0,0,0,5]]}]}"));
        int version = ReplayData.version();
        ReplayData.Track track = ReplayData.recording().tracks().getFirst();
        assertNull(track.at(9.9));
        // Tick 12 is halfway between ticks 10 and 14: x 0→4 gives 2, y 0→8 gives 4, pitch 0→10
        // gives 5. Yaw 170→−170 takes the short way through 180. Flags and health come from the
        // earlier frame.
        ReplayData.Frame f = track.at(12);
        assertEquals(List.of(12, 2.0, 4.0, 180f, 5f, 1, 20f), List.of(f.tick(), f.x(), f.y(), f.yaw(), f.pitch(), f.flags(), f.health()));
        assertTrue(f.sneaking() && !f.hidden() && track.at(14).hidden());
        // Tick 17 lies before a frame in another world, so x stays at 4 from tick 14.
        assertEquals(4.0, track.at(17).x()); // no line into another world: the last frame here is held
        assertNull(track.at(25)); // from another world: a gap
        assertEquals(6.0, track.at(32).x());
        // The hold after the last frame ends somewhere between tick 32 and 32.5.
        assertNull(track.at(32.5));
        ReplayData.Event hit = ReplayData.recording().events().getFirst();
        // A vector with fewer than three numbers is read as null.
        assertTrue(hit.vec("from").z() == 3.0 && hit.vec("to") == null);
        assertThrows(NullPointerException.class, () -> ReplayData.handle(json("{'players':[],'events':[]}")));
        // The failed message changed neither the version nor the recording.
        assertTrue(version == ReplayData.version() && ReplayData.recording().name().equals("S"));
    }

    @Test
    void spectateStacksAndServerUiColoursAndItems() {
        // Registries are bootstrapped so item ids can be resolved without a running game.
        BuiltInRegistries.bootStrap();
        SpectateData.handle(json("{'active':true,'name':'S','health':7.9,'hotbar':[{'id':'minecraft:stone','count':5},"
                + "{'id':'Not An Id'},{'id':'minecraft:no_such_item'},7,{'id':'minecraft:shield'}]}"));
        List<ItemStack> hotbar = SpectateData.state().hotbar();
        // An invalid id, an unknown item and a bare number each become an empty stack (count 0);
        // the shield has no count and gets 1.
        assertEquals(List.of(5, 0, 0, 0, 1), hotbar.stream().map(ItemStack::getCount).toList());
        assertTrue(hotbar.get(4).getItem() == ServerUi.item("minecraft:shield").getItem() && SpectateData.state().offhand().isEmpty());
        assertEquals(7.9, SpectateData.state().health());
        // A message without active true clears the spectate state.
        SpectateData.handle(json("{'name':'S'}"));
        assertNull(SpectateData.state());

        // Colours are read with or without '#'; a name or null falls back to the given default,
        // here 1.
        assertEquals(List.of(0xFFFF0000, 0xFF22C55E, 1, 1), Stream.of("#FF0000", "22C55E", "red", null).map(c -> ServerUi.color(c, 1)).toList());
        assertTrue(ServerUi.item("minecraft:no_such_item") == null && ServerUi.item("Bad Id") == null);
    }
}
