/*
 * Sets up the mod's client side once at startup: it loads the config, registers nine key mappings
 * in one category and installs a single end-of-tick handler that drains those keys and drives the
 * per-tick updates of the build tools. Join and disconnect events reset TPS tracking, and a join
 * also records the server and the join time behind sessionMillis. It then initialises the
 * WorldEdit CUI, the server channel and the network client, and attaches the HUD. Other code reads
 * the shared static state through config(), id() and version(), and config() returns null until
 * onInitializeClient has run.
 */
package dev.lumina.client;

import dev.lumina.client.build.Freecam;
import dev.lumina.client.build.RegionsView;
import dev.lumina.client.build.ReplayView;
import dev.lumina.client.build.Ruler;
import dev.lumina.client.build.TechOverlays;
import dev.lumina.client.build.Xray;
import dev.lumina.client.build.Zoom;
import dev.lumina.client.config.LuminaConfig;
import dev.lumina.client.dev.DevScreenshots;
import dev.lumina.client.hud.HudManager;
import dev.lumina.client.hud.TpsTracker;
import dev.lumina.client.net.LuminaServer;
import dev.lumina.client.net.NetworkClient;
import dev.lumina.client.pack.UiPack;
import dev.lumina.client.screen.AdminActionsScreen;
import dev.lumina.client.screen.FriendsScreen;
import dev.lumina.client.screen.LuminaMenuScreen;
import dev.lumina.client.screen.ModernDisconnectedScreen;
import dev.lumina.client.screen.PlayerPanelScreen;
import dev.lumina.client.screen.ReportsScreen;
import dev.lumina.client.worldedit.WorldEditCui;

import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LuminaClient implements ClientModInitializer {
    /**
     * Namespace used by id() for every identifier this class registers, and the container id that
     * version() looks up.
     */
    public static final String MOD_ID = "lumina";
    public static final Logger LOGGER = LoggerFactory.getLogger("Lumina");

    /**
     * Set once in onInitializeClient; config() hands out this same instance without copying it.
     */
    private static LuminaConfig config;
    private static KeyMapping openMenuKey;
    private static KeyMapping actionsKey;
    private static KeyMapping xrayKey;
    private static KeyMapping rulerKey;
    private static KeyMapping friendsKey;
    private static KeyMapping freecamKey;
    private static KeyMapping panelKey;
    private static KeyMapping reportsKey;
    private static KeyMapping zoomKey;

    @Override
    public void onInitializeClient() {
        config = LuminaConfig.load();

        // Registered as lumina:main; every key mapping below shares this category in the controls
        // screen.
        KeyMapping.Category category = KeyMapping.Category.register(id("main"));
        openMenuKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.lumina.menu", 229, category));
        actionsKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.lumina.actions", 11, category));
        xrayKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.lumina.xray", 14, category));
        rulerKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.lumina.ruler", 13, category));
        freecamKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.lumina.freecam", 25, category));
        panelKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.lumina.panel", 5, category));
        reportsKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.lumina.reports", 17, category));
        friendsKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.lumina.friends", 24, category));
        zoomKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.lumina.zoom", 6, category));

        // Each while loop calls consumeClick until it returns false, so every press queued since
        // the last tick is handled. For the screen keys only the first press opens anything,
        // because after it the screen is no longer null.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            while (openMenuKey.consumeClick()) {
                // Opens only when no screen is shown, so pressing the key inside another screen
                // never replaces it.
                if (mc.gui.screen() == null) {
                    mc.gui.setScreen(new LuminaMenuScreen(null));
                }
            }
            while (actionsKey.consumeClick()) {
                // Also needs a player, so this screen cannot open from the title screen; the menu
                // and friends keys have no such check.
                if (mc.gui.screen() == null && mc.player != null) {
                    mc.gui.setScreen(new AdminActionsScreen());
                }
            }
            while (xrayKey.consumeClick()) {
                Xray.toggle(mc);
            }
            while (rulerKey.consumeClick()) {
                Ruler.mark(mc);
            }
            while (freecamKey.consumeClick()) {
                Freecam.toggle(mc);
            }
            // Runs every tick whether or not the key was pressed, and after any toggle made in
            // this tick.
            Freecam.tick(mc);
            // Zoom follows the key state each tick instead of toggling, so releasing the key turns
            // it off on the next tick.
            Zoom.setHeld(zoomKey.isDown());
            UiPack.tick(mc);
            RegionsView.tick(mc);
            ReplayView.tick(mc);
            TechOverlays.tick(mc);
            while (panelKey.consumeClick()) {
                // UUID of the player under the crosshair; it is null when aiming at a block, at
                // nothing or at a non-player entity, and PlayerPanelScreen then gets null.
                UUID target = mc.hitResult instanceof EntityHitResult hit
                        && hit.getEntity() instanceof Player player ? player.getUUID() : null;
                if (mc.gui.screen() == null && mc.player != null) {
                    mc.gui.setScreen(new PlayerPanelScreen(target));
                }
            }
            while (reportsKey.consumeClick()) {
                if (mc.gui.screen() == null && mc.player != null) {
                    mc.gui.setScreen(new ReportsScreen());
                }
            }
            while (friendsKey.consumeClick()) {
                if (mc.gui.screen() == null) {
                    mc.gui.setScreen(new FriendsScreen());
                }
            }
            // Placed after the key handling, so an Xray toggle or a Ruler mark from this tick is
            // already in effect when they update.
            Xray.tick(mc);
            Ruler.tick(mc);
        });

        // Resetting on join keeps TPS readings from a previous server from carrying over, and the
        // remembered server is what the disconnected screen can use.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> {
            TpsTracker.reset();
            ModernDisconnectedScreen.remember(mc.getCurrentServer());
            joinedAt = Util.getMillis();
        });
        // A disconnect resets only TPS and leaves joinedAt as it is, so sessionMillis keeps
        // counting after leaving until the next join.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> TpsTracker.reset());

        WorldEditCui.init();
        LuminaServer.init();
        NetworkClient.init();

        // Drawn just before the vanilla chat layer, so chat appears on top of the Lumina HUD.
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT,
                id("hud"), (graphics, delta) -> HudManager.render(graphics));

        // Any value of the JVM property turns this on, for example -Dlumina.devshots=1; without
        // the property it is skipped.
        if (System.getProperty("lumina.devshots") != null) {
            DevScreenshots.start();
        }

        LOGGER.info("Lumina Client {} gotowy", version());
    }

    /**
     * Util.getMillis() at the most recent join; 0 means no join has happened yet.
     */
    private static long joinedAt;

    /** Czas od ostatniego dołączenia do świata; 0 przed pierwszym dołączeniem. */
    public static long sessionMillis() {
        // Example: joined at 10000 and now 25000 gives 15000 ms.
        return joinedAt == 0 ? 0 : Util.getMillis() - joinedAt;
    }

    public static LuminaConfig config() {
        return config;
    }

    /**
     * Example: id("hud") gives lumina:hud.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    public static String version() {
        // Falls back to "dev" when the loader has no container with the id lumina.
        return FabricLoader.getInstance().getModContainer(MOD_ID)
                .map(mod -> mod.getMetadata().getVersion().getFriendlyString()).orElse("dev");
    }
}
