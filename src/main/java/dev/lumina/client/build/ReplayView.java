/*
 * Replays a loaded recording from ReplayData: tick() detects a newly loaded recording, reads the
 * playback keys while no screen is open, advances the cursor and redraws the world gizmos, while
 * render() draws the timeline panel from the same cursor. The cursor is a fractional tick index
 * from 0 to the recording length, and playing, speed and the key-hold arrays are shared static
 * state between the two paths. Players and events are re-emitted as gizmos on every tick, and
 * events stay visible for a short window after their tick.
 */
package dev.lumina.client.build;

import com.mojang.blaze3d.platform.InputConstants;

import dev.lumina.client.net.ReplayData;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.gizmos.TextGizmo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Plays back a recording: the tracked players are drawn at their recorded
 * poses with a nametag and a trail behind the target, block events flash in
 * place, and hits are drawn as a line with distance and damage. The timeline
 * panel at the bottom shows the position, the events and a recent event log.
 */
public final class ReplayView {
    private static final int TARGET_COLOR = Theme.VIOLET_LIGHT;
    private static final int HIT_COLOR = Theme.RED;
    /**
     * Playback rates in ticks of recording per client tick; speed indexes this array, and its
     * default of 2 means 1×.
     */
    private static final float[] SPEEDS = {0.25f, 0.5f, 1f, 2f};
    private static final int EVENT_TICKS = 30;

    private static double cursor;
    private static boolean playing;
    private static int speed = 2;
    /**
     * Last ReplayData version seen; when it changes, a new recording is assumed and playback
     * restarts at zero.
     */
    private static int seenVersion;
    /**
     * Per-key pressed state from the previous tick and how many consecutive ticks each key has
     * been held, indexed like the key array in keys().
     */
    private static final boolean[] held = new boolean[4];
    private static final int[] heldTicks = new int[4];

    private ReplayView() {}

    /** Moves the cursor to {@code fromEnd} ticks from the end (negative) and plays. */
    public static void seek(double fromEnd) {
        ReplayData.Recording recording = ReplayData.recording();
        // fromEnd is added to the length, so -100 on a 300-tick recording puts the cursor at tick
        // 200, and anything earlier than the start is held at 0.
        if (recording != null) cursor = Math.max(0, recording.length() + fromEnd);
        playing = true;
    }

    public static boolean active() {
        return ReplayData.recording() != null;
    }

    public static void tick(Minecraft mc) {
        ReplayData.Recording recording = ReplayData.recording();
        if (recording == null || mc.player == null) return;
        if (seenVersion != ReplayData.version()) {
            seenVersion = ReplayData.version();
            cursor = 0;
            playing = true;
        }
        // Keys are polled only when no screen is open, so typing in chat or menus does not drive
        // playback.
        if (mc.gui.screen() == null) keys(recording);
        if (playing) {
            cursor += SPEEDS[speed];
            // Reaching the end pins the cursor to the exact length and pauses, which is the state
            // the play key uses to restart from zero.
            if (cursor >= recording.length()) {
                cursor = recording.length();
                playing = false;
            }
        }
        draw(recording);
    }

    private static void keys(ReplayData.Recording recording) {
        // Play/pause, seek back, seek forward, cycle speed; key 42 closes the replay.
        int[] keys = {81, 80, 79, 82};
        for (int i = 0; i < keys.length; i++) {
            boolean down = InputConstants.isKeyDown(keys[i]);
            // A press counts only on the tick the key goes down; heldTicks counts consecutive held
            // ticks and drops to zero on release.
            boolean press = down && !held[i];
            heldTicks[i] = down ? heldTicks[i] + 1 : 0;
            held[i] = down;
            // Only the two seek keys auto-repeat, once their hold count passes 8 and is even (10,
            // 12, 14, ...); repeats step 6 ticks against 20 for the first press.
            boolean repeat = (i == 1 || i == 2) && heldTicks[i] > 8 && heldTicks[i] % 2 == 0;
            if (!press && !repeat) continue;
            switch (i) {
                case 0 -> {
                    // Pressing play while paused at the end rewinds to zero first, so the
                    // recording plays again instead of stopping at once.
                    if (!playing && cursor >= recording.length()) cursor = 0;
                    playing = !playing;
                }
                case 1 -> cursor = Math.max(0, cursor - (repeat ? 6 : 20));
                case 2 -> cursor = Math.min(recording.length(), cursor + (repeat ? 6 : 20));
                case 3 -> speed = (speed + 1) % SPEEDS.length;
                default -> {}
            }
        }
        // This key is read as a held state with no edge detection.
        if (InputConstants.isKeyDown(42)) ReplayData.close();
    }

    private static void draw(ReplayData.Recording recording) {
        for (ReplayData.Track track : recording.tracks()) {
            // Tracks with no frame at the cursor are skipped, so players appear only while the
            // recording has them.
            ReplayData.Frame frame = track.at(cursor);
            if (frame == null) continue;
            boolean target = track.uuid().equals(recording.target());
            int color = target ? TARGET_COLOR : RegionsView.color(track.name());
            // Players flagged hidden keep their colour but get an alpha of 0x80, so they show half
            // transparent.
            if (frame.hidden()) color = (color & 0xFFFFFF) | 0x80000000;
            double height = frame.sneaking() ? 1.5 : 1.8;

            // The box is 0.6 blocks wide centred on the recorded position and 1.8 blocks tall, or
            // 1.5 while sneaking.
            AABB box = new AABB(frame.x() - 0.3, frame.y(), frame.z() - 0.3, frame.x() + 0.3, frame.y() + height, frame.z() + 0.3);
            Gizmos.cuboid(box, GizmoStyle.fill((color & 0xFFFFFF) | 0x28000000));
            Gizmos.cuboid(box, GizmoStyle.stroke(color, target ? 2.5f : 1.8f)).setAlwaysOnTop();

            Vec3 eye = new Vec3(frame.x(), frame.y() + height - 0.18, frame.z());
            // The look arrow starts 0.18 below the top of the box and runs 2.5 blocks along the
            // recorded view direction.
            Gizmos.arrow(eye, eye.add(look(frame.yaw(), frame.pitch()).scale(2.5)), color, 2f).setAlwaysOnTop();

            String tag = track.name() + "  " + String.format(Locale.ROOT, "%.0f", frame.health()) + "❤";
            Gizmos.billboardText(tag, new Vec3(frame.x(), frame.y() + height + 0.45, frame.z()),
                    TextGizmo.Style.forColorAndCentered(color).withScale(0.4f)).setAlwaysOnTop();

            if (target) {
                ReplayData.Frame prev = null;
                for (ReplayData.Frame current : track.frames()) {
                    if (current.tick() > cursor) break;
                    // The trail joins each frame with the one before it over the last 60 ticks,
                    // and skips any segment where either frame is not sameWorld.
                    if (current.tick() >= cursor - 60 && prev != null && current.sameWorld() && prev.sameWorld()) {
                        // Alpha fades with age, from 220 at the cursor down to 60 at 60 ticks old;
                        // a frame 30 ticks behind gets 60 + 160 × 0.5 = 140.
                        int alpha = (int) (60 + 160 * (1 - (cursor - current.tick()) / 60.0));
                        Gizmos.line(new Vec3(prev.x(), prev.y() + 0.05, prev.z()),
                                new Vec3(current.x(), current.y() + 0.05, current.z()),
                                (alpha << 24) | 0xA78BFA, 2f);
                    }
                    prev = current;
                }
            }
        }

        // Events stay visible for EVENT_TICKS after they happen.
        for (ReplayData.Event event : recording.events()) {
            // An event shows from its own tick until EVENT_TICKS later; a continue inside the
            // switch skips to the next event.
            if (event.tick() > cursor || event.tick() < cursor - EVENT_TICKS) continue;
            switch (event.type()) {
                case "hit" -> {
                    Vec3 from = event.vec("from"), to = event.vec("to");
                    if (from == null || to == null) continue;
                    Gizmos.line(from, to, HIT_COLOR, 3f).setAlwaysOnTop();
                    Gizmos.point(to, HIT_COLOR, 6f).setAlwaysOnTop();
                    // Distance and damage are read as numbers from the event data and printed at
                    // the midpoint of the hit line, 0.35 blocks above it.
                    String info = String.format(Locale.ROOT, "%.2f m · %.1f", event.num("distance"), event.num("damage"));
                    Gizmos.billboardText(info, from.add(to).scale(0.5).add(0, 0.35, 0),
                            TextGizmo.Style.forColorAndCentered(HIT_COLOR).withScale(0.35f)).setAlwaysOnTop();
                }
                case "break", "place" -> {
                    Vec3 p = event.vec("pos");
                    if (p == null) continue;
                    int c = event.type().equals("break") ? Theme.YELLOW : Theme.GREEN;
                    // Block events outline the block that contains the recorded position, yellow
                    // for a break and green for a place.
                    Gizmos.cuboid(BlockPos.containing(p), 0.02f, GizmoStyle.strokeAndFill(c, 2f, (c & 0xFFFFFF) | 0x30000000)).setAlwaysOnTop();
                }
                case "death" -> {
                    Vec3 p = event.vec("pos");
                    if (p == null) continue;
                    Gizmos.billboardText("☠ " + event.player(), p.add(0, 2.4, 0),
                            TextGizmo.Style.forColorAndCentered(0xFFFFFFFF).withScale(0.45f)).setAlwaysOnTop();
                }
                default -> {}
            }
        }
    }

    /**
     * Turns yaw and pitch in degrees into a unit direction: yaw 0 and pitch 0 give (0, 0, 1), and
     * pitch 90 gives (0, -1, 0).
     */
    private static Vec3 look(float yaw, float pitch) {
        float yr = yaw * Mth.DEG_TO_RAD;
        float pr = pitch * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(yr) * Mth.cos(pr), -Mth.sin(pr), Mth.cos(yr) * Mth.cos(pr));
    }

    public static void render(GuiGraphicsExtractor g) {
        ReplayData.Recording recording = ReplayData.recording();
        if (recording == null) return;

        // The panel is at most 340 px wide with at least 10 px on each side, centred, and sits 64
        // px above the bottom of the screen.
        int width = Math.min(g.guiWidth() - 20, 340);
        int panelHeight = 54;
        int x0 = g.guiWidth() / 2 - width / 2;
        int y0 = g.guiHeight() - panelHeight - 64;
        Theme.shadow(g, x0, y0, x0 + width, y0 + panelHeight, 60);
        Theme.panelLarge(g, x0, y0, x0 + width, y0 + panelHeight, 0xE00C0C14);
        Theme.ringLarge(g, x0, y0, x0 + width, y0 + panelHeight, 0x668B5CF6);

        int x = x0 + 8;
        Theme.text(g, Theme.bold(Component.translatable("lumina.replay.title", recording.name())), x, y0 + 7, Theme.TEXT);
        // Time is shown in seconds relative to the end at 20 ticks per second, so a cursor of 100
        // on a 300-tick recording reads -10.0 s.
        String time = String.format(Locale.ROOT, "%.1f s · %s×", (cursor - recording.length()) / 20.0, fmt(SPEEDS[speed]))
                + (playing ? "" : " · " + Component.translatable("lumina.replay.paused").getString());
        MutableComponent tc = Theme.ui(time);
        Theme.text(g, tc, x0 + width - 8 - Theme.width(tc), y0 + 7, Theme.VIOLET_PALE);

        // Timeline with event ticks on the bar.
        int tx0 = x;
        int tx1 = x0 + width - 8;
        int ty = y0 + 24;
        Theme.panel(g, tx0, ty, tx1, ty + 6, 0x30FFFFFF);
        // The filled part of the bar and the white cursor marker are placed by cursor / length
        // across the bar width.
        int cx = tx0 + (int) ((tx1 - tx0) * cursor / recording.length());
        Theme.panel(g, tx0, ty, cx, ty + 6, 0xAA8B5CF6);
        for (ReplayData.Event event : recording.events()) {
            // Event marks use integer division, so each one lands on the pixel at or before its
            // exact position.
            int ex = tx0 + (tx1 - tx0) * event.tick() / recording.length();
            int c = switch (event.type()) {
                case "hit" -> HIT_COLOR;
                case "break" -> Theme.YELLOW;
                case "death" -> 0xFFFFFFFF;
                default -> Theme.GREEN;
            };
            g.fill(ex, ty - 2, ex + 1, ty + 8, c);
        }
        g.fill(cx - 1, ty - 3, cx + 1, ty + 9, 0xFFFFFFFF);
        Theme.small(g, Component.translatable("lumina.replay.keys"), x, y0 + panelHeight - 14, Theme.TEXT_DIM, 0.75f);

        // Events that have already happened, newest nearest the panel.
        List<ReplayData.Event> recent = new ArrayList<>();
        // Events are collected in recording order, so the loop below treats the last one collected
        // as the newest.
        for (ReplayData.Event event : recording.events()) if (event.tick() <= cursor) recent.add(event);
        if (recent.isEmpty()) return;
        int ly = y0 - 17;
        int shown = 0;
        // Up to six lines are drawn, stacking upwards 15 px apart from just above the panel; only
        // the newest line is bright, and only within EVENT_TICKS of its tick.
        for (int i = recent.size() - 1; i >= 0 && shown < 6; i--, shown++) {
            ReplayData.Event event = recent.get(i);
            Component line = Theme.ui(String.format(Locale.ROOT, "%.1f s  ", (event.tick() - recording.length()) / 20.0))
                    .withColor(Theme.TEXT_DIM)
                    .append(Theme.ui(describe(event)).withColor(shown == 0 && cursor - event.tick() < EVENT_TICKS ? Theme.TEXT : Theme.TEXT_MUTED));
            int lw = Theme.width(line) + 12;
            Theme.panel(g, x0, ly, x0 + lw, ly + 13, 0xC00C0C14);
            Theme.text(g, line, x0 + 6, ly + 3, Theme.TEXT);
            ly -= 15;
        }
    }

    private static String describe(ReplayData.Event event) {
        return switch (event.type()) {
            // A hit names the attacker, victim, distance and damage; the projectile note needs the
            // flag to be true, while the cancelled note appears whenever the key exists at all.
            case "hit" -> Component.translatable("lumina.replay.hit", event.player(), event.str("victim"),
                    String.format(Locale.ROOT, "%.2f", event.num("distance")), String.format(Locale.ROOT, "%.1f", event.num("damage"))).getString()
                    + (event.data().has("projectile") && event.data().get("projectile").getAsBoolean()
                    ? " · " + Component.translatable("lumina.replay.projectile").getString() : "")
                    + (event.data().has("cancelled") ? " · " + Component.translatable("lumina.replay.cancelled").getString() : "");
            case "break" -> Component.translatable("lumina.replay.break", event.player(), block(event.str("block"))).getString();
            case "place" -> Component.translatable("lumina.replay.place", event.player(), block(event.str("block"))).getString();
            case "death" -> Component.translatable("lumina.replay.death", event.player()).getString()
                    + (event.str("killer").isEmpty() ? "" : " (" + event.str("killer") + ")");
            default -> event.type();
        };
    }

    /**
     * Turns a block id into the block's display name through the block registry, and falls back to
     * the raw id when it does not parse or is not registered.
     */
    private static String block(String id) {
        Identifier key = Identifier.tryParse(id);
        if (key == null) return id;
        return BuiltInRegistries.BLOCK.getOptional(key).map(block -> block.getName().getString()).orElse(id);
    }

    private static String fmt(float f) {
        // Whole values print without decimals, so 1f gives "1" and 0.5f gives "0.5".
        return f == (int) f ? String.valueOf((int) f) : String.valueOf(f);
    }
}
