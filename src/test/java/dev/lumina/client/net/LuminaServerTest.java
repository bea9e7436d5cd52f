/*
 * Tests LuminaServer's static field helpers and record parsers, and its handling of the plugin
 * channel. Gson objects go straight to the parsers. Stats and player payloads go in as UTF-8 bytes
 * through ClientPlayNetworking.receive, so they take the same path as traffic from the server.
 * Stats and the player list are held in LuminaServer's statics and outlast a single test, so each
 * test asserts only what the other tests here never change.
 */
package dev.lumina.client.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.util.Util;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The parsing rules of the plugin channel: ranks, missing fields, stats expiry, the player list order. */
class LuminaServerTest {
    @BeforeAll
    static void init() {
        // Called once for the whole class, before any recv sends a payload.
        LuminaServer.init();
    }

    /** Single quotes stand for double ones. */
    private static JsonObject json(String json) {
        // Every apostrophe becomes a double quote, so JSON can be written without escapes; as a
        // result, no test value can contain an apostrophe.
        return JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject();
    }

    /** A payload from the plugin, through the channel's receiver. */
    private static void recv(String json) {
        // Applies the same quote swap, then hands the bytes to the receiver under the payload
        // type's id; text that is not JSON still goes through, which the last test relies on.
        ClientPlayNetworking.receive(LuminaPayload.TYPE.id(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void rankColourIsSixHexDigitsElseWhite() {
        // The leading # is optional and hex digits may be either case: '#FF8800' gives 0xFF8800
        // and 'a0b1c2' gives 0xA0B1C2.
        assertEquals(new LuminaServer.Rank("Admin", 0xFF8800), LuminaServer.Rank.parse(json("{'name':'Admin','color':'#FF8800'}")));
        assertEquals(0xA0B1C2, LuminaServer.Rank.parse(json("{'name':'a','color':'a0b1c2'}")).color());
        // Five digits, a non-hex G and seven digits each fall back to white, 0xFFFFFF; the bad
        // string is the failure message.
        for (String bad : List.of("'12345'", "'#GG0000'", "'FF88001'"))
            assertEquals(0xFFFFFF, LuminaServer.Rank.parse(json("{'name':'a','color':" + bad + "}")).color(), bad);
        // A missing colour also means white, but a rank with no name, or no object at all, parses
        // to null.
        assertEquals(0xFFFFFF, LuminaServer.Rank.parse(json("{'name':'a'}")).color());
        assertNull(LuminaServer.Rank.parse(json("{'color':'FF0000'}")));
        assertNull(LuminaServer.Rank.parse(null));
    }

    @Test
    void missingFieldsReadAsEmptyFalseZero() {
        JsonObject o = json("{'s':'x','n':null,'e':'','b':true,'i':7}");
        assertEquals("x", LuminaServer.str(o, "s"));
        assertEquals("", LuminaServer.str(o, "missing"));
        // str turns a missing key, an explicit JSON null and a null object alike into "", never
        // null.
        assertEquals("", LuminaServer.str(o, "n"));
        assertEquals("", LuminaServer.str(null, "s"));
        // opt works the other way round: an empty string and a missing key both come back as null.
        assertNull(LuminaServer.opt(o, "e"));
        assertNull(LuminaServer.opt(o, "missing"));
        // bool and num default to false and 0 for a missing key or a null object.
        assertTrue(LuminaServer.bool(o, "b"));
        assertFalse(LuminaServer.bool(o, "missing"));
        assertFalse(LuminaServer.bool(null, "b"));
        assertEquals(7, LuminaServer.num(o, "i"));
        assertEquals(0, LuminaServer.num(o, "missing"));
        assertEquals(0, LuminaServer.num(null, "i"));

        // Only the first three entries of min are read, so the extra 9 is ignored; missing lists
        // come back empty, type as "", priority as 0 and parent as null.
        LuminaServer.Region r = LuminaServer.Region.parse(json("{'id':'spawn','min':[1,2,3,9],'max':[4,5,6]}"));
        assertEquals(List.of(1, 2, 3), List.of(r.min()[0], r.min()[1], r.min()[2]));
        assertTrue(r.points().isEmpty() && r.owners().isEmpty() && r.flags().isEmpty());
        assertEquals("", r.type());
        assertEquals(0, r.priority());
        assertNull(r.parent());
        // Report uses the same defaults, and its empty handler reads as null, as opt would give.
        LuminaServer.Report report = LuminaServer.Report.parse(
                json("{'id':4,'targetUuid':'11111111-1111-1111-1111-111111111111','handler':''}"));
        assertEquals("", report.status());
        assertFalse(report.targetOnline());
        assertNull(report.handler());
    }

    @Test
    void statsLastFiveSecondsOfGameClock() {
        // Holds only because no stats payload has arrived yet in this run; no other test in this
        // class sends one.
        assertEquals(-1D, LuminaServer.tps());
        recv("{'t':'stats','tps':18.5,'mspt':31.2}");
        assertEquals(18.5, LuminaServer.tps());
        assertEquals(31.2, LuminaServer.mspt());
        // Expiry counts Util.tickClock ticks: after 99 ticks the figures still stand, and the
        // hundredth tick turns both tps and mspt back to -1.
        for (int i = 0; i < 99; i++) Util.tickClock();
        assertEquals(18.5, LuminaServer.tps());
        Util.tickClock();
        assertEquals(-1D, LuminaServer.tps());
        assertEquals(-1D, LuminaServer.mspt());
    }

    @Test
    void playersSortByNameIgnoringCaseAndBadPayloadsAreDropped() {
        // Sent in reverse order; a case-sensitive sort would put 'Bob' first, because uppercase
        // sorts before lowercase, so alice, Bob, carl shows that case is ignored.
        recv("{'t':'players','players':[{'uuid':'33333333-3333-3333-3333-333333333333','name':'carl'},"
                + "{'uuid':'22222222-2222-2222-2222-222222222222','name':'Bob','rank':{'name':'VIP'}},"
                + "{'uuid':'11111111-1111-1111-1111-111111111111','name':'alice','muted':true}]}");
        assertEquals(List.of("alice", "Bob", "carl"), LuminaServer.players().stream().map(LuminaServer.PanelPlayer::name).toList());
        // Text that is not JSON, and an array in place of an object, are both dropped, and the
        // list of three stays as it was.
        recv("not json");
        recv("[1, 2]");
        assertEquals(3, LuminaServer.players().size());
        LuminaServer.PanelPlayer alice = LuminaServer.players().getFirst();
        assertTrue(alice.muted());
        // Fields missing from alice's entry read as world "", ping 0, and null for rank and ip.
        assertEquals("", alice.world());
        assertEquals(0, alice.ping());
        assertNull(alice.rank());
        assertNull(alice.ip());
    }
}
