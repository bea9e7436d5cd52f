// Stand-in for Minecraft's Dialogs: keys of the built-in dialogs.
package net.minecraft.server.dialog;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Dialogs {
    public static final ResourceKey<Dialog> SERVER_LINKS = ResourceKey.create(Registries.DIALOG, Identifier.withDefaultNamespace("server_links"));
    public static final ResourceKey<Dialog> CUSTOM_OPTIONS = ResourceKey.create(Registries.DIALOG, Identifier.withDefaultNamespace("custom_options"));
}
