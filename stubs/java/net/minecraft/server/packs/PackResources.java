// Stand-in for Minecraft's PackResources: the files of one resource pack.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.function.BiConsumer;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

import org.jspecify.annotations.Nullable;

/**
 * Unlike Minecraft's interface, this stub has no single-file lookup, namespace listing or metadata
 * reading.
 */
public interface PackResources extends AutoCloseable {
    /** Every file under {@code <type dir>/<namespace>/<path>/}, in path order. */
    void listResources(PackType type, String namespace, String path, ResourceOutput output);

    /** A file at the pack's root, such as pack.mcmeta; null when missing. */
    @Nullable IoSupplier<InputStream> getRootResource(String name);

    @Override
    default void close() {
    }

    interface ResourceOutput extends BiConsumer<Identifier, IoSupplier<InputStream>> {}
}
