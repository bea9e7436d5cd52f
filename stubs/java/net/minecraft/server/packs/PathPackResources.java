// Stand-in for Minecraft's PathPackResources: a resource pack that is a folder.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;

import org.jspecify.annotations.Nullable;

public class PathPackResources implements PackResources {
    private final Path root;

    public PathPackResources(Path root) {
        this.root = root;
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        listFiles(root.resolve(type.getDirectory()).resolve(namespace), namespace, path, output);
    }

    /** Lists the files under {@code nsRoot/path} as ids of {@code namespace}; shared with the vanilla pack. */
    static void listFiles(Path nsRoot, String namespace, String path, ResourceOutput output) {
        Path dir = nsRoot.resolve(path);
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            for (Path file : walk.filter(Files::isRegularFile).sorted().toList()) {
                String rel = nsRoot.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                Identifier id = Identifier.tryParse(namespace + ":" + rel);
                // This stub skips a file whose path is not a valid id without any message, whereas
                // Minecraft's listing logs it as an invalid path.
                if (id != null) output.accept(id, IoSupplier.create(file));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public @Nullable IoSupplier<InputStream> getRootResource(String name) {
        Path file = root.resolve(name);
        return Files.isRegularFile(file) ? IoSupplier.create(file) : null;
    }

    public record PathResourcesSupplier(Path root) implements Pack.ResourcesSupplier {
        @Override
        public PackResources openPrimary(PackLocationInfo location) {
            return new PathPackResources(root);
        }
    }
}
