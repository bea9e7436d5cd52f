// Stand-in for Minecraft's BuiltInPackSource: offers the packs that ship with the game (the vanilla pack).
package net.minecraft.server.packs.repository;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.VanillaPackResources;

public class BuiltInPackSource implements RepositorySource {
    private final VanillaPackResources vanillaPack;

    public BuiltInPackSource(VanillaPackResources vanillaPack) {
        this.vanillaPack = vanillaPack;
    }

    public VanillaPackResources getVanillaPack() {
        return vanillaPack;
    }

    @Override
    public void loadPacks(Consumer<Pack> result) {
        PackLocationInfo info = new PackLocationInfo("vanilla", Component.translatable("resourcePack.vanilla.name"),
                PackSource.BUILT_IN, Optional.empty());
        result.accept(new Pack(info, location -> vanillaPack, Component.translatable("resourcePack.vanilla.description"),
                new PackSelectionConfig(true, Pack.Position.BOTTOM, true)));
    }
}
