// Stand-in for Minecraft's TranslatableContents: a translation key and its arguments, resolved through Language.
package net.minecraft.network.chat.contents;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;

/**
 * This stub keeps no fallback text, unlike Minecraft's TranslatableContents.
 */
public record TranslatableContents(String key, Object[] args) implements ComponentContents {
    public String getKey() {
        return key;
    }

    @Override
    public String text() {
        return Language.getInstance().format(key, args);
    }
}
