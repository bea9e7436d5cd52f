// Stand-in for Minecraft's Dialog: a server-defined dialog (only its common data is read here).
package net.minecraft.server.dialog;

public record Dialog(CommonDialogData common) {}
