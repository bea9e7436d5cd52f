// Stand-in for Minecraft's LevelStorageSource: the world folders under saves/, each with a small level.json.
package net.minecraft.world.level.storage;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.LevelSettings;

public class LevelStorageSource {
    private final Path baseDir;

    public LevelStorageSource(Path baseDir) {
        this.baseDir = baseDir;
    }

    public Path getLevelPath(String levelId) {
        return baseDir.resolve(levelId);
    }

    /** The world folders: those holding a level.json, and symbolic links to folders. */
    public LevelCandidates findLevelCandidates() throws LevelStorageException {
        try {
            Files.createDirectories(baseDir);
            try (Stream<Path> list = Files.list(baseDir)) {
                return new LevelCandidates(list.filter(p -> Files.isSymbolicLink(p) && Files.isDirectory(p)
                        || Files.isRegularFile(p.resolve(LevelResource.LEVEL_DATA_FILE.id()))).sorted().toList());
            }
        } catch (IOException e) {
            throw new LevelStorageException(Component.translatable("selectWorld.load_folder_access"));
        }
    }

    /** Read at once: the returned future is already complete. */
    public CompletableFuture<List<LevelSummary>> loadLevelSummaries(LevelCandidates candidates) {
        Minecraft mc = Minecraft.getInstance();
        IntegratedServer open = mc == null ? null : mc.getSingleplayerServer();
        List<LevelSummary> out = new ArrayList<>();
        for (Path dir : candidates.levels()) {
            String id = dir.getFileName().toString();
            Path icon = dir.resolve(LevelResource.ICON_FILE.id());
            if (Files.isSymbolicLink(dir)) {
                out.add(new LevelSummary.SymlinkLevelSummary(id, icon));
                continue;
            }
            Path file = dir.resolve(LevelResource.LEVEL_DATA_FILE.id());
            try {
                WorldData data = WorldData.fromJson(JsonParser.parseString(Files.readString(file)).getAsJsonObject());
                out.add(new LevelSummary(id, data, icon, open != null && open.getLevelId().equals(id)));
            } catch (IOException | RuntimeException e) {
                long modified = 0L;
                try {
                    modified = Files.getLastModifiedTime(file).toMillis();
                } catch (IOException ignored) {
                }
                out.add(new LevelSummary.CorruptedLevelSummary(id, icon, modified));
            }
        }
        return CompletableFuture.completedFuture(out);
    }

    /** Creates a new world folder (named after the world, made unique) and returns its id. */
    public String createLevel(LevelSettings settings) throws IOException {
        String base = settings.levelName().replaceAll("[/\\\\:*?\"<>|\\p{Cntrl}]", "_").replaceAll("^[. ]+|[. ]+$", "");
        if (base.isEmpty()) base = "World";
        String id = base;
        for (int n = 1; Files.exists(getLevelPath(id)); n++) id = base + " (" + n + ")";
        try (LevelStorageAccess access = createAccess(id)) {
            access.saveWorldData(new WorldData(settings));
        }
        return id;
    }

    /** Opens the folder (made if missing). */
    public LevelStorageAccess createAccess(String levelId) throws IOException {
        Files.createDirectories(getLevelPath(levelId));
        return new LevelStorageAccess(levelId);
    }

    /** Opens an existing world folder; a missing one, or one that is a symbolic link, is refused. */
    public LevelStorageAccess validateAndCreateAccess(String levelId) throws IOException {
        Path dir = getLevelPath(levelId);
        if (Files.isSymbolicLink(dir)) throw new IOException("World folder is a symbolic link: " + dir);
        if (!Files.isRegularFile(dir.resolve(LevelResource.LEVEL_DATA_FILE.id()))) throw new IOException("No world in " + dir);
        return new LevelStorageAccess(levelId);
    }

    public record LevelCandidates(List<Path> levels) {}

    public class LevelStorageAccess implements AutoCloseable {
        private final String levelId;
        private final Path levelDir;

        LevelStorageAccess(String levelId) {
            this.levelId = levelId;
            this.levelDir = LevelStorageSource.this.getLevelPath(levelId);
        }

        public String getLevelId() {
            return levelId;
        }

        public Path getLevelPath(LevelResource resource) {
            return levelDir.resolve(resource.id());
        }

        public WorldData readWorldData() throws IOException {
            try {
                return WorldData.fromJson(JsonParser.parseString(Files.readString(getLevelPath(LevelResource.LEVEL_DATA_FILE))).getAsJsonObject());
            } catch (RuntimeException e) {
                throw new IOException("Unreadable " + LevelResource.LEVEL_DATA_FILE.id() + " in " + levelDir, e);
            }
        }

        public void saveWorldData(WorldData data) throws IOException {
            Files.writeString(getLevelPath(LevelResource.LEVEL_DATA_FILE), data.toJson().toString());
        }

        public LevelSummary getSummary() throws IOException {
            return new LevelSummary(levelId, readWorldData(), getLevelPath(LevelResource.ICON_FILE), false);
        }

        public void renameLevel(String name) throws IOException {
            WorldData data = readWorldData();
            data.setLevelName(name.trim());
            saveWorldData(data);
        }

        public void deleteLevel() throws IOException {
            try (Stream<Path> walk = Files.walk(levelDir)) {
                for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
            }
        }

        public void safeClose() {
            close();
        }

        /**
         * Empty here: Minecraft's access holds the world's session lock from opening and releases
         * it on close, so this stub never keeps two accesses to one folder apart.
         */
        @Override
        public void close() {
        }
    }
}
