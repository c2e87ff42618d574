/*
 * Builds a corpse entity from a dying server-side player and moves every item the player holds
 * into it. spawnCorpse first returns early on the client, for spectators and when inventory is
 * kept, then checks each item source (main inventory, equipment, cursor stack, crafting grid, and
 * the optional Curios and BetterInventory storage) to decide whether a corpse is needed. It then
 * positions and orients the corpse, records owner, pose and killer's weapon, and copies items into
 * fixed corpse slots. Anything without a fixed slot is gathered into an overflow list and handed
 * to the corpse before it is spawned.
 */
package com.welvavan.event;

import com.welvavan.compat.BetterInventoryCompat;
import com.welvavan.compat.CuriosCompat;
import com.welvavan.compat.VersionCompat;
import com.welvavan.config.ModConfig;
import com.welvavan.entity.CorpseEntity;
import com.welvavan.gui.CorpseMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class PlayerDeathHandler {

    public static void spawnCorpse(ServerPlayer player, DamageSource damageSource, EntityType<CorpseEntity> entityType) {
        if (player.level().isClientSide() || player.isSpectator()) return;
        if (VersionCompat.shouldKeepInventory(player)) return;
        if (VersionCompat.hasKeepInventoryEffect(player)) return;

        // This runs before the emptiness checks, so the BetterInventory check below sees whatever
        // state it leaves behind.
        if (BetterInventoryCompat.isLoaded()) {
            BetterInventoryCompat.prepareForDeath(player);
        }

        Inventory inv = player.getInventory();

        boolean hasItems = !inv.isEmpty();
        if (!hasItems) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (!player.getItemBySlot(slot).isEmpty()) {
                    hasItems = true;
                    break;
                }
            }
        }
        if (!hasItems && player.containerMenu != null && !player.containerMenu.getCarried().isEmpty()) {
            hasItems = true;
        }
        if (!hasItems && player.inventoryMenu != null) {
            // Slots 1 to 4 of the player's inventory menu are the crafting grid. The size bound
            // keeps the loop from reading past a shorter slot list.
            for (int c = 1; c <= 4 && c < player.inventoryMenu.slots.size(); c++) {
                if (player.inventoryMenu.slots.get(c).hasItem()) {
                    hasItems = true;
                    break;
                }
            }
        }
        if (!hasItems && CuriosCompat.isCuriosLoaded()) {
            hasItems = CuriosCompat.hasCuriosItems(player);
        }
        if (!hasItems && BetterInventoryCompat.isLoaded()) {
            hasItems = BetterInventoryCompat.hasItems(player);
        }
        // Returns only when every source was empty and the config does not ask for empty corpses.
        if (!hasItems && !ModConfig.get().spawnEmptyCorpse) return;

        double spawnY = player.getY();

        if (ModConfig.get().voidProtection) {
            // Clamps the corpse to two blocks above the world's minimum height. With a minimum of
            // -64, a player who died at -90 gets a corpse at -62.
            double minY = VersionCompat.getMinY(player.level()) + 2;
            if (spawnY < minY) spawnY = minY;
        }

        CorpseEntity corpse = new CorpseEntity(entityType, player.level());
        corpse.setPos(player.getX(), spawnY, player.getZ());
        corpse.setYRot(player.getYRot());
        corpse.setXRot(0);
        corpse.setYHeadRot(player.getYRot());
        corpse.setYBodyRot(player.getYRot());
        // The previous-tick rotation fields are set to match the current ones, so interpolation
        // does not start from a different angle.
        corpse.yRotO = player.getYRot();
        corpse.yBodyRot = player.getYRot();
        corpse.yBodyRotO = player.getYRot();
        corpse.yHeadRot = player.getYRot();
        corpse.yHeadRotO = player.getYRot();

        corpse.setOwner(player.getGameProfile());

        int forcedPose = ModConfig.get().forcedPose;
        int poseId;
        // Config values 1 to 3 map to pose ids 0 to 2, so 2 gives pose 1. Any other value, such as
        // 0, picks a random pose from 0 to 2.
        if (forcedPose >= 1 && forcedPose <= 3) {
            poseId = forcedPose - 1;
        } else {
            poseId = player.getRandom().nextInt(3);
        }
        corpse.setPoseId(poseId);

        // A weapon from the direct damage entity is preferred. Only if that is empty and the
        // attacker is a living entity is a single-count copy of its main-hand item used, leaving
        // the attacker's own stack untouched.
        ItemStack killerWeapon = VersionCompat.getProjectileWeapon(damageSource.getDirectEntity());
        if (killerWeapon.isEmpty() && damageSource.getEntity() instanceof LivingEntity livingKiller) {
            ItemStack mainHand = livingKiller.getMainHandItem();
            if (!mainHand.isEmpty()) {
                killerWeapon = mainHand.copy();
                killerWeapon.setCount(1);
            }
        }
        if (!killerWeapon.isEmpty()) {
            corpse.setStuckWeapon(killerWeapon);
        }

        List<ItemStack> overflowItems = new ArrayList<>();

        // Main inventory slots 0 to 35 map one-to-one onto corpse slots. Each copy is passed to
        // splitOversizedStack along with the overflow list.
        for (int i = 0; i < 36; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty()) {
                ItemStack copy = stack.copy();
                BetterInventoryCompat.splitOversizedStack(copy, overflowItems);
                corpse.getInventory().setItem(i, copy);
            }
        }

        // Corpse slots 36-39 hold armor (head to feet), 40 the offhand
        ItemStack feetStack = player.getItemBySlot(EquipmentSlot.FEET).copy();
        BetterInventoryCompat.splitOversizedStack(feetStack, overflowItems);
        corpse.getInventory().setItem(CorpseMenu.BOOTS_SLOT, feetStack);

        ItemStack legsStack = player.getItemBySlot(EquipmentSlot.LEGS).copy();
        BetterInventoryCompat.splitOversizedStack(legsStack, overflowItems);
        corpse.getInventory().setItem(CorpseMenu.LEGGINGS_SLOT, legsStack);

        ItemStack chestStack = player.getItemBySlot(EquipmentSlot.CHEST).copy();
        BetterInventoryCompat.splitOversizedStack(chestStack, overflowItems);
        corpse.getInventory().setItem(CorpseMenu.CHESTPLATE_SLOT, chestStack);

        ItemStack headStack = player.getItemBySlot(EquipmentSlot.HEAD).copy();
        BetterInventoryCompat.splitOversizedStack(headStack, overflowItems);
        corpse.getInventory().setItem(CorpseMenu.HELMET_SLOT, headStack);

        ItemStack offhandStack = player.getItemBySlot(EquipmentSlot.OFFHAND).copy();
        BetterInventoryCompat.splitOversizedStack(offhandStack, overflowItems);
        corpse.getInventory().setItem(CorpseMenu.OFFHAND_SLOT, offhandStack);

        // Clearing happens only after every inventory and equipment stack has been copied; doing
        // it earlier would lose them.
        inv.clearContent();

        if (player.containerMenu != null && !player.containerMenu.getCarried().isEmpty()) {
            // The carried stack is copied before it is emptied and always goes to overflow, since
            // the corpse has no fixed slot for it.
            ItemStack carriedCopy = player.containerMenu.getCarried().copy();
            player.containerMenu.setCarried(ItemStack.EMPTY);
            BetterInventoryCompat.splitOversizedStack(carriedCopy, overflowItems);
            overflowItems.add(carriedCopy);
        }

        if (player.inventoryMenu != null) {
            for (int c = 1; c <= 4 && c < player.inventoryMenu.slots.size(); c++) {
                Slot craftSlot = player.inventoryMenu.slots.get(c);
                // Slots backed by the player inventory are skipped, because those items were
                // already copied and cleared above.
                if (craftSlot != null && craftSlot.container != inv && craftSlot.hasItem()) {
                    ItemStack craftCopy = craftSlot.getItem().copy();
                    craftSlot.set(ItemStack.EMPTY);
                    BetterInventoryCompat.splitOversizedStack(craftCopy, overflowItems);
                    overflowItems.add(craftCopy);
                }
            }
        }

        if (CuriosCompat.isCuriosLoaded()) {
            List<ItemStack> curiosList = CuriosCompat.extractCurios(player);
            for (int i = 0; i < curiosList.size(); i++) {
                ItemStack curioStack = curiosList.get(i);
                if (!curioStack.isEmpty()) {
                    // The first 10 curios go to corpse slots 41-50, the rest overflow
                    if (i < CorpseMenu.CURIOS_SLOT_COUNT) {
                        // Curios stacks are placed without a splitOversizedStack call, unlike the
                        // vanilla slots.
                        corpse.getInventory().setItem(CorpseMenu.CURIOS_SLOT_START + i, curioStack);
                    } else {
                        overflowItems.add(curioStack);
                    }
                }
            }
        }

        if (BetterInventoryCompat.isLoaded()) {
            List<ItemStack> biItems = BetterInventoryCompat.extractItems(player);
            for (ItemStack biStack : biItems) {
                if (!biStack.isEmpty()) {
                    // BetterInventory items never get fixed slots and always go to overflow.
                    overflowItems.add(biStack);
                }
            }
        }

        for (ItemStack extra : overflowItems) {
            corpse.addAdditionalItem(extra);
        }
        // Called once, after every overflow stack has been added.
        corpse.refillInventoryFromAdditional();

        // Spawned only after the inventory is fully populated.
        player.level().addFreshEntity(corpse);

        if (ModConfig.get().sendDeathCoordinatesChat) {
            // Math.floor rounds negative coordinates down, so -3.4 becomes -4 where a plain cast
            // would give -3. The height uses spawnY, so the message matches the clamped corpse
            // position.
            int cx = (int) Math.floor(player.getX());
            int cy = (int) Math.floor(spawnY);
            int cz = (int) Math.floor(player.getZ());
            String dim = VersionCompat.getDimensionId(player.level());
            player.sendSystemMessage(Component.translatable(
                    "playercorpse.chat.corpse_created", cx, cy, cz, dim));
        }
    }
}
