/*
 * Shows a card describing whatever the crosshair hits. card reads the client's hit result and
 * sends block hits to blockCard and entity hits to entityCard, which passes players on to
 * playerCard. Each builder collects Row entries and returns a Card holding an icon, title,
 * subtitle, chip, optional health Bar and those rows. With no world or no hit, the preview flag
 * picks between a fixed sample card and null, so nothing is drawn. The static t helper resolves
 * translation keys, and the other HUD modules reuse it.
 */
package dev.lumina.client.hud.modules;

import dev.lumina.client.hud.PanelModule;
import dev.lumina.client.net.LagData;
import dev.lumina.client.net.LuminaServer;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.scores.PlayerTeam;

import org.jspecify.annotations.Nullable;

/** The inspector: the block, entity or player under the crosshair.
 *
 *  <p>Player rows use server data when it is available - rank, world, playtime, IP -
 *  and otherwise fall back to what the client itself knows. Outside a world a fixed
 *  preview card is shown. */
public class TargetModule extends PanelModule {
  /** Hard cap on block state property rows. */
  private static final int MAX_PROPERTIES = 4;

  public TargetModule() {
    super("target", true, 0.5f, 0.01f);
  }

  @Nullable @Override
  protected Card card(boolean preview) {
    Minecraft mc = mc();
    // blockCard reads mc().level without a null check, so this guard must stay ahead of the hit
    // dispatch.
    if (mc.player == null || mc.level == null)
      return preview ? previewCard() : null;

    HitResult hit = mc.hitResult;
    // When nothing is in reach the hit result is still a BlockHitResult, with type MISS, so the
    // type test stops empty air from producing a block card.
    if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK)
      return blockCard(blockHit);
    if (hit instanceof EntityHitResult entityHit)
      return entityCard(entityHit);
    // Also covers a null hitResult, since instanceof is false for null.
    return preview ? previewCard() : null;
  }

  // ------------------------------------------------------------------ block

  @Nullable private Card blockCard(BlockHitResult hit) {
    ClientLevel level = mc().level;
    BlockPos pos = hit.getBlockPos();
    BlockState state = level.getBlockState(pos);

    List<Row> rows = new ArrayList<>();
    rows.add(Row.of(t("lumina.target.position"), pos.getX() + "  " + pos.getY() + "  " + pos.getZ()));
    // Only the first MAX_PROPERTIES entries of the state's property stream become rows. A block
    // with six properties shows four; a block with none adds nothing here.
    state.getValues().limit(MAX_PROPERTIES).forEach(
        entry -> rows.add(Row.of(entry.property().getName(), entry.valueName())));

    // sample the air shell you'd actually stand in, not the block you can't enter
    BlockPos front = pos.relative(hit.getDirection());
    // Each light layer is 0 to 15, shown as "block / sky" (for example "0 / 15"). The row turns
    // yellow when block light is exactly 0.
    int blockLight = level.getBrightness(LightLayer.BLOCK, front);
    int skyLight = level.getBrightness(LightLayer.SKY, front);
    rows.add(new Row(t("lumina.target.light"),
        blockLight + " / " + skyLight,
        blockLight == 0 ? Theme.YELLOW : Theme.TEXT));

    // Block history is only requested when the server grants the CoreProtect permission.
    if (LuminaServer.adminPerms().coreprotect()) {
      // Three outcomes: null shows an ellipsis, an empty list shows the translated none text, and
      // otherwise entries are listed.
      List<LagData.BlockChange> history = LagData.history("", pos);
      if (history == null) {
        rows.add(new Row("CoreProtect", "…", Theme.TEXT_DIM));
      } else if (history.isEmpty()) {
        rows.add(new Row("CoreProtect", t("lumina.co.none"), Theme.TEXT_DIM));
      } else {
        // At most the first three returned changes are listed, so a list of one or two is shown
        // whole.
        for (LagData.BlockChange c : history.subList(0, Math.min(3, history.size()))) {
          // Action 0 maps to broke, 1 to placed and any other value to used. The same three-way
          // test below picks red, green or muted text.
          String what = t(c.action() == 0 ? "lumina.co.broke" : c.action() == 1 ? "lumina.co.placed" : "lumina.co.used");
          // The value is the player name, a dot and the age from ago, with a ↺ marker appended
          // when the change was rolled back.
          rows.add(new Row(what, c.player() + " · " + ago(c.agoSeconds())
              + (c.rolledBack() ? " ↺" : ""),
              c.action() == 0 ? Theme.RED : c.action() == 1 ? Theme.GREEN : Theme.TEXT_MUTED));
        }
      }
    }

    // Blocks without an item form give an empty stack, which is passed on as a null icon.
    ItemStack icon = new ItemStack(state.getBlock().asItem());
    // The subtitle is the block's registry key, for example minecraft:oak_log.
    return new Card(icon.isEmpty() ? null : icon,
        state.getBlock().getName().getString(),
        BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString(),
        t("lumina.target.block"), null, rows);
  }

  // ----------------------------------------------------------------- player

  private Card playerCard(Player player) {
    List<Row> rows = new ArrayList<>();
    // The full UUID is shown here, while the entity card shortens it.
    rows.add(new Row("UUID", player.getUUID().toString(), Theme.TEXT_MUTED));

    ClientPacketListener connection = mc().getConnection();
    // Tab-list data is null when there is no connection or the player is not listed. The gamemode
    // and ping rows are then left out.
    PlayerInfo info = connection != null ? connection.getPlayerInfo(player.getUUID()) : null;
    if (info != null) {
      rows.add(Row.of(t("lumina.target.gamemode"), info.getGameMode().getShortDisplayName().getString()));
      rows.add(Row.of("Ping", info.getLatency() + " ms"));
    }

    // Server data when it has it: the display rank, with the group name added when it differs.
    LuminaServer.PlayerInfo serverRecord = LuminaServer.playerInfo(player.getUUID());
    if (serverRecord != null && serverRecord.display() != null) {
      var d = serverRecord.display();
      // For example, display "Admin" with rank "admin" matches case-insensitively and shows
      // "Admin", while rank "owner" shows "Admin  (owner)".
      String rank = d.name() + (serverRecord.rank() != null && !serverRecord.rank().equalsIgnoreCase(d.name())
          ? "  (" + serverRecord.rank() + ")" : "");
      // ORing in 0xFF000000 forces full alpha onto the server's RGB colour, so 0x55FF55 becomes
      // 0xFF55FF55.
      rows.add(new Row(t("lumina.target.rank"), rank, 0xFF000000 | d.color()));
    } else {
      // No server data: fall back to the team prefix so the row doesn't just vanish.
      PlayerTeam team = player.getTeam();
      // The prefix is trimmed, so a missing team or a blank prefix adds no rank row.
      String rank = team != null ? team.getPlayerPrefix().getString().trim() : "";
      if (!rank.isEmpty()) rows.add(new Row(t("lumina.target.rank"), rank, Theme.VIOLET_PALE));
    }

    BlockPos pos = player.blockPosition();
    rows.add(Row.of(t("lumina.target.position"), pos.getX() + "  " + pos.getY() + "  " + pos.getZ()));

    // World, playtime and version rows exist only when the server sent a record for this UUID.
    if (serverRecord != null) {
      rows.add(Row.of(t("lumina.target.world"), serverRecord.world()));
      // Playtime is ticks divided by 72000.0, for example 180000 ticks gives "2.5 h".
      rows.add(Row.of(t("lumina.target.playtime"),
          String.format(Locale.ROOT, "%.1f h", serverRecord.playtimeTicks() / 72000.0)));
      String version = serverRecord.luminaVersion();
      // An empty version string shows a dimmed dash instead of the version.
      rows.add(new Row("Lumina", version.isEmpty() ? "—" : version,
          version.isEmpty() ? Theme.TEXT_DIM : Theme.VIOLET_LIGHT));
    }
    // Without an IP from the server, say why: no plugin connection, or not permitted.
    String ip;
    int ipColor = Theme.TEXT_DIM;
    if (serverRecord != null && serverRecord.ip() != null) {
      ip = serverRecord.ip();
      ipColor = Theme.YELLOW;
    } else {
      // If connected but no IP arrived, the text says access was denied. If not connected, it says
      // the plugin is missing.
      ip = LuminaServer.connected()
          ? t("lumina.target.ip_denied")
          : t("lumina.target.ip_plugin");
    }
    rows.add(new Row("IP", ip, ipColor));

    // The max(1f, …) keeps the divisor at least 1. With 20 max health: 14 gives 0.7 (green), 8
    // gives 0.4 (yellow) and 4 gives 0.2 (red). Exactly 0.5 falls to yellow.
    float frac = player.getHealth() / Math.max(1f, player.getMaxHealth());
    int barColor = frac > 0.5f ? Theme.GREEN : frac > 0.25f ? Theme.YELLOW : Theme.RED;
    // The staff check comes first, so a staff member who also uses Lumina shows ADMIN.
    String chip = LuminaServer.isStaff(player.getUUID())
        ? "ADMIN" : LuminaServer.usesLumina(player.getUUID())
        ? "LUMINA" : t("lumina.target.player");
    // Locale.ROOT keeps a dot as the decimal separator in the HP subtitle whatever the system
    // locale.
    return new Card(new ItemStack(Items.PLAYER_HEAD), player.getName().getString(),
        String.format(Locale.ROOT, "HP %.1f / %.1f", player.getHealth(), player.getMaxHealth()),
        chip, new Bar(frac, barColor, ""), rows);
  }

  // ----------------------------------------------------------------- entity

  private Card entityCard(EntityHitResult hit) {
    Entity entity = hit.getEntity();
    // Players go to playerCard and skip all of the generic entity rows below.
    if (entity instanceof Player player)
      return playerCard(player);

    List<Row> rows = new ArrayList<>();
    BlockPos pos = entity.blockPosition();
    rows.add(Row.of(t("lumina.target.position"), pos.getX() + "  " + pos.getY() + "  " + pos.getZ()));
    // The first 13 characters of the UUID string are the first two hyphen-separated groups, for
    // example "123e4567-e89b…".
    rows.add(new Row("UUID", entity.getUUID().toString().substring(0, 13) + "…", Theme.TEXT_MUTED));

    Bar bar = null;
    if (entity instanceof LivingEntity living) {
      float frac = living.getHealth() / Math.max(1f, living.getMaxHealth());
      int barColor = frac > 0.5f ? Theme.GREEN : frac > 0.25f ? Theme.YELLOW : Theme.RED;
      bar = new Bar(frac, barColor, "");
      // Inserted at index 0 so HP sits above the position and UUID rows.
      rows.add(0, new Row("HP", String.format(Locale.ROOT, "%.1f / %.1f",
          living.getHealth(), living.getMaxHealth()), barColor));
    }

    // byId returns an Optional, so entity types without a spawn egg get a null icon.
    var spawnEgg = SpawnEggItem.byId(entity.getType());
    ItemStack icon = spawnEgg.map(ItemStack::new).orElse(null);
    return new Card(icon, entity.getName().getString(),
        BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString(),
        t("lumina.target.entity"), bar, rows);
  }

  // ---------------------------------------------------------------- preview

  private static Card previewCard() {
    // No ItemStack is created while no level is loaded; the card is then drawn without an icon.
    ItemStack icon = mc().level != null ? new ItemStack(Items.OAK_LOG) : null;
    return new Card(icon, "Oak Log", "minecraft:oak_log",
        t("lumina.target.block"), null,
        List.of(Row.of(t("lumina.target.position"), "128  64  -256"),
            Row.of("axis", "y"),
            new Row(t("lumina.target.light"), "0 / 15", Theme.YELLOW)));
  }

  // ---------------------------------------------------------------- helpers

  /** Removes legacy {@code &} / {@code §} colour and format codes, including hex colours. */
  private static String stripColors(String s) {
    // Case-insensitive: & or § followed by either # plus six hex digits or one character from 0-9,
    // a-f, k-o or r. For example, "&aHi§l!" becomes "Hi!" and "&#FF00AAName" becomes "Name".
    return s.replaceAll("(?i)[&§](#[0-9a-f]{6}|[0-9a-fk-or])", "").trim();
  }

  /** Formats an age in seconds using the largest whole unit. */
  static String ago(long s) {
    // Integer division picks the largest unit: 59 gives seconds, 3599 gives 59 minutes, 7200 gives
    // 2 hours and 90000 gives 1 day.
    if (s < 60) return t("lumina.co.ago_s", s);
    if (s < 3600) return t("lumina.co.ago_m", s / 60);
    if (s < 86400) return t("lumina.co.ago_h", s / 3600);
    return t("lumina.co.ago_d", s / 86400);
  }

  static String t(String key, Object... args) {
    // Resolves the key in the client's current language and fills its placeholders from args.
    // TextModules, TntModule and WorldEditModule also call this.
    return Component.translatable(key, args).getString();
  }
}
