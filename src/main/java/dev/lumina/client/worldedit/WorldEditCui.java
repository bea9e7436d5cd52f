/*
 * Keeps a client-side copy of the current WorldEdit selection and draws it as gizmos on every
 * client tick. Selection data arrives as WorldEditCUI text messages, either through LibraryBridge
 * or through this class's own worldedit:cui channel. init picks the receive path, clears state and
 * sends the version greeting on each join, clears again on disconnect, and hooks drawing into the
 * tick. handle parses messages into shared static fields: type, corners, polygon vertices, y range
 * and the server's volume. The public getters and drawSelection read those fields.
 */
package dev.lumina.client.worldedit;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Odbiór protokołu WorldEditCUI (kanał ramek {@code worldedit:cui} lub
 * biblioteczka {@code worldeditcui_protocol}).
 *
 * <p>Z protokołu odtwarzamy tylko to, czego trzeba do obwiedni: typ obszaru,
 * rogi {@code pos1}/{@code pos2} oraz wierzchołki poligonu (y {@code minY}/{@code maxY}).
 */
public final class WorldEditCui {

    /** Numer protokołu CUI, który deklarujemy w powitaniu. */
    private static final int PROTOCOL_VERSION = 4;

    /**
     * An empty string means no type has been received, and type() reports it as "cuboid".
     */
    private static String type = "";
    private static @Nullable BlockPos pos1;
    private static @Nullable BlockPos pos2;
    /**
     * Vertices are stored as {x, z} pairs in index order and are drawn only for polygon2d
     * selections.
     */
    private static final List<int[]> polygon = new ArrayList<>();
    private static int minY;
    private static int maxY;
    /**
     * -1 means the server has not reported a volume since the last clear.
     */
    private static long reportedVolume = -1L;
    /**
     * Set by s, p and p2 messages and reset by clear. hasSelection also requires at least one
     * corner or vertex.
     */
    private static boolean active;

    private static final String PROTOCOL_LIB = "worldeditcui_protocol";
    private static boolean usingLibrary;

    private static final int EDGE = Theme.VIOLET_LIGHT;
    private static final int FILL = 0x1A8B5CF6;

    private WorldEditCui() {
    }

    public static void init() {
        // Zależność miękka: jeśli biblioteczkę da się podpiąć, odbieramy przez nią,
        // w przeciwnym razie rejestrujemy własny kanał.
        usingLibrary = FabricLoader.getInstance().isModLoaded(PROTOCOL_LIB) && LibraryBridge.register();
        if (!usingLibrary) {
            // Registering the type in both directions lets the client send the greeting and
            // receive server messages on the same channel.
            PayloadTypeRegistry.serverboundPlay().register(CuiPayload.TYPE, CuiPayload.CODEC);
            PayloadTypeRegistry.clientboundPlay().register(CuiPayload.TYPE, CuiPayload.CODEC);
            ClientPlayNetworking.registerGlobalReceiver(CuiPayload.TYPE,
                    (payload, context) -> handle(payload.message()));
        }

        // Po dołączeniu czyścimy stan i wysyłamy powitanie z wersją protokołu.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> {
            // Clearing on every join drops any selection left over from a previous server.
            clear();
            if (usingLibrary)
                LibraryBridge.sendHandshake(PROTOCOL_VERSION);
            else if (ClientPlayNetworking.canSend(CuiPayload.TYPE))
                ClientPlayNetworking.send(new CuiPayload("v|" + PROTOCOL_VERSION));
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> clear());

        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // Nothing is drawn without a loaded level or while the worldEditPreview option is off,
            // although incoming messages still update state.
            if (mc.level == null || !LuminaClient.config().worldEditPreview) return;
            drawSelection();
        });
    }

    private static void clear() {
        type = "";
        pos1 = pos2 = null;
        polygon.clear();
        reportedVolume = -1L;
        active = false;
    }

    static void handle(String message) {
        // split takes a regex, so the pipe is escaped. For example, "p|0|1|64|2" becomes ["p",
        // "0", "1", "64", "2"], and trailing empty fields are dropped.
        String[] p = message.split("\\|");
        // Short or non-numeric messages throw index or NumberFormatException errors, so they are
        // logged and skipped. A field set before the failure keeps its new value, such as minY in
        // an mm message whose maxY is bad.
        try {
            switch (p[0]) {
                case "s" -> { // nowy zaznaczony obszar; p[1] = typ
                    clear();
                    type = p.length > 1 ? p[1] : "";
                    active = true;
                }
                case "p" -> { // punkt: p|indeks|x|y|z[|objętość]
                    BlockPos pos = new BlockPos(Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]));
                    // Index "0" sets the first corner, and any other index sets the second.
                    if ("0".equals(p[1])) pos1 = pos; else pos2 = pos;
                    if (p.length > 5) reportedVolume = Long.parseLong(p[5]);
                    active = true;
                }
                case "p2" -> { // wierzchołek 2D: p2|indeks|x|z[|objętość]
                    int index = Integer.parseInt(p[1]);
                    int[] vertex = new int[]{Integer.parseInt(p[2]), Integer.parseInt(p[3])};
                    // An index equal to the list size appends a vertex, while a lower index
                    // replaces one. For example, with 2 vertices, index 2 appends, index 0
                    // replaces the first, and index 5 makes set throw, so that message is logged
                    // and dropped.
                    if (index == polygon.size()) polygon.add(vertex); else polygon.set(index, vertex);
                    if (p.length > 4) reportedVolume = Long.parseLong(p[4]);
                    active = true;
                }
                case "mm" -> { // granice y
                    // mm does not set active, so y bounds alone never make a selection visible.
                    minY = Integer.parseInt(p[1]);
                    maxY = Integer.parseInt(p[2]);
                }
                default -> {
                    // pozostałe wiadomości ignorujemy.
                }
            }
        } catch (RuntimeException e) {
            LuminaClient.LOGGER.debug("Nieznana wiadomość CUI: {}", message);
        }
    }

    public static boolean hasSelection() {
        return active && (pos1 != null || pos2 != null || !polygon.isEmpty());
    }

    public static String type() {
        return type.isEmpty() ? "cuboid" : type;
    }

    public static @Nullable BlockPos pos1() {
        return pos1;
    }

    public static @Nullable BlockPos pos2() {
        return pos2;
    }

    /** Wymiary {x,y,z} (włącznie) dla prostopadłościanu. */
    public static int @Nullable [] size() {
        if (pos1 == null || pos2 == null) return null;
        // These are inclusive block counts, so corners at x=3 and x=7 give 5.
        return new int[]{
                Math.abs(pos1.getX() - pos2.getX()) + 1,
                Math.abs(pos1.getY() - pos2.getY()) + 1,
                Math.abs(pos1.getZ() - pos2.getZ()) + 1
        };
    }

    /** Środek prostopadłościanu zaznaczenia. */
    public static @Nullable Vec3 center() {
        if (pos1 == null || pos2 == null) return null;
        // Adding 1 before halving accounts for each block spanning its coordinate to coordinate+1.
        // Corners at x 0 and 3 cover 0 to 4, giving a centre of 2.0.
        return new Vec3((pos1.getX() + pos2.getX() + 1) / 2.0,
                (pos1.getY() + pos2.getY() + 1) / 2.0,
                (pos1.getZ() + pos2.getZ() + 1) / 2.0);
    }

    /** Pojemność zaznaczenia: policzona dla cuboida, zadeklarowana przez serwer dla reszty. */
    public static long volume() {
        int[] s = size();
        // The long multiplication keeps large cuboids from overflowing int. For a cuboid two corners
        // take priority over the server's figure; -1 is returned when neither is available.
        if (s != null && "cuboid".equals(type())) return (long) s[0] * s[1] * s[2];
        return reportedVolume;
    }

    public static int polygonPoints() {
        return polygon.size();
    }

    private static void drawSelection() {
        if (!hasSelection()) return;

        // Polygon selections skip the box even when both corners are set, because their shape
        // comes from the vertices.
        if (pos1 != null && pos2 != null && !"polygon2d".equals(type)) {
            // Adding 1 to each maximum makes the box enclose the far blocks fully, matching the
            // block counts in size().
            AABB box = new AABB(
                    Math.min(pos1.getX(), pos2.getX()), Math.min(pos1.getY(), pos2.getY()), Math.min(pos1.getZ(), pos2.getZ()),
                    Math.max(pos1.getX(), pos2.getX()) + 1, Math.max(pos1.getY(), pos2.getY()) + 1, Math.max(pos1.getZ(), pos2.getZ()) + 1);
            Gizmos.cuboid(box, GizmoStyle.strokeAndFill(EDGE, 2.5f, FILL));

            // pionowa oś i punkt w środku obszaru
            Vec3 c = box.getCenter();
            Gizmos.line(new Vec3(c.x, box.minY, c.z), new Vec3(c.x, box.maxY, c.z), 0x99FACC15, 1.5f);
            Gizmos.point(c, Theme.YELLOW, 6.0f).setAlwaysOnTop();
        }
        if (pos1 != null)
            Gizmos.cuboid(pos1, 0.03f, GizmoStyle.strokeAndFill(Theme.GREEN, 2.0f, 0x334ADE80));
        if (pos2 != null)
            Gizmos.cuboid(pos2, 0.03f, GizmoStyle.strokeAndFill(Theme.CYAN, 2.0f, 0x3322D3EE));
        // The outline needs at least two vertices.
        if ("polygon2d".equals(type) && polygon.size() > 1) {
            for (int i = 0; i < polygon.size(); i++) {
                int[] a = polygon.get(i);
                // The modulo wraps the last vertex back to index 0, which closes the outline.
                int[] b = polygon.get((i + 1) % polygon.size());
                // segmenty bryły poligonu: dolna krawędź, górna krawędź i pion
                Vec3 bottomA = new Vec3(a[0] + 0.5, minY, a[1] + 0.5);
                Vec3 bottomB = new Vec3(b[0] + 0.5, minY, b[1] + 0.5);
                Gizmos.line(bottomA, bottomB, EDGE, 2.5f);
                // The top edge is raised by maxY - minY + 1 to reach the upper face of the top
                // layer. For example, minY 60 and maxY 64 give a height of 5.
                Gizmos.line(bottomA.add(0.0, maxY - minY + 1, 0.0), bottomB.add(0.0, maxY - minY + 1, 0.0), EDGE, 2.5f);
                Gizmos.line(bottomA, bottomA.add(0.0, maxY - minY + 1, 0.0), EDGE, 2.0f);
            }
        }
    }
}
