// Stand-in for Minecraft's ReportingContext: holds a draft player report (never drafted here, so leaving goes on at once).
package net.minecraft.client.multiplayer.chat.report;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class ReportingContext {
    public void draftReportHandled(Minecraft mc, Screen screen, Runnable onQuit, boolean quitToTitle) {
        onQuit.run();
    }
}
