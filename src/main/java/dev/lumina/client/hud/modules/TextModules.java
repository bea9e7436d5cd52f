/*
 * Groups the single-line HUD modules as nested TextModule subclasses. Each supplies a value string
 * and may override the label, value colour, indicator and visibility. Values are read from static
 * trackers such as TpsTracker, Xray, Freecam and LuminaServer on every call. While there is no
 * player, several modules substitute fixed sample numbers so the layout still has content to show.
 */
package dev.lumina.client.hud.modules;

import dev.lumina.client.build.Freecam;
import dev.lumina.client.build.Xray;
import dev.lumina.client.hud.TextModule;
import dev.lumina.client.hud.TpsTracker;
import dev.lumina.client.net.LuminaServer;
import dev.lumina.client.ui.Theme;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;

/** Single-line overlays, kept together: each is one value, a label and an indicator,
 *  never a panel. */
public final class TextModules {
  private TextModules() {}

  // --------------------------------------------------------------------- tps

  public static class Tps extends TextModule {
    public Tps() {
      super("tps", true, 0.005f, 0.01f);
    }

    /** 20 outside a world, for the preview. */
    private double tps() {
      // With no player this returns 20.0. A negative value from TpsTracker is treated by value as
      // unknown.
      return mc().player == null ? 20.0 : TpsTracker.tps();
    }

    @Override
    protected String value(boolean preview) {
      double tps = tps();
      // Negative means no reading yet and shows an ellipsis. Otherwise one decimal is shown, so
      // 19.96 becomes "20.0".
      return tps < 0 ? "…" : String.format(Locale.ROOT, "%.1f", tps);
    }

    @Override
    protected String label() {
      // A sample of 2.4 ms is used without a player. A negative reading drops the milliseconds and
      // leaves just "TPS".
      double mspt = mc().player == null ? 2.4 : TpsTracker.mspt();
      return mspt >= 0 ? String.format(Locale.ROOT, "TPS  ·  %.1f ms", mspt) : "TPS";
    }

    @Override
    protected Indicator indicator(boolean preview) {
      // The dot colour comes from the same tps() value, so the preview's 20.0 is coloured like a
      // full-speed server.
      return new Indicator.Dot(TpsTracker.color(tps()));
    }
  }

  // -------------------------------------------------------------------- ping

  public static class Ping extends TextModule {
    public Ping() {
      super("ping", true, 0.005f, 0.09f);
    }

    /**
     * Three outcomes: 42 as a sample without a connection or player, -1 when the player's own tab
     * entry is missing, otherwise the listed latency.
     */
    private int ping() {
      ClientPacketListener connection = mc().getConnection();
      if (connection == null || mc().player == null)
        return 42; // preview
      PlayerInfo info = connection.getPlayerInfo(mc().player.getUUID());
      return info == null ? -1 : info.getLatency();
    }

    @Override
    protected String value(boolean preview) {
      int ping = ping();
      return ping < 0 ? "?" : String.valueOf(ping);
    }

    @Override
    protected String label() {
      return "ms";
    }

    @Override
    protected Indicator indicator(boolean preview) {
      // Thresholds: -1 gives 0 dim bars, 79 gives 3 green, 80 gives 2 yellow, and 180 or more
      // gives 1 red.
      int ping = ping();
      if (ping < 0)
        return new Indicator.Bars(0, Theme.TEXT_DIM);
      if (ping < 80)
        return new Indicator.Bars(3, Theme.GREEN);
      if (ping < 180)
        return new Indicator.Bars(2, Theme.YELLOW);
      return new Indicator.Bars(1, Theme.RED);
    }
  }

  // --------------------------------------------------------------------- fps

  public static class Fps extends TextModule {
    public Fps() {
      super("fps", true, 0.005f, 0.17f);
    }

    @Override
    protected String value(boolean preview) {
      return String.valueOf(mc().getFps());
    }

    @Override
    protected String label() {
      return "FPS";
    }
  }

  // ------------------------------------------------------------------ server

  public static class Server extends TextModule {
    public Server() {
      super("server", true, 0.995f, 0.01f);
    }

    @Override
    protected String value(boolean preview) {
      // A server entry shows its address string, an integrated server shows "Singleplayer", and
      // otherwise a sample address is used.
      ServerData server = mc().getCurrentServer();
      if (server != null)
        return server.ip;
      if (mc().hasSingleplayerServer())
        return "Singleplayer";
      return "play.example.com"; // preview
    }

    @Override
    protected Indicator indicator(boolean preview) {
      return new Indicator.Dot(Theme.VIOLET_LIGHT);
    }
  }

  // --------------------------------------------------------------------- xray

  public static class XrayStatus extends TextModule {
    public XrayStatus() {
      super("xray", true, 0.5f, 0.92f);
    }

    @Override
    public boolean visible() {
      // Shown only while Xray is enabled; the value text itself is fixed.
      return Xray.enabled();
    }

    @Override
    protected String value(boolean preview) {
      return "X-RAY";
    }

    @Override
    protected String label() {
      // Without a player the count is the sample 124; otherwise it is Xray's current count.
      return (mc().player == null ? 124 : Xray.count())
          + " " + TargetModule.t("lumina.xray.ores");
    }

    @Override
    protected int valueColor() {
      return Theme.CYAN;
    }

    @Override
    protected Indicator indicator(boolean preview) {
      return new Indicator.Dot(Theme.CYAN);
    }
  }

  // ----------------------------------------------------------------- freecam

  public static class FreecamStatus extends TextModule {
    public FreecamStatus() {
      super("freecam", true, 0.5f, 0.86f);
    }

    @Override
    public boolean visible() {
      return Freecam.active();
    }

    @Override
    protected String value(boolean preview) {
      return "FREECAM";
    }

    @Override
    protected String label() {
      return TargetModule.t("lumina.freecam.hint");
    }

    @Override
    protected int valueColor() {
      return Theme.YELLOW;
    }

    @Override
    protected Indicator indicator(boolean preview) {
      return new Indicator.Dot(Theme.YELLOW);
    }
  }

  // ----------------------------------------------------------------- reports

  /** Number of open reports, shown to staff with report permission while any are open. */
  public static class ReportsStatus extends TextModule {
    public ReportsStatus() {
      super("reports", true, 0.995f, 0.30f);
    }

    @Override
    public boolean visible() {
      // Needs both the reports permission and at least one open report, so permitted staff see
      // nothing when the count is zero.
      return LuminaServer.adminPerms().reports()
          && LuminaServer.reportsOpen() > 0;
    }

    @Override
    protected String value(boolean preview) {
      // Without a player the sample count 3 is shown.
      return String.valueOf(mc().player == null ? 3 : LuminaServer.reportsOpen());
    }

    @Override
    protected String label() {
      return TargetModule.t("lumina.reports.hud");
    }

    @Override
    protected int valueColor() {
      return Theme.RED;
    }

    @Override
    protected Indicator indicator(boolean preview) {
      return new Indicator.Dot(Theme.RED);
    }
  }

  // ------------------------------------------------------------------- clock

  public static class Clock extends TextModule {
    /**
     * 24-hour hours and minutes from the local system clock, for example 21:05.
     */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("HH:mm");

    public Clock() {
      super("clock", false, 0.995f, 0.09f);
    }

    @Override
    protected String value(boolean preview) {
      return LocalTime.now().format(FORMAT);
    }
  }
}
