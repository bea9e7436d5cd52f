// Stand-in for Minecraft's MultiPlayerGameMode: the local game mode and the player's actions sent to the server (printed).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private GameType localPlayerMode = GameType.SURVIVAL;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        // The connection argument is ignored, so the player's actions are printed instead of sent.
        this.minecraft = minecraft;
    }

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    /** Sets the mode and the local player's abilities that go with it. */
    public void setLocalMode(GameType mode) {
        localPlayerMode = mode;
        if (minecraft.player != null) adjustPlayer(minecraft.player);
    }

    public void adjustPlayer(Player player) {
        Abilities a = player.getAbilities();
        a.instabuild = localPlayerMode == GameType.CREATIVE;
        a.mayfly = a.invulnerable = localPlayerMode == GameType.CREATIVE || localPlayerMode == GameType.SPECTATOR;
        a.flying = localPlayerMode == GameType.SPECTATOR || a.flying && a.mayfly;
        a.mayBuild = localPlayerMode == GameType.SURVIVAL || localPlayerMode == GameType.CREATIVE;
    }

    public boolean hasInfiniteItems() {
        return localPlayerMode == GameType.CREATIVE;
    }

    public boolean canHurtPlayer() {
        return localPlayerMode == GameType.SURVIVAL || localPlayerMode == GameType.ADVENTURE;
    }

    /** A click in the open menu: printed as sent, then applied to the menu; ignored if that menu is not open. */
    public void handleContainerInput(int containerId, int slot, int button, ContainerInput input, Player player) {
        if (player.containerMenu.containerId != containerId) {
            System.out.println("container click ignored: container " + containerId + " is not open");
            return;
        }
        System.out.println("-> container_click " + containerId + " " + slot + " " + button + " " + input);
        player.containerMenu.clicked(slot, button, input, player);
    }

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        System.out.println("-> use_item_on " + hand + " " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " " + hit.getDirection());
        // Only reports whether the block is air; the game also runs the block's and the item's use
        // logic before answering.
        return minecraft.level.getBlockState(pos).isAir() ? InteractionResult.PASS : InteractionResult.SUCCESS;
    }

    public void attack(Player player, Entity target) {
        System.out.println("-> attack " + target.getUUID());
        player.resetAttackStrengthTicker();
    }

    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        System.out.println("-> start_destroy_block " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " " + face);
        // Always true and breaks nothing; the game checks whether the block can be broken and, in
        // creative, breaks it at once.
        return true;
    }
}
