// Stand-in for Minecraft's DebugScreenEntryList: the status of each debug overlay (printed when it changes).
package net.minecraft.client.gui.components.debug;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class DebugScreenEntryList {
    private final Map<Identifier, DebugScreenEntryStatus> statuses = new HashMap<>();

    public boolean isCurrentlyEnabled(Identifier entry) {
        return statuses.getOrDefault(entry, DebugScreenEntryStatus.NEVER) == DebugScreenEntryStatus.ALWAYS_ON;
    }

    public void setStatus(Identifier entry, DebugScreenEntryStatus status) {
        statuses.put(entry, status);
        System.out.println("debug " + entry + " " + status.name().toLowerCase());
    }
}
