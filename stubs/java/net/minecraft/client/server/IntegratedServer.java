// Stand-in for Minecraft's IntegratedServer: the single-player server of an open world; it prepares the spawn area, then runs the commands sent to it.
package net.minecraft.client.server;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.LevelLoadTracker;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.WorldData;
import standin.ServerCommands;

public class IntegratedServer {
    private static final int SAMPLES = 100;
    /** The spawn area's radius in chunks; one ring of it is prepared a tick. */
    private static final int SPAWN_RADIUS = 4;
    private final LevelStorageSource.LevelStorageAccess storage;
    private final WorldData worldData;
    private final PlayerList playerList = new PlayerList();
    private final LevelLoadTracker loadTracker = new LevelLoadTracker();
    private int preparedRings;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<String> commandsRun = new ArrayList<>();
    private final ServerCommands runner = new ServerCommands();
    private final long[] tickTimes = new long[SAMPLES];
    private int tickCount;
    private final Commands commands = new Commands() {
        @Override
        public void performPrefixedCommand(CommandSourceStack source, String command) {
            runCommand(command);
        }
    };

    /** Starts on an opened world: its data is read and stamped as played now. */
    public IntegratedServer(LevelStorageSource.LevelStorageAccess storage) throws IOException {
        this.storage = storage;
        this.worldData = storage.readWorldData();
        worldData.markPlayed();
        storage.saveWorldData(worldData);
    }

    /** The driver's {@code world NAME}: the world in folder NAME, else a new survival world named NAME. */
    public static IntegratedServer open(Minecraft mc, String name) throws IOException {
        LevelStorageSource source = mc.getLevelSource();
        String id = Files.isDirectory(source.getLevelPath(name)) ? name
                : source.createLevel(new LevelSettings(name, GameType.SURVIVAL, false, false));
        return new IntegratedServer(source.validateAndCreateAccess(id));
    }

    public String getLevelId() {
        return storage.getLevelId();
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    /** Queued for the server's next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** The progress of preparing the spawn area, shown by the client while the world loads. */
    public LevelLoadTracker loadTracker() {
        return loadTracker;
    }

    /** The spawn area is prepared: the client may join. */
    public boolean isReady() {
        return preparedRings == SPAWN_RADIUS;
    }

    /** One server tick (called with each client tick): prepares the next ring of the spawn area until it is ready, runs the queued tasks and records how long it took. */
    public void tickServer() {
        long start = System.nanoTime();
        // Only a counter advances here, one ring a tick, so after 4 ticks the tracker reads 4/4 =
        // 1.0 and isReady holds; Minecraft's server generates the chunks themselves.
        if (!isReady()) loadTracker.update((float) ++preparedRings / SPAWN_RADIUS, SPAWN_RADIUS);
        // Tasks run on the calling thread during this tick, unlike Minecraft's, whose own server
        // thread drains them.
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        tickTimes[tickCount++ % SAMPLES] = System.nanoTime() - start;
    }

    public long getAverageTickTimeNanos() {
        int n = Math.min(tickCount, SAMPLES);
        long sum = 0;
        for (int i = 0; i < n; i++) sum += tickTimes[i];
        return n == 0 ? 0 : sum / n;
    }

    /** Runs a command (without its slash) on the one world the client shows: kept and printed as {@code server-command <cmd>}. */
    public void runCommand(String command) {
        commandsRun.add(command);
        System.out.println("server-command " + command);
        runner.run(Minecraft.getInstance(), command);
    }

    public List<String> getCommandsRun() {
        return commandsRun;
    }
}
