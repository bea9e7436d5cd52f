// Stand-in for Minecraft's Options: the game's settings and key mappings, kept in options.txt in the game directory.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;

public class Options {
    private final File file;
    private final List<OptionInstance<?>> all = new ArrayList<>();
    private final Map<SoundSource, OptionInstance<Double>> volumes = new EnumMap<>(SoundSource.class);
    private final Set<PlayerModelPart> modelParts = EnumSet.allOf(PlayerModelPart.class);
    public final List<String> resourcePacks = new ArrayList<>();
    public String languageCode = "en_us";
    public boolean skipMultiplayerWarning;
    public boolean pauseOnLostFocus = true;
    public boolean hideGui;

    public final KeyMapping keyUp = key("key.forward", 26, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = key("key.left", 4, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = key("key.back", 22, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = key("key.right", 7, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = key("key.jump", 44, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = key("key.sneak", 225, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keySprint = key("key.sprint", 224, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyInventory = key("key.inventory", 8, KeyMapping.Category.INVENTORY);
    public final KeyMapping keyChat = key("key.chat", 23, KeyMapping.Category.MULTIPLAYER);
    public final KeyMapping keyPlayerList = key("key.playerlist", 43, KeyMapping.Category.MULTIPLAYER);
    public final KeyMapping keyCommand = key("key.command", 56, KeyMapping.Category.MULTIPLAYER);
    public KeyMapping[] keyMappings = KeyMapping.ALL.toArray(new KeyMapping[0]);

    private final OptionInstance<Integer> fov = ints("fov", "options.fov", 30, 110, 70);
    private final OptionInstance<Integer> renderDistance = ints("renderDistance", "options.renderDistance", 2, 32, 12);
    private final OptionInstance<Integer> simulationDistance = ints("simulationDistance", "options.simulationDistance", 5, 32, 12);
    private final OptionInstance<Integer> framerateLimit = ints("maxFps", "options.framerateLimit", 10, 260, 120);
    private final OptionInstance<Boolean> enableVsync = bool("enableVsync", "options.vsync", true);
    private final OptionInstance<String> inactivityFpsLimit = choice("inactivityFpsLimit", "options.inactivityFpsLimit", "options.inactivityFpsLimit.", "afk", "minimized");
    private final OptionInstance<Boolean> fullscreen = bool("fullscreen", "options.fullscreen", false);
    private final OptionInstance<Integer> guiScale = ints("guiScale", "options.guiScale", 0, 4, 0);
    private final OptionInstance<Double> gamma = percent("gamma", "options.gamma", 0.5);
    private final OptionInstance<GraphicsPreset> graphicsPreset = enums("graphicsMode", "options.graphics", GraphicsPreset.class, GraphicsPreset.FANCY, GraphicsPreset::getKey);
    private final OptionInstance<Integer> biomeBlendRadius = ints("biomeBlendRadius", "options.biomeBlendRadius", 0, 7, 2);
    private final OptionInstance<String> prioritizeChunkUpdates = choice("prioritizeChunkUpdates", "options.prioritizeChunkUpdates", "options.prioritizeChunkUpdates.", "none", "byPlayer", "nearby");
    private final OptionInstance<Boolean> ambientOcclusion = bool("ao", "options.ao", true);
    private final OptionInstance<CloudStatus> cloudStatus = enums("renderClouds", "options.renderClouds", CloudStatus.class, CloudStatus.FANCY, CloudStatus::getKey);
    private final OptionInstance<Integer> cloudRange = ints("cloudRange", "options.renderCloudsDistance", 2, 128, 128);
    private final OptionInstance<ParticleStatus> particles = enums("particles", "options.particles", ParticleStatus.class, ParticleStatus.ALL, ParticleStatus::getKey);
    private final OptionInstance<Integer> mipmapLevels = ints("mipmapLevels", "options.mipmapLevels", 0, 4, 4);
    private final OptionInstance<Boolean> entityShadows = bool("entityShadows", "options.entityShadows", true);
    private final OptionInstance<Double> entityDistanceScaling = doubles("entityDistanceScaling", "options.entityDistanceScaling", 0.5, 5.0, 1.0);
    private final OptionInstance<Boolean> cutoutLeaves = bool("cutoutLeaves", "options.cutoutLeaves", true);
    private final OptionInstance<Boolean> improvedTransparency = bool("improvedTransparency", "options.improvedTransparency", false);
    private final OptionInstance<String> textureFiltering = choice("textureFiltering", "options.textureFiltering", "options.textureFiltering.", "none", "rgss", "anisotropic");
    private final OptionInstance<Integer> maxAnisotropyBit = ints("maxAnisotropyBit", "options.maxAnisotropy", 1, 3, 1);
    private final OptionInstance<Integer> weatherRadius = ints("weatherRadius", "options.weatherRadius", 3, 10, 10);
    private final OptionInstance<Integer> menuBackgroundBlurriness = ints("menuBackgroundBlurriness", "options.accessibility.menu_background_blurriness", 0, 10, 5);
    private final OptionInstance<Boolean> showAutosaveIndicator = bool("showAutosaveIndicator", "options.autosaveIndicator", true);
    private final OptionInstance<Boolean> vignette = bool("vignette", "options.vignette", true);
    private final OptionInstance<AttackIndicatorStatus> attackIndicator = enums("attackIndicator", "options.attackIndicator", AttackIndicatorStatus.class, AttackIndicatorStatus.CROSSHAIR, AttackIndicatorStatus::getKey);
    private final OptionInstance<Double> chunkSectionFadeInTime = doubles("chunkSectionFadeInTime", "options.chunkFade", 0, 1, 0.75);
    private final OptionInstance<Boolean> bobView = bool("bobView", "options.viewBobbing", true);
    private final OptionInstance<String> soundDevice = choice("soundDevice", "options.audioDevice", "options.audioDevice.", "default");
    private final OptionInstance<Boolean> showSubtitles = bool("showSubtitles", "options.showSubtitles", false);
    private final OptionInstance<Boolean> directionalAudio = bool("directionalAudio", "options.directionalAudio", false);
    private final OptionInstance<String> musicFrequency = choice("musicFrequency", "options.music_frequency", "options.music_frequency.", "default", "frequent", "constant");
    private final OptionInstance<String> musicToast = choice("musicToast", "options.musicToast", "options.musicToast.", "never", "pause", "pause_and_toast");
    private final OptionInstance<Double> sensitivity = percent("mouseSensitivity", "options.sensitivity", 0.5);
    private final OptionInstance<Double> mouseWheelSensitivity = doubles("mouseWheelSensitivity", "options.mouseWheelSensitivity", 0.01, 10, 1);
    private final OptionInstance<Boolean> discreteMouseScroll = bool("discrete_mouse_scroll", "options.discrete_mouse_scroll", false);
    private final OptionInstance<Boolean> invertMouseX = bool("invertXMouse", "options.invertMouseX", false);
    private final OptionInstance<Boolean> invertMouseY = bool("invertYMouse", "options.invertMouseY", false);
    private final OptionInstance<Boolean> allowCursorChanges = bool("allowCursorChanges", "options.allowCursorChanges", true);
    private final OptionInstance<Boolean> toggleCrouch = bool("toggleCrouch", "key.sneak", false);
    private final OptionInstance<Boolean> toggleSprint = bool("toggleSprint", "key.sprint", false);
    private final OptionInstance<Boolean> toggleAttack = bool("toggleAttack", "key.attack", false);
    private final OptionInstance<Boolean> toggleUse = bool("toggleUse", "key.use", false);
    private final OptionInstance<Boolean> autoJump = bool("autoJump", "options.autoJump", false);
    private final OptionInstance<Integer> sprintWindow = ints("sprintWindow", "options.sprintWindow", 0, 10, 7);
    private final OptionInstance<Boolean> quitShortcuts = bool("quitShortcuts", "options.quitShortcuts", true);
    private final OptionInstance<Boolean> operatorItemsTab = bool("operatorItemsTab", "options.operatorItemsTab", false);
    private final OptionInstance<String> chatVisibility = choice("chatVisibility", "options.chat.visibility", "options.chat.visibility.", "full", "system", "hidden");
    private final OptionInstance<Boolean> chatColors = bool("chatColors", "options.chat.color", true);
    private final OptionInstance<Boolean> chatLinks = bool("chatLinks", "options.chat.links", true);
    private final OptionInstance<Boolean> chatLinksPrompt = bool("chatLinksPrompt", "options.chat.links.prompt", true);
    private final OptionInstance<Double> chatOpacity = percent("chatOpacity", "options.chat.opacity", 1);
    private final OptionInstance<Double> textBackgroundOpacity = percent("textBackgroundOpacity", "options.accessibility.text_background_opacity", 0.5);
    private final OptionInstance<Double> chatScale = percent("chatScale", "options.chat.scale", 1);
    private final OptionInstance<Double> chatLineSpacing = percent("chatLineSpacing", "options.chat.line_spacing", 0);
    private final OptionInstance<Double> chatDelay = doubles("chatDelay", "options.chat.delay_instant", 0, 6, 0);
    private final OptionInstance<Double> chatWidth = percent("chatWidth", "options.chat.width", 1);
    private final OptionInstance<Double> chatHeightFocused = percent("chatHeightFocused", "options.chat.height.focused", 1);
    private final OptionInstance<Double> chatHeightUnfocused = percent("chatHeightUnfocused", "options.chat.height.unfocused", 0.4436);
    private final OptionInstance<Boolean> autoSuggestions = bool("autoSuggestions", "options.autoSuggestCommands", true);
    private final OptionInstance<Boolean> hideMatchedNames = bool("hideMatchedNames", "options.hideMatchedNames", true);
    private final OptionInstance<Boolean> reducedDebugInfo = bool("reducedDebugInfo", "options.reducedDebugInfo", false);
    private final OptionInstance<Boolean> onlyShowSecureChat = bool("onlyShowSecureChat", "options.onlyShowSecureChat", false);
    private final OptionInstance<Boolean> saveChatDrafts = bool("saveChatDrafts", "options.saveChatDrafts", false);
    private final OptionInstance<HumanoidArm> mainHand = enums("mainHand", "options.mainHand", HumanoidArm.class, HumanoidArm.RIGHT, a -> "options.mainHand." + a.name().toLowerCase());
    private final OptionInstance<String> narrator = choice("narrator", "options.narrator", "options.narrator.", "off", "all", "chat", "system");
    private final OptionInstance<Boolean> highContrast = bool("highContrast", "options.accessibility.high_contrast", false);
    private final OptionInstance<Boolean> backgroundForChatOnly = bool("backgroundForChatOnly", "options.accessibility.text_background", true);
    private final OptionInstance<Double> notificationDisplayTime = doubles("notificationDisplayTime", "options.notifications.display_time", 0.5, 10, 1);
    private final OptionInstance<Double> screenEffectScale = percent("screenEffectScale", "options.screenEffectScale", 1);
    private final OptionInstance<Double> fovEffectScale = percent("fovEffectScale", "options.fovEffectScale", 1);
    private final OptionInstance<Double> darknessEffectScale = percent("darknessEffectScale", "options.darknessEffectScale", 1);
    private final OptionInstance<Double> damageTiltStrength = percent("damageTiltStrength", "options.damageTiltStrength", 1);
    private final OptionInstance<Double> glintSpeed = percent("glintSpeed", "options.glintSpeed", 0.5);
    private final OptionInstance<Double> glintStrength = percent("glintStrength", "options.glintStrength", 0.75);
    private final OptionInstance<Boolean> hideLightningFlash = bool("hideLightningFlashes", "options.hideLightningFlashes", false);
    private final OptionInstance<Boolean> darkMojangStudiosBackground = bool("darkMojangStudiosBackground", "options.darkMojangStudiosBackgroundColor", false);
    private final OptionInstance<Double> panoramaSpeed = percent("panoramaScrollSpeed", "options.accessibility.panorama_speed", 1);
    private final OptionInstance<Boolean> hideSplashTexts = bool("hideSplashTexts", "options.hideSplashTexts", false);
    private final OptionInstance<Boolean> narratorHotkey = bool("narratorHotkey", "options.accessibility.narrator_hotkey", true);
    private final OptionInstance<Boolean> rotateWithMinecart = bool("rotateWithMinecart", "options.rotateWithMinecart", false);
    private final OptionInstance<Boolean> highContrastBlockOutline = bool("highContrastBlockOutline", "options.accessibility.high_contrast_block_outline", false);
    private final OptionInstance<Boolean> allowServerListing = bool("allowServerListing", "options.allowServerListing", true);
    private final OptionInstance<Boolean> realmsNotifications = bool("realmsNotifications", "options.realmsNotifications", true);

    /**
     * The game's Options constructor reads options.txt itself, but this one only sets the file and
     * builds the volume options. Every setting stays at its default until load() is called.
     */
    public Options(File gameDirectory) {
        this.file = new File(gameDirectory, "options.txt");
        for (SoundSource s : SoundSource.values()) {
            volumes.put(s, percent("soundCategory_" + s.getName(), "soundCategory." + s.getName(), 1));
        }
    }

    private KeyMapping key(String name, int code, KeyMapping.Category category) {
        KeyMapping k = new KeyMapping(name, code, category);
        KeyMapping.ALL.add(k);
        return k;
    }

    private <T> OptionInstance<T> add(String name, String caption, Function<T, Component> text, OptionInstance.ValueSet<T> values,
            T initial, Function<String, T> parse) {
        // Every option here gets no tooltip and a callback that does nothing. So changing
        // fullscreen, GUI scale or render distance only changes the stored value, whereas the
        // game's options react to such changes.
        OptionInstance<T> o = new OptionInstance<>(name, caption, OptionInstance.TooltipSupplier.noTooltip(), text, values, initial, parse, v -> { });
        all.add(o);
        return o;
    }

    private OptionInstance<Boolean> bool(String name, String caption, boolean initial) {
        return add(name, caption, CommonComponents::optionStatus, new OptionInstance.Enum<>(List.of(true, false)), initial, Boolean::parseBoolean);
    }

    private OptionInstance<Integer> ints(String name, String caption, int min, int max, int initial) {
        return add(name, caption, v -> Component.literal(Integer.toString(v)), new OptionInstance.IntRange(min, max), initial, Integer::parseInt);
    }

    private OptionInstance<Double> doubles(String name, String caption, double min, double max, double initial) {
        return add(name, caption, v -> Component.literal(String.format(java.util.Locale.ROOT, "%.2f", v)), new OptionInstance.DoubleRange(min, max), initial, Double::parseDouble);
    }

    private OptionInstance<Double> percent(String name, String caption, double initial) {
        return add(name, caption, v -> Component.literal(Math.round(v * 100) + "%"), new OptionInstance.DoubleRange(0, 1), initial, Double::parseDouble);
    }

    private <E extends Enum<E>> OptionInstance<E> enums(String name, String caption, Class<E> type, E initial, Function<E, String> key) {
        return add(name, caption, v -> Component.translatable(key.apply(v)), new OptionInstance.Enum<>(List.of(type.getEnumConstants())), initial,
                s -> Enum.valueOf(type, s));
    }

    private OptionInstance<String> choice(String name, String caption, String keyPrefix, String... values) {
        return add(name, caption, v -> Component.translatable(keyPrefix + v), new OptionInstance.Enum<>(List.of(values)), values[0], s -> s);
    }

    /** Picks up the mappings registered since, then reads options.txt (missing or broken lines keep their defaults). */
    public void load() {
        keyMappings = KeyMapping.ALL.toArray(new KeyMapping[0]);
        if (!file.exists()) return;
        try {
            for (String line : Files.readAllLines(file.toPath())) {
                int i = line.indexOf(':');
                // Lines are used as read. The game's load first passes the values through the data
                // fixer to upgrade files written by older versions.
                if (i > 0) read(line.substring(0, i), line.substring(i + 1));
            }
        } catch (IOException e) {
            System.out.println("Failed to load options: " + e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void read(String name, String value) {
        try {
            switch (name) {
                case "lang" -> languageCode = value;
                case "skipMultiplayerWarning" -> skipMultiplayerWarning = Boolean.parseBoolean(value);
                case "pauseOnLostFocus" -> pauseOnLostFocus = Boolean.parseBoolean(value);
                case "resourcePacks" -> {
                    resourcePacks.clear();
                    if (!value.isEmpty()) resourcePacks.addAll(List.of(value.split(",")));
                }
                default -> {
                    for (OptionInstance o : all) if (o.name.equals(name)) o.set(o.parse.apply(value));
                    for (KeyMapping k : keyMappings) if (("key_" + k.getName()).equals(name)) k.setKey(parseKey(value));
                    for (PlayerModelPart p : PlayerModelPart.values()) {
                        if (("modelPart_" + p.name().toLowerCase()).equals(name)) setModelPartQuiet(p, Boolean.parseBoolean(value));
                    }
                }
            }
        } catch (RuntimeException e) {
            System.out.println("Skipping bad option: " + name + ":" + value);
        }
    }

    private static InputConstants.Key parseKey(String s) {
        int i = s.lastIndexOf('.');
        return InputConstants.Type.valueOf(s.substring(0, i).toUpperCase()).getOrCreate(Integer.parseInt(s.substring(i + 1)));
    }

    /**
     * No version line is written, while the game's save puts a data version first. The game's save
     * also sends the client settings to a connected server, and this one only writes the file.
     */
    public void save() {
        List<String> lines = new ArrayList<>();
        lines.add("lang:" + languageCode);
        lines.add("skipMultiplayerWarning:" + skipMultiplayerWarning);
        lines.add("pauseOnLostFocus:" + pauseOnLostFocus);
        // Packs are joined with commas, whereas the game writes this entry as a JSON list of
        // strings. A game-written ["vanilla"] would be read back by read as one id that keeps the
        // brackets and quotes.
        lines.add("resourcePacks:" + String.join(",", resourcePacks));
        for (OptionInstance<?> o : all) lines.add(o.name + ":" + (o.get() instanceof Enum<?> e ? e.name() : o.get()));
        for (KeyMapping k : keyMappings) {
            // Keys are written as the lowercase type name, a dot and the code. The game writes the
            // key's name instead, such as key.keyboard.w. parseKey turns that into the type name
            // KEY.KEYBOARD, valueOf throws, and read skips the line.
            lines.add("key_" + k.getName() + ":" + k.getKey().getType().name().toLowerCase() + "." + k.getKey().getValue());
        }
        for (PlayerModelPart p : PlayerModelPart.values()) lines.add("modelPart_" + p.name().toLowerCase() + ":" + modelParts.contains(p));
        try {
            Files.write(file.toPath(), lines);
        } catch (IOException e) {
            System.out.println("Failed to save options: " + e);
        }
    }

    public void updateResourcePacks(PackRepository repository) {
        resourcePacks.clear();
        resourcePacks.addAll(repository.getSelectedIds());
        save();
    }

    public boolean isModelPartEnabled(PlayerModelPart part) {
        return modelParts.contains(part);
    }

    public void setModelPart(PlayerModelPart part, boolean enabled) {
        setModelPartQuiet(part, enabled);
        save();
    }

    private void setModelPartQuiet(PlayerModelPart part, boolean enabled) {
        if (enabled) modelParts.add(part);
        else modelParts.remove(part);
    }

    /**
     * This is always true here. The game reads it from a saved useNativeTransport option that
     * defaults to true and can be turned off.
     */
    public boolean useNativeTransport() {
        return true;
    }

    public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource source) {
        return volumes.get(source);
    }

    public OptionInstance<Integer> fov() { return fov; }
    public OptionInstance<Integer> renderDistance() { return renderDistance; }
    public OptionInstance<Integer> simulationDistance() { return simulationDistance; }
    public OptionInstance<Integer> framerateLimit() { return framerateLimit; }
    public OptionInstance<Boolean> enableVsync() { return enableVsync; }
    public OptionInstance<String> inactivityFpsLimit() { return inactivityFpsLimit; }
    public OptionInstance<Boolean> fullscreen() { return fullscreen; }
    public OptionInstance<Integer> guiScale() { return guiScale; }
    public OptionInstance<Double> gamma() { return gamma; }
    public OptionInstance<GraphicsPreset> graphicsPreset() { return graphicsPreset; }
    public OptionInstance<Integer> biomeBlendRadius() { return biomeBlendRadius; }
    public OptionInstance<String> prioritizeChunkUpdates() { return prioritizeChunkUpdates; }
    public OptionInstance<Boolean> ambientOcclusion() { return ambientOcclusion; }
    public OptionInstance<CloudStatus> cloudStatus() { return cloudStatus; }
    public OptionInstance<Integer> cloudRange() { return cloudRange; }
    public OptionInstance<ParticleStatus> particles() { return particles; }
    public OptionInstance<Integer> mipmapLevels() { return mipmapLevels; }
    public OptionInstance<Boolean> entityShadows() { return entityShadows; }
    public OptionInstance<Double> entityDistanceScaling() { return entityDistanceScaling; }
    public OptionInstance<Boolean> cutoutLeaves() { return cutoutLeaves; }
    public OptionInstance<Boolean> improvedTransparency() { return improvedTransparency; }
    public OptionInstance<String> textureFiltering() { return textureFiltering; }
    public OptionInstance<Integer> maxAnisotropyBit() { return maxAnisotropyBit; }
    public OptionInstance<Integer> weatherRadius() { return weatherRadius; }
    public OptionInstance<Integer> menuBackgroundBlurriness() { return menuBackgroundBlurriness; }
    public OptionInstance<Boolean> showAutosaveIndicator() { return showAutosaveIndicator; }
    public OptionInstance<Boolean> vignette() { return vignette; }
    public OptionInstance<AttackIndicatorStatus> attackIndicator() { return attackIndicator; }
    public OptionInstance<Double> chunkSectionFadeInTime() { return chunkSectionFadeInTime; }
    public OptionInstance<Boolean> bobView() { return bobView; }
    public OptionInstance<String> soundDevice() { return soundDevice; }
    public OptionInstance<Boolean> showSubtitles() { return showSubtitles; }
    public OptionInstance<Boolean> directionalAudio() { return directionalAudio; }
    public OptionInstance<String> musicFrequency() { return musicFrequency; }
    public OptionInstance<String> musicToast() { return musicToast; }
    public OptionInstance<Double> sensitivity() { return sensitivity; }
    public OptionInstance<Double> mouseWheelSensitivity() { return mouseWheelSensitivity; }
    public OptionInstance<Boolean> discreteMouseScroll() { return discreteMouseScroll; }
    public OptionInstance<Boolean> invertMouseX() { return invertMouseX; }
    public OptionInstance<Boolean> invertMouseY() { return invertMouseY; }
    public OptionInstance<Boolean> allowCursorChanges() { return allowCursorChanges; }
    public OptionInstance<Boolean> toggleCrouch() { return toggleCrouch; }
    public OptionInstance<Boolean> toggleSprint() { return toggleSprint; }
    public OptionInstance<Boolean> toggleAttack() { return toggleAttack; }
    public OptionInstance<Boolean> toggleUse() { return toggleUse; }
    public OptionInstance<Boolean> autoJump() { return autoJump; }
    public OptionInstance<Integer> sprintWindow() { return sprintWindow; }
    public OptionInstance<Boolean> quitShortcuts() { return quitShortcuts; }
    public OptionInstance<Boolean> operatorItemsTab() { return operatorItemsTab; }
    public OptionInstance<String> chatVisibility() { return chatVisibility; }
    public OptionInstance<Boolean> chatColors() { return chatColors; }
    public OptionInstance<Boolean> chatLinks() { return chatLinks; }
    public OptionInstance<Boolean> chatLinksPrompt() { return chatLinksPrompt; }
    public OptionInstance<Double> chatOpacity() { return chatOpacity; }
    public OptionInstance<Double> textBackgroundOpacity() { return textBackgroundOpacity; }
    public OptionInstance<Double> chatScale() { return chatScale; }
    public OptionInstance<Double> chatLineSpacing() { return chatLineSpacing; }
    public OptionInstance<Double> chatDelay() { return chatDelay; }
    public OptionInstance<Double> chatWidth() { return chatWidth; }
    public OptionInstance<Double> chatHeightFocused() { return chatHeightFocused; }
    public OptionInstance<Double> chatHeightUnfocused() { return chatHeightUnfocused; }
    public OptionInstance<Boolean> autoSuggestions() { return autoSuggestions; }
    public OptionInstance<Boolean> hideMatchedNames() { return hideMatchedNames; }
    public OptionInstance<Boolean> reducedDebugInfo() { return reducedDebugInfo; }
    public OptionInstance<Boolean> onlyShowSecureChat() { return onlyShowSecureChat; }
    public OptionInstance<Boolean> saveChatDrafts() { return saveChatDrafts; }
    public OptionInstance<HumanoidArm> mainHand() { return mainHand; }
    public OptionInstance<String> narrator() { return narrator; }
    public OptionInstance<Boolean> highContrast() { return highContrast; }
    public OptionInstance<Boolean> backgroundForChatOnly() { return backgroundForChatOnly; }
    public OptionInstance<Double> notificationDisplayTime() { return notificationDisplayTime; }
    public OptionInstance<Double> screenEffectScale() { return screenEffectScale; }
    public OptionInstance<Double> fovEffectScale() { return fovEffectScale; }
    public OptionInstance<Double> darknessEffectScale() { return darknessEffectScale; }
    public OptionInstance<Double> damageTiltStrength() { return damageTiltStrength; }
    public OptionInstance<Double> glintSpeed() { return glintSpeed; }
    public OptionInstance<Double> glintStrength() { return glintStrength; }
    public OptionInstance<Boolean> hideLightningFlash() { return hideLightningFlash; }
    public OptionInstance<Boolean> darkMojangStudiosBackground() { return darkMojangStudiosBackground; }
    public OptionInstance<Double> panoramaSpeed() { return panoramaSpeed; }
    public OptionInstance<Boolean> hideSplashTexts() { return hideSplashTexts; }
    public OptionInstance<Boolean> narratorHotkey() { return narratorHotkey; }
    public OptionInstance<Boolean> rotateWithMinecart() { return rotateWithMinecart; }
    public OptionInstance<Boolean> highContrastBlockOutline() { return highContrastBlockOutline; }
    public OptionInstance<Boolean> allowServerListing() { return allowServerListing; }
    public OptionInstance<Boolean> realmsNotifications() { return realmsNotifications; }
}
