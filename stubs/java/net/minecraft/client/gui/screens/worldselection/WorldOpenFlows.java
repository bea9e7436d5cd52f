// Stand-in for Minecraft's WorldOpenFlows: opens a saved world (reads its data under a message, starts its integrated server) or reads it for re-creation.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;

import com.mojang.datafixers.util.Pair;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.LevelStorageSource;

public class WorldOpenFlows {
    private final Minecraft minecraft;
    private final LevelStorageSource levelSource;

    public WorldOpenFlows(Minecraft minecraft, LevelStorageSource levelSource) {
        this.minecraft = minecraft;
        this.levelSource = levelSource;
    }

    public void openWorld(String levelId, Runnable onCancel) {
        minecraft.gui.setScreen(new GenericMessageScreen(Component.translatable("selectWorld.data_read")));
        IntegratedServer server;
        try {
            server = new IntegratedServer(levelSource.validateAndCreateAccess(levelId));
        } catch (IOException e) {
            minecraft.gui.setScreen(new AlertScreen(onCancel, Component.translatable("selectWorld.access_failure"), Component.literal(e.getMessage())));
            return;
        }
        minecraft.doWorldLoad(server);
    }

    public Pair<LevelSettings, WorldCreationContext> recreateWorldData(LevelStorageSource.LevelStorageAccess access) throws IOException {
        // The settings come from the save, but the context always holds freshly built options
        // rather than the generation options stored with the world, as the game would read them.
        return Pair.of(access.readWorldData().getLevelSettings(), new WorldCreationContext(new WorldOptions(false)));
    }
}
