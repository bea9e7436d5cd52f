// Stand-in for Minecraft's LevelSummary: what the world list shows of one world folder.
package net.minecraft.world.level.storage;

import java.nio.file.Path;
import java.util.Comparator;
import java.util.Locale;

import net.minecraft.SharedConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.GameType;

import org.jspecify.annotations.Nullable;

public class LevelSummary implements Comparable<LevelSummary> {
    private static final Comparator<LevelSummary> ORDER = Comparator.comparingLong(LevelSummary::getLastPlayed).reversed()
            .thenComparing(LevelSummary::getLevelId);
    private final String levelId;
    private final WorldData data;
    private final Path icon;
    private final boolean locked;

    public LevelSummary(String levelId, WorldData data, Path icon, boolean locked) {
        this.levelId = levelId;
        this.data = data;
        this.icon = icon;
        this.locked = locked;
    }

    public String getLevelId() {
        return levelId;
    }

    /** The folder name stands in for a blank world name. */
    public String getLevelName() {
        return data.getLevelName().isBlank() ? levelId : data.getLevelName();
    }

    public Component getWorldVersionName() {
        return data.getVersionName().isEmpty() ? Component.translatable("selectWorld.versionUnknown") : Component.literal(data.getVersionName());
    }

    public long getLastPlayed() {
        return data.getLastPlayed();
    }

    public GameType getGameMode() {
        return data.getGameType();
    }

    public boolean isHardcore() {
        return data.isHardcore();
    }

    public boolean hasCommands() {
        return data.isAllowCommands();
    }

    public @Nullable Path getIcon() {
        return icon;
    }

    public boolean isLocked() {
        return locked;
    }

    /** Worlds here are always in the current format. */
    public boolean requiresManualConversion() {
        return false;
    }

    /**
     * Always true here; Minecraft compares the saved data version with the running one and marks
     * worlds from another series incompatible.
     */
    public boolean isCompatible() {
        return true;
    }

    public boolean isDowngrade() {
        // Minecraft compares data versions here, not protocol numbers.
        return data.getProtocol() > SharedConstants.getCurrentVersion().protocolVersion();
    }

    /** A world last saved by another version is worth a backup before it is opened. */
    public boolean shouldBackup() {
        return data.getProtocol() != SharedConstants.getCurrentVersion().protocolVersion();
    }

    public boolean isDisabled() {
        return isLocked() || !isCompatible();
    }

    public Component getInfo() {
        if (isLocked()) return Component.translatable("selectWorld.locked");
        MutableComponent info = Component.translatable(isHardcore() ? "gameMode.hardcore" : "gameMode." + getGameMode().name().toLowerCase(Locale.ROOT));
        if (hasCommands()) info.append(", ").append(Component.translatable("selectWorld.commands"));
        return info.append(", ").append(getWorldVersionName());
    }

    public boolean canEdit() {
        return !isDisabled();
    }

    public boolean canRecreate() {
        return !isDisabled();
    }

    public boolean canDelete() {
        return !isLocked();
    }

    public Component primaryActionMessage() {
        return Component.translatable("selectWorld.select");
    }

    public boolean primaryActionActive() {
        return !isDisabled();
    }

    @Override
    public int compareTo(LevelSummary other) {
        return ORDER.compare(this, other);
    }

    /** A world folder whose data can't be read. */
    public static class CorruptedLevelSummary extends LevelSummary {
        public CorruptedLevelSummary(String levelId, Path icon, long lastModified) {
            super(levelId, WorldData.unreadable(levelId, lastModified), icon, false);
        }

        @Override
        public boolean isDisabled() {
            return true;
        }

        @Override
        public Component getInfo() {
            return Component.translatable("recover_world.warning");
        }
    }

    /** A world folder that is a symbolic link: it opens only after a warning. */
    public static class SymlinkLevelSummary extends LevelSummary {
        public SymlinkLevelSummary(String levelId, Path icon) {
            super(levelId, WorldData.unreadable(levelId, 0L), icon, false);
        }

        @Override
        public Component getInfo() {
            return Component.translatable("symlink_warning.title");
        }

        @Override
        public boolean canEdit() {
            return false;
        }

        @Override
        public boolean canRecreate() {
            return false;
        }
    }
}
