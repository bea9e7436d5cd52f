// Stand-in for Minecraft's Player: a living entity with a game profile, inventory and menus, food, experience and abilities.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    /** The open menu: the inventory menu unless a container was opened. */
    public AbstractContainerMenu containerMenu;
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    public int experienceLevel;
    public float experienceProgress;
    private int score;
    private int permissionLevel;
    private boolean reducedDebugInfo;
    private int attackStrengthTicker;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        gameProfile = profile;
        setUUID(profile.id());
        setAttributeValue(Attributes.ATTACK_DAMAGE, 1);
        setAttributeValue(Attributes.MOVEMENT_SPEED, 0.1);
        inventoryMenu = new InventoryMenu(inventory);
        containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    @Override
    public String getScoreboardName() {
        return gameProfile.name();
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getOffhandItem() {
        return inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** The score shown on the death screen. */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /** Experience points from this level to the next. */
    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /** 0 right after an attack, 1 once the attack cooldown (20 / attack speed ticks) has passed. */
    public float getAttackStrengthScale(float partialTick) {
        return Mth.clamp((attackStrengthTicker + partialTick) / (float) (20 / getAttributeValue(Attributes.ATTACK_SPEED)), 0f, 1f);
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }

    /** Command blocks and the like: creative mode and operator permission (level 2+). */
    public boolean canUseGameMasterBlocks() {
        return abilities.instabuild && permissionLevel >= 2;
    }

    public boolean isReducedDebugInfo() {
        return reducedDebugInfo;
    }

    public void setReducedDebugInfo(boolean reduced) {
        reducedDebugInfo = reduced;
    }

    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
    }
}
