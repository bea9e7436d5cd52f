// Stand-in for Minecraft's User: the signed-in player's name and id.
package net.minecraft.client;

import java.util.UUID;

/**
 * Holds only the name and id, while Minecraft's User also carries an access token.
 */
public record User(String name, UUID profileId) {
    public String getName() {
        return name;
    }
}
