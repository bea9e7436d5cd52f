// Stand-in for Minecraft's VanillaPackResources: the game's own resources, read from the class path.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

import org.jspecify.annotations.Nullable;

public class VanillaPackResources implements PackResources {
    private final ClassLoader loader = VanillaPackResources.class.getClassLoader();

    /** All of the game's resources (the stand-in has no reduced view). */
    public PackResources fullResources() {
        return this;
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        Map<String, Map.Entry<Identifier, IoSupplier<InputStream>>> found = new TreeMap<>();
        try {
            for (URL url : Collections.list(loader.getResources(type.getDirectory() + "/" + namespace + "/" + path))) {
                Path nsRoot = toPath(url.toURI());
                for (String ignored : path.split("/")) nsRoot = nsRoot.getParent();
                PathPackResources.listFiles(nsRoot, namespace, path, (id, supplier) -> found.putIfAbsent(id.toString(), Map.entry(id, supplier)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        found.values().forEach(e -> output.accept(e.getKey(), e.getValue()));
    }

    private static Path toPath(URI uri) throws IOException {
        try {
            return Path.of(uri);
        } catch (FileSystemNotFoundException e) {
            FileSystems.newFileSystem(uri, Map.of());
            return Path.of(uri);
        }
    }

    @Override
    public @Nullable IoSupplier<InputStream> getRootResource(String name) {
        URL url = loader.getResource(name);
        return url == null ? null : url::openStream;
    }
}
