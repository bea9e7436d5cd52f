/*
 * Builds a dark-themed client resource pack on disk from the vanilla GUI textures and exposes it
 * as a built-in pack. create calls ensureGenerated, which does nothing when the stamp file
 * matches. Otherwise it wipes the folder, walks the listed vanilla folders, recolors each PNG
 * through tooltip or recolor, copies .mcmeta files, and then writes pack.mcmeta, the icon and the
 * stamp. tick is called repeatedly: it mirrors the selection into active and enables the pack
 * once, the first time the pack is available. setEnabled changes only this pack in the selection.
 */
package dev.lumina.client.pack;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.serialization.JsonOps;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.config.LuminaConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;

import org.jspecify.annotations.Nullable;

/**
 * Wbudowany pakiet zasobów: ciemne okna ekwipunku i skrzyń, HUD i dymki opisu,
 * generowane przy starcie z zasobów vanilla. Jeśli generacja się nie uda — żaden
 * pakiet, vanilla jak dotąd.
 */
public final class UiPack {

    /**
     * The same id is used to register the pack and to add it to or remove it from the selection.
     */
    public static final String ID = "lumina_ui";

    /** Wersja generatora w stemplu: jej podbicie wymusza ponowną generację pakietu. */
    private static final int GENERATOR_VERSION = 3;

    /**
     * Output folder; each regeneration deletes it and rebuilds it from scratch.
     */
    private static final Path DIR = FabricLoader.getInstance().getConfigDir()
            .resolve("lumina").resolve("ui-pack");

    /** Foldery zasobów vanilla, które przemalowujemy. */
    private static final List<String> DIRECTORIES = List.of(
            "textures/gui/container", "textures/gui/sprites/container",
            "textures/gui/sprites/recipe_book", "textures/gui/sprites/hud",
            "textures/gui/sprites/tooltip");

    /** Paleta okien: jasność -> kolor. */
    private static final int[][] PALETTE = {
            {0, 0x2A2245}, {55, 0x08080E}, {85, 0x0C0C14}, {139, 0x11111B},
            {198, 0x1A1A26}, {255, 0x3A3363},
    };

    /** Paleta sprajtów HUD-u: jasność -> kolor. */
    private static final int[][] HUD = {
            {0, 0x2A1F4D}, {48, 0x3A2D66}, {128, 0x6B5FA0}, {255, 0xE6E0FF},
    };

    /** Paleta akcentów: zaznaczenia i podświetlenie slotu. */
    private static final int[][] ACCENT = {
            {0, 0x1A1430}, {128, 0x6D4FD0}, {255, 0xB9A4FF},
    };

    /** Czy pakiet jest obecnie wybrany w repozytorium zasobów. */
    private static volatile boolean active;

    private UiPack() {}

    /** Czy Lumina UI jest włączony. */
    public static boolean active() {
        return active;
    }

    /** Jednorazowo włącza pakiet, gdy jest dostępny i nie był jeszcze proponowany
     *  ({@code uiPackOffered}). */
    public static void tick(Minecraft mc) {
        // Refreshed on every tick so active() follows changes the player makes to the selection.
        // The field is volatile, so reads from other threads see the latest value.
        active = mc.getResourcePackRepository().getSelectedIds().contains(ID);
        LuminaConfig config = LuminaClient.config();
        // The offer waits while an overlay is shown and until the pack is registered. Once
        // uiPackOffered is set, every later tick returns here.
        if (config.uiPackOffered || mc.gui.overlay() != null
                || mc.getResourcePackRepository().isAvailable(ID) == false) {
            return;
        }
        // The flag is saved before enabling, so a player who later removes the pack never has it
        // added back.
        config.uiPackOffered = true;
        config.save();
        if (active == false) {
            setEnabled(mc, true);
        }
    }

    /** Dodaj/zdejmij pakiet, bez dotykania reszty wyboru gracza. */
    public static void setEnabled(Minecraft mc, boolean enabled) {
        PackRepository repo = mc.getResourcePackRepository();
        // addPack and removePack report whether the selection changed, and the options are
        // rewritten only then; enabling a pack that is already selected does nothing.
        if (enabled ? repo.addPack(ID) : repo.removePack(ID)) {
            mc.options.updateResourcePacks(repo);
        }
    }

    /** Pakiet do rejestru, albo {@code null}, gdy generacja się nie powiodła. */
    public static @Nullable Pack create(PackResources vanilla) {
        try {
            // Any IO or runtime failure is logged and returns null, so no pack is registered and
            // the vanilla textures stay in use.
            ensureGenerated(vanilla);
        } catch (IOException | RuntimeException e) {
            LuminaClient.LOGGER.warn("Nie udało się wygenerować pakietu Lumina UI", e);
            return null;
        }
        PackLocationInfo info = new PackLocationInfo(ID, Component.literal("Lumina UI"),
                PackSource.BUILT_IN, Optional.empty());
        // Reads pack.mcmeta from DIR, so it relies on writeMeta having run during generation.
        return Pack.readMetaAndCreate(info, new PathPackResources.PathResourcesSupplier(DIR),
                PackType.CLIENT_RESOURCES, new PackSelectionConfig(false, Pack.Position.TOP, false));
    }

    private static String stamp() {
        // Joins GENERATOR_VERSION and the game version id with a slash; a change in either one no
        // longer matches the stored stamp.
        return GENERATOR_VERSION + "/" + SharedConstants.getCurrentVersion().id();
    }

    /** Regeneruj tylko przy zmianie wersji gry lub samego generatora. */
    private static void ensureGenerated(PackResources vanilla) throws IOException {
        Path stampFile = DIR.resolve("lumina-stamp.txt");
        // The stamp is written last, so a run that throws before it finishes leaves no matching
        // stamp and the next start regenerates.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp())) {
            return;
        }
        long start = System.currentTimeMillis();
        // Wiping first drops textures that a newer game no longer has. It also lets the plain
        // Files.copy calls succeed, since they fail when the target already exists.
        deleteTree(DIR);
        Files.createDirectories(DIR);
        // A one-element array, so the lambda can increment the counter.
        int[] count = {0};
        for (String directory : DIRECTORIES) {
            vanilla.listResources(PackType.CLIENT_RESOURCES, "minecraft", directory,
                    (id, supplier) -> {
                        String path = id.getPath();
                        // Z HUD-u przemalowujemy tylko wybrane sprajty.
                        if (directory.endsWith("hud") && !hudSprite(path)) {
                            return;
                        }
                        // Ścieżka z vanillowego folderu mapowana 1:1 — zawsze poprawna nazwa.
                        Path target = DIR.resolve("assets/minecraft").resolve(path);
                        // A failure on one resource is logged at debug level and skipped; the rest
                        // of the pack is still generated.
                        try (InputStream in = supplier.get()) {
                            Files.createDirectories(target.getParent());
                            if (path.endsWith(".png")) {
                                boolean ok;
                                // Tooltip sprites are checked first, so they never reach the
                                // accent or HUD palette choice.
                                if (path.contains("/tooltip/")) {
                                    // frame -> gradient akcentu;
                                    // background -> matowa ciemność.
                                    ok = tooltip(in, target, path.endsWith("frame.png"));
                                } else {
                                    // Accent sprites are matched first. Next come HUD sprites,
                                    // except paths containing "/hotbar", which fall back to the
                                    // window palette along with everything else.
                                    ok = recolor(in, target, accent(path) ? ACCENT
                                            : (path.contains("/hud/") && !path.contains("/hotbar"))
                                            ? HUD : PALETTE);
                                }
                                // Only written PNGs are counted. Non-RGBA images return false and
                                // are not written, so they are left out of the pack.
                                if (ok) {
                                    count[0]++;
                                }
                            } else if (path.endsWith(".mcmeta")) {
                                // Metadata files are copied unchanged so they stay next to their
                                // recolored textures.
                                Files.copy(in, target);
                            }
                        } catch (IOException e) {
                            LuminaClient.LOGGER.debug("Pomijam {}: {}", path, e.toString());
                        }
                    });
        }
        writeMeta();
        Files.writeString(stampFile, stamp());
        LuminaClient.LOGGER.info("Lumina UI: przemalowano {} tekstur w {} ms",
                count[0], System.currentTimeMillis() - start);
    }

    private static void writeMeta() throws IOException {
        PackMetadataSection section = new PackMetadataSection(
                Component.literal("Ciemne okna ekwipunku i skrzyń w stylu Lumina"),
                SharedConstants.getCurrentVersion().packVersion(PackType.CLIENT_RESOURCES).minorRange());
        // Encodes the section with the game's own codec, so the JSON matches what the running
        // version reads.
        JsonElement pack = PackMetadataSection.CLIENT_TYPE.codec()
                .encodeStart(JsonOps.INSTANCE, section).getOrThrow();
        JsonObject root = new JsonObject();
        root.add("pack", pack);
        Files.writeString(DIR.resolve("pack.mcmeta"),
                new GsonBuilder().setPrettyPrinting().create().toJson(root));
        // The icon is optional; without the bundled resource the pack simply has no pack.png.
        try (InputStream icon = UiPack.class.getResourceAsStream("/assets/lumina/icon.png")) {
            if (icon != null) {
                Files.copy(icon, DIR.resolve("pack.png"));
            }
        }
    }

    /** Sprajty HUD-u do przemalowania: hotbar, serca, jedzenie, pancerz,
     *  powietrze i pasek doświadczenia. */
    private static boolean hudSprite(String path) {
        // The 5 skips the "/hud/" marker itself. For example, ".../hud/food_full.png" leaves
        // "food_full.png", which passes the food_ check.
        String name = path.substring(path.lastIndexOf("/hud/") + 5);
        return name.startsWith("hotbar") || name.startsWith("heart/")
                || name.startsWith("food_") || name.startsWith("armor_")
                || name.startsWith("air") || name.startsWith("experience_bar");
    }

    /** Dymki opisu przedmiotu (RGBA): ramka dostaje pionowy gradient akcentu
     *  z alfą co najmniej 216, tło matową ciemność z alfą najwyżej 242. */
    private static boolean tooltip(InputStream in, Path target, boolean frame) throws IOException {
        try (NativeImage img = NativeImage.read(in)) {
            if (img.format() != NativeImage.Format.RGBA) {
                return false;
            }
            // The divisor gives the top row t 0 and the bottom row t 1, and the max keeps a
            // one-pixel-high image from dividing by zero. For example, at height 9, h is 8 and row
            // 4 gets t 0.5, halfway between the two colors.
            int h = Math.max(1, img.getHeight() - 1);
            for (int y = 0; y < img.getHeight(); y++) {
                int color = frame ? lerp(0x8B5CF6, 0x22D3EE, y / (float) h) : 0x0E0E16;
                for (int x = 0; x < img.getWidth(); x++) {
                    // Only alpha is kept from the source: fully transparent pixels are skipped and
                    // every other pixel gets new color channels.
                    int a = img.getPixel(x, y) >>> 24;
                    if (a == 0) continue;
                    // A frame pixel with source alpha 0x80 becomes 0xD8, while a background pixel
                    // with the same alpha stays 0x80.
                    a = frame ? Math.max(a, 0xD8) : Math.min(a, 0xF2);
                    img.setPixel(x, y, a << 24 | color);
                }
            }
            img.writeToFile(target);
            return true;
        }
    }

    // Sprajty zaznaczeń i podświetlenia slotu malowane paletą akcentów.
    private static boolean accent(String path) {
        return path.contains("selection") || path.contains("_selected")
                || path.contains("slot_highlight");
    }

    /** Przemapuj jasność każdego szarego piksela na paletę; kolorowe piksele zostają. */
    private static boolean recolor(InputStream in, Path target, int[][] palette) throws IOException {
        try (NativeImage img = NativeImage.read(in)) {
            if (img.format() != NativeImage.Format.RGBA) {
                return false;
            }
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) {
                    int argb = img.getPixel(x, y);
                    int a = argb >>> 24;
                    if (a == 0) continue;
                    int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
                    // Pixels whose channels differ by more than 10 count as colored and keep their
                    // color. For example, 200,195,190 differs by exactly 10 and is still remapped.
                    if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 10) continue;
                    // Brightness is the integer mean of the channels, e.g. (200+195+190)/3 = 195;
                    // alpha is carried over.
                    img.setPixel(x, y, a << 24 | map((r + g + b) / 3, palette));
                }
            }
            img.writeToFile(target);
            return true;
        }
    }

    /**
     * Palette rows are in ascending brightness, and the color is interpolated within the first
     * segment whose upper bound is at least v. For example, 70 in PALETTE falls between 55 and 85,
     * so t is 0.5 and the result is 0x0A0A11.
     */
    private static int map(int v, int[][] palette) {
        for (int i = 1; i < palette.length; i++) {
            if (v <= palette[i][0]) {
                int v0 = palette[i - 1][0], v1 = palette[i][0];
                float t = (float) (v - v0) / (v1 - v0);
                return lerp(palette[i - 1][1], palette[i][1], t);
            }
        }
        // Reached only when v is above the last bound. Every palette here ends at 255 and averages
        // never exceed 255, so this is only a fallback.
        return palette[palette.length - 1][1];
    }

    /**
     * Each channel is interpolated separately and rounded. A t of 0 gives c0's RGB and a t of 1
     * gives c1's, and any alpha bits in the inputs are dropped.
     */
    private static int lerp(int c0, int c1, float t) {
        int r = Math.round(((c0 >> 16) & 0xFF) + (((c1 >> 16) & 0xFF) - ((c0 >> 16) & 0xFF)) * t);
        int g = Math.round(((c0 >> 8) & 0xFF) + (((c1 >> 8) & 0xFF) - ((c0 >> 8) & 0xFF)) * t);
        int b = Math.round((c0 & 0xFF) + ((c1 & 0xFF) - (c0 & 0xFF)) * t);
        return (r << 16) | (g << 8) | b;
    }

    private static void deleteTree(Path dir) throws IOException {
        // A folder that does not exist leaves nothing to delete.
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse ordering puts each file before the folder that holds it, so every folder is
            // already empty when it is deleted.
            for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(p);
            }
        }
    }
}
