// Stand-in for Minecraft's client: holds the game's state, runs client ticks and draws frames for the driver.
package net.minecraft.client;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.util.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.debug.DebugScreenEntryList;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.chat.report.ReportingContext;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.ClientPackSource;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory = new File(".");
    private final Path resourcePackDirectory = gameDirectory.toPath().resolve("resourcepacks");
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Window window = new Window(854, 480);
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final LanguageManager languageManager;
    private final PackRepository resourcePackRepository;
    private final LevelStorageSource levelSource = new LevelStorageSource(gameDirectory.toPath().resolve("saves"));
    private final User user = new User("Player", UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes()));
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final ReportingContext reportingContext = new ReportingContext();
    public final Options options;
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final DebugScreenEntryList debugEntries = new DebugScreenEntryList();
    public final Gui gui;
    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;
    public MultiPlayerGameMode gameMode;
    /** Set while in a world: the server joined (null in single player) and the integrated server (single player). */
    public ServerData currentServer;
    public IntegratedServer singleplayerServer;
    private boolean running = true;
    private int fps, frames;
    int ticks;

    public Minecraft() {
        instance = this;
        options = new Options(gameDirectory);
        languageManager = new LanguageManager(options.languageCode);
        resourcePackRepository = new PackRepository(new ClientPackSource(resourcePackDirectory));
        gui = new Gui(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Always queued for the next tick, unlike the game, which runs a task at once when called on
     * its own thread outside another task.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: queued tasks, a single-player world's load, the screen (or the key mappings), then END_CLIENT_TICK. */
    public void tick() {
        Util.tickClock();
        Gizmos.clear();
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        if (singleplayerServer != null && level == null) {
            // The world's server prepares the spawn area in its ticks: its progress shows once it has begun, the world once it is ready.
            if (singleplayerServer.isReady()) joinWorld(null, singleplayerServer);
            else if (singleplayerServer.loadTracker().hasProgress() && !(gui.screen() instanceof LevelLoadingScreen))
                gui.setScreen(new LevelLoadingScreen(singleplayerServer.loadTracker(), LevelLoadingScreen.Reason.OTHER));
        }
        mouseHandler.handleAccumulatedMovement();
        gui.tick();
        if (level != null) level.tickEntities();
        gameRenderer.pick(1f);
        if (singleplayerServer != null) singleplayerServer.tickServer();
        if (gui.screen() == null && player != null) handleKeybinds();
        if (++ticks % 20 == 0) {
            // fps here is the frames drawn in the last 20 ticks, unlike the game, which counts
            // frames per second of real time.
            fps = frames;
            frames = 0;
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    private void handleKeybinds() {
        while (options.keyInventory.consumeClick()) gui.setScreen(new InventoryScreen(player));
        while (options.keyChat.consumeClick()) gui.setScreen(new ChatScreen("", false));
        while (options.keyCommand.consumeClick()) gui.setScreen(new ChatScreen("/", false));
    }

    /** Draws one frame into a recording GuiGraphicsExtractor and returns its lines. */
    public List<String> extractFrame() {
        frames++;
        List<String> out = new ArrayList<>();
        if (level != null) {
            out.add(gameRenderer.extractCamera(deltaTracker.getGameTimeDeltaPartialTick(false)));
            out.addAll(Gizmos.lines());
        }
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        int mx = (int) mouseHandler.getScaledXPos(window), my = (int) mouseHandler.getScaledYPos(window);
        Screen screen = gui.screen();
        if (screen == null) {
            gui.hud.extractRenderState(g, deltaTracker);
        } else {
            screen.extractBackground(g, mx, my, 1f);
            screen.extractRenderState(g, mx, my, 1f);
        }
        gui.toastManager().extractRenderState(g);
        if (gui.overlay() != null) gui.overlay().extractRenderState(g, mx, my, 1f);
        out.addAll(g.lines());
        return out;
    }

    /** Joins a world: a server (multiplayer) or an integrated server (single player); the screen closes, then JOIN fires. */
    public void joinWorld(ServerData server, IntegratedServer integrated) {
        currentServer = server;
        singleplayerServer = integrated;
        ClientPacketListener connection = new ClientPacketListener(this, server);
        level = new ClientLevel(Level.OVERWORLD);
        player = new LocalPlayer(level, connection, new GameProfile(user.profileId(), user.name()));
        level.addEntity(player);
        if (integrated != null) integrated.getPlayerList().add(new ServerPlayer(level, player.getGameProfile()));
        gameMode = new MultiPlayerGameMode(this, connection);
        if (integrated != null) gameMode.setLocalMode(integrated.getWorldData().getGameType());
        gui.setScreen(null);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, ClientPlayNetworking::send, this);
    }

    /** Starts a single-player world's server; the client joins it once it has prepared the spawn area (see tick). */
    public void doWorldLoad(IntegratedServer server) {
        singleplayerServer = server;
    }

    /** Leaves the world: DISCONNECT, the world state cleared, then {@code next} shown. */
    public void disconnect(Screen next) {
        ClientPacketListener connection = getConnection();
        if (connection != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        ClientPlayNetworking.clearChannels();
        gui.clearLevel(() -> {
            level = null;
            player = null;
            gameMode = null;
            hitResult = null;
            currentServer = null;
            singleplayerServer = null;
        }, next);
    }

    public void disconnectFromWorld(Component reason) {
        disconnect(new TitleScreen());
    }

    public void setScreenAndShow(Screen screen) {
        gui.setScreen(screen);
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public boolean isLocalServer() {
        return singleplayerServer != null;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public boolean allowsMultiplayer() {
        // Fixed to true here, unlike the game, which decides from the user's account and launch
        // options.
        return true;
    }

    public boolean allowsTelemetry() {
        // Fixed to false here, unlike the game, which decides from the user's settings and
        // account.
        return false;
    }

    public boolean isWindowActive() {
        // Always true here, unlike the game, which reports whether its window has focus.
        return true;
    }

    public int getFps() {
        return fps;
    }

    public Window getWindow() {
        return window;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public Path getResourcePackDirectory() {
        return resourcePackDirectory;
    }

    public CompletableFuture<Void> reloadResourcePacks() {
        // Completes at once without reloading anything, unlike the game, which reloads all
        // resource packs.
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Empty here, unlike the game, which applies the new mipmap level to its textures.
     */
    public void updateMaxMipLevel(int level) {
    }

    public void delayTextureReload() {
    }

    public LevelStorageSource getLevelSource() {
        return levelSource;
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this, levelSource);
    }

    public ReportingContext getReportingContext() {
        return reportingContext;
    }

    public User getUser() {
        return user;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
