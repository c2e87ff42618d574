// Stand-in for Minecraft Player: a game profile, an inventory behind the equipment slots, the
// inventory menu and the open menu, game mode checks, permissions and received messages.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private int nextContainerId;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
        this.inventoryMenu = new InventoryMenu(inventory);
        this.containerMenu = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() { return LivingEntity.createLivingAttributes(); }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }

    public abstract boolean isCreative();
    @Override public abstract boolean isSpectator();
    public abstract PermissionSet permissions();
    public abstract void sendOverlayMessage(Component message);

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelectedItem();
            case OFFHAND -> inventory.getItem(40);
            case FEET -> inventory.getItem(36);
            case LEGS -> inventory.getItem(37);
            case CHEST -> inventory.getItem(38);
            case HEAD -> inventory.getItem(39);
            default -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.getSelectedSlot(), stack);
            case OFFHAND -> inventory.setItem(40, stack);
            case FEET -> inventory.setItem(36, stack);
            case LEGS -> inventory.setItem(37, stack);
            case CHEST -> inventory.setItem(38, stack);
            case HEAD -> inventory.setItem(39, stack);
            default -> {}
        }
    }

    /**
     * Always right-handed in this stub; Minecraft reads the main hand from the player's synched
     * data, which follows the client's setting.
     */
    @Override public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    /** Closes the open menu when it is no longer valid for this player. */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }

    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) closeContainer();
        nextContainerId = nextContainerId % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(nextContainerId, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        onMenuOpened(menu, provider.getDisplayName());
        return OptionalInt.of(nextContainerId);
    }

    protected void onMenuOpened(AbstractContainerMenu menu, Component title) {}

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    public void drop(ItemStack stack) {
        Containers.dropItemStack(level(), getX(), getY() + 1.3, getZ(), stack);
    }

    /** Unless keepInventory is on, what is left in the inventory falls to the ground. */
    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Only the inventory is dropped; Minecraft's player also destroys items with Curse of
        // Vanishing first and drops the loot and experience that every living entity drops.
        if (!Boolean.TRUE.equals(level.getGameRules().get(GameRules.KEEP_INVENTORY))) inventory.dropAll();
    }
}
