// Stand-in for Minecraft's Commands: the server's command dispatcher; the server stand-in supplies how a command runs.
package net.minecraft.commands;

public abstract class Commands {
    /** Runs {@code command} (a leading slash allowed) for {@code source}. */
    public abstract void performPrefixedCommand(CommandSourceStack source, String command);
}
