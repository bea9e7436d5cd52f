// Stand-in for Minecraft's PlayerSkin: the textures of a player's skin (here only the body, named after the player).
package net.minecraft.client.resources;

import java.util.Locale;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Texture body) {
    public static PlayerSkin of(String playerName) {
        return new PlayerSkin(new Texture(Identifier.withDefaultNamespace("skins/" + playerName.toLowerCase(Locale.ROOT))));
    }

    public record Texture(Identifier texturePath) {}
}
