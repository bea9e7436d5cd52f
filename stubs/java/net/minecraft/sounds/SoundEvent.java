// Stand-in for Minecraft's SoundEvent: a sound by its id.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * Only the id is kept; Minecraft's SoundEvent also carries an optional fixed range.
 */
public record SoundEvent(Identifier location) {
}
