/*
 * Adds a generated UI pack to the packs that the client's built-in source offers.
 */
package dev.lumina.client.mixin;

import dev.lumina.client.pack.UiPack;

import java.util.function.Consumer;

import net.minecraft.client.resources.ClientPackSource;
import net.minecraft.server.packs.repository.BuiltInPackSource;
import net.minecraft.server.packs.repository.Pack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands the {@link UiPack synthesized pack} to the client's built-in pack source.
 */
@Mixin(BuiltInPackSource.class)
public abstract class ClientPackSourceMixin {

    @Inject(method = "loadPacks", at = @At("TAIL"))
    private void lumina$addUiPack(Consumer<Pack> result, CallbackInfo ci) {
        // The hook sits on the shared parent type, so it acts only when the instance is the
        // client's source.
        if ((Object) this instanceof ClientPackSource source) {
            Pack pack = UiPack.create(source.getVanillaPack().fullResources());
            // A null result means no pack was built, and nothing is offered.
            if (pack != null) {
                result.accept(pack);
            }
        }
    }
}
