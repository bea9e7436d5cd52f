// Stand-in for Minecraft's ClientPackSource: the client's built-in resource packs, plus the folder packs in resourcepacks/.
package net.minecraft.client.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.VanillaPackResources;
import net.minecraft.server.packs.repository.BuiltInPackSource;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;

public class ClientPackSource extends BuiltInPackSource {
    private final Path packDirectory;

    public ClientPackSource(Path packDirectory) {
        super(new VanillaPackResources());
        this.packDirectory = packDirectory;
    }

    @Override
    public void loadPacks(Consumer<Pack> result) {
        super.loadPacks(result);
        // Folder packs are read here, unlike Minecraft's ClientPackSource, which gives only the
        // built-in packs and leaves the resourcepacks folder to a separate folder source.
        if (!Files.isDirectory(packDirectory)) return;
        try (Stream<Path> dirs = Files.list(packDirectory)) {
            for (Path dir : dirs.filter(Files::isDirectory).sorted().toList()) {
                String name = dir.getFileName().toString();
                Pack pack = Pack.readMetaAndCreate(new PackLocationInfo("file/" + name, Component.literal(name), PackSource.DEFAULT, Optional.empty()),
                        new PathPackResources.PathResourcesSupplier(dir), PackType.CLIENT_RESOURCES,
                        new PackSelectionConfig(false, Pack.Position.TOP, false));
                if (pack != null) result.accept(pack);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
