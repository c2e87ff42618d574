// Stand-in for Minecraft AbstractArrow: a projectile that can be picked up as its item.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AbstractArrow extends Entity {
    private ItemStack pickupItem;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, ItemStack pickupItem) {
        super(type, level);
        this.pickupItem = pickupItem;
    }

    /**
     * Syncs nothing for arrows in this stub; Minecraft's arrow defines synched flags, a pierce
     * level and an in-ground flag here.
     */
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    @Override protected void addAdditionalSaveData(ValueOutput output) { output.store("item", ItemStack.CODEC, pickupItem); }

    @Override protected void readAdditionalSaveData(ValueInput input) {
        input.read("item", ItemStack.CODEC).ifPresent(stack -> pickupItem = stack);
    }
}
