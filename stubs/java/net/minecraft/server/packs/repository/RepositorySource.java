// Stand-in for Minecraft's RepositorySource: something that offers packs to a PackRepository.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

public interface RepositorySource {
    void loadPacks(Consumer<Pack> result);
}
