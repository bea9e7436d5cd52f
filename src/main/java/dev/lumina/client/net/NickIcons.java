package dev.lumina.client.net;

import dev.lumina.client.LuminaClient;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;

/**
 * Czcionka ikon Luminy: prefiks z ikoną przed nickiem.
 */
public final class NickIcons {
    /**
     * Glyphs are drawn from the "icons" font under the client's namespace, not the default font.
     */
    private static final FontDescription ICONS = new FontDescription.Resource(LuminaClient.id("icons"));

    /** Ikona konta Lumina bez rangi, biała. */
    private static final String USER = "\uE000";
    /** Ikona członka obsługi Lumina bez rangi, biała. */
    private static final String STAFF = "\uE001";
    /** Ikona barwiona kolorem rangi. */
    private static final String TINTED = "\uE002";

    private NickIcons() {
    }

    /**
     * Prefiks ikony + nick. Z rangą ikona ma kolor rangi, bez rangi jest
     * biała. Bez włączonych ikon lub konta Lumina zwraca sam nick.
     */
    public static Component decorate(UUID uuid, Component name) {
        // Returns the name component itself unchanged when icons are off or the player has no
        // Lumina account.
        if (!LuminaClient.config().nickIcons || !LuminaServer.usesLumina(uuid)) {
            return name;
        }
        LuminaServer.Rank rank = LuminaServer.rankOf(uuid);
        // A rank takes precedence over staff status. Only untranked players get the white STAFF or
        // USER glyph.
        MutableComponent icon = rank != null
                ? Component.literal(TINTED).withStyle(s -> s.withFont(ICONS).withColor(rank.color()))
                : Component.literal(LuminaServer.isStaff(uuid) ? STAFF : USER)
                        .withStyle(s -> s.withFont(ICONS).withColor(0xFFFFFF));
        return Component.empty().append(icon).append(" ").append(name);
    }
}
