/*
 * Builds the menu a player uses to loot a corpse container into their own inventory, pairing each
 * corpse slot with the player slot in the same position. The constructor fixes the slot order:
 * corpse armor and offhand, corpse storage, player storage, player armor and offhand, and then
 * corpse and player curio slots when Curios applies. getExactPlayerSlotIndex, executeSmartLootAll
 * and quickMoveStack all depend on those fixed menu indices. Looting tries the mirrored slot
 * first, then falls back to equipment, curio and main-inventory slots. After items leave, the
 * corpse is asked to refill from its additional item list and to discard itself once empty.
 */
package com.welvavan.gui;

import com.welvavan.compat.BetterInventoryCompat;
import com.welvavan.compat.CuriosCompat;
import com.welvavan.entity.CorpseEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class CorpseMenu extends AbstractContainerMenu {
    /**
     * Container indices 0..40 follow the player Inventory layout: 0..8 hotbar, 9..35 storage,
     * 36..39 armor and 40 offhand. Curio items follow from index 41.
     */
    public static final int VANILLA_CONTAINER_SIZE = 41;
    public static final int CURIOS_SLOT_COUNT = 10;
    /**
     * 51 slots in total, with the curio part at container indices 41..50.
     */
    public static final int CONTAINER_SIZE = VANILLA_CONTAINER_SIZE + CURIOS_SLOT_COUNT;

    /**
     * These are container indices in the corpse layout, where 36 is the head piece. The same
     * numbers are reused against the player Inventory below in the opposite armor order.
     */
    public static final int HELMET_SLOT = 36;
    public static final int CHESTPLATE_SLOT = 37;
    public static final int LEGGINGS_SLOT = 38;
    public static final int BOOTS_SLOT = 39;
    public static final int OFFHAND_SLOT = 40;
    public static final int CURIOS_SLOT_START = 41;

    private final Container container;
    private final CorpseEntity corpse;
    /**
     * Fixed at construction, so the slot list and every index range that depends on it (82..101)
     * stay consistent for the life of the menu.
     */
    private final boolean curiosActive;

    /**
     * Builds the menu over a blank container of CONTAINER_SIZE with no corpse. With corpse null,
     * stillValid defers to the container and all corpse refill and discard calls are skipped.
     */
    public CorpseMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, new SimpleContainer(CONTAINER_SIZE), null);
    }

    public CorpseMenu(int containerId, Inventory playerInventory, Container container, CorpseEntity corpse) {
        super(ModMenuTypes.CORPSE_MENU, containerId);
        // A container smaller than the 41 vanilla indices is rejected. Curio slots are added only
        // when curiosActive, which CuriosCompat decides from this same container.
        checkContainerSize(container, VANILLA_CONTAINER_SIZE);
        this.container = container;
        this.corpse = corpse;
        this.curiosActive = CuriosCompat.shouldShowCurios(container);
        
        // Paired with stopOpen in removed.
        container.startOpen(playerInventory.player);

        // Menu indices 0..3 hold the corpse's armor; each slot is restricted to one EquipmentSlot
        // and a single item. Menu index 4 is the corpse offhand.
        this.addSlot(new CorpseArmorSlot(container, HELMET_SLOT, 8, 8, EquipmentSlot.HEAD, playerInventory.player));
        this.addSlot(new CorpseArmorSlot(container, CHESTPLATE_SLOT, 8, 26, EquipmentSlot.CHEST, playerInventory.player));
        this.addSlot(new CorpseArmorSlot(container, LEGGINGS_SLOT, 8, 44, EquipmentSlot.LEGS, playerInventory.player));
        this.addSlot(new CorpseArmorSlot(container, BOOTS_SLOT, 8, 62, EquipmentSlot.FEET, playerInventory.player));
        this.addSlot(new Slot(container, OFFHAND_SLOT, 8, 85));

        // Menu indices 5..31 hold container indices 9..35. For example, row 1, col 2 gives
        // container index 20, drawn at x 72, y 36.
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                int slotIndex = 9 + row * 9 + col;
                this.addSlot(new Slot(container, slotIndex, 36 + col * 18, 18 + row * 18));
            }
        }

        // Menu indices 32..40 hold the corpse hotbar, container indices 0..8, on its own row at y
        // 76.
        for (int col = 0; col < 9; ++col) {
            this.addSlot(new Slot(container, col, 36 + col * 18, 76));
        }

        // Menu indices 41..67 are the player's storage and 68..76 the player's hotbar, in the same
        // order as the corpse rows. Each corpse slot 5..40 therefore sits exactly 36 menu indices
        // before its player twin.
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                int slotIndex = 9 + row * 9 + col;
                this.addSlot(new Slot(playerInventory, slotIndex, 36 + col * 18, 134 + row * 18));
            }
        }

        for (int col = 0; col < 9; ++col) {
            this.addSlot(new Slot(playerInventory, col, 36 + col * 18, 192));
        }

        // Menu indices 77..80 are the player's armor. Player Inventory index 39 is the head slot,
        // so the corpse constants run in reverse here: 77 head, 78 chest, 79 legs, 80 feet, lining
        // up with corpse menu slots 0..3. Menu index 81 is the player offhand.
        this.addSlot(new CorpseArmorSlot(playerInventory, BOOTS_SLOT, 8, 124, EquipmentSlot.HEAD, playerInventory.player));
        this.addSlot(new CorpseArmorSlot(playerInventory, LEGGINGS_SLOT, 8, 142, EquipmentSlot.CHEST, playerInventory.player));
        this.addSlot(new CorpseArmorSlot(playerInventory, CHESTPLATE_SLOT, 8, 160, EquipmentSlot.LEGS, playerInventory.player));
        this.addSlot(new CorpseArmorSlot(playerInventory, HELMET_SLOT, 8, 178, EquipmentSlot.FEET, playerInventory.player));
        this.addSlot(new Slot(playerInventory, OFFHAND_SLOT, 8, 201));

        // Corpse curios become menu indices 82..91 and player curios 92..101. Both groups exist
        // only when curiosActive, so every range check against these indices also tests that flag.
        if (curiosActive) {
            for (int i = 0; i < CURIOS_SLOT_COUNT; i++) {
                // The slots sit in two columns at x 208 and 226. Rows 0..3 step 18 pixels down
                // from y 8, and the fifth row (i 8 and 9) drops to y 85 to line up with the corpse
                // offhand slot.
                int col = i % 2;
                int row = i / 2;
                int sx = 208 + col * 18;
                int sy = row == 4 ? 85 : 8 + row * 18;
                this.addSlot(new CorpseCurioSlot(playerInventory.player, container, CURIOS_SLOT_START + i, i, sx, sy));
            }
            
            // Player curio slots read through PlayerCuriosContainer, where the container index
            // equals the curio index 0..9.
            Container playerCuriosContainer = new PlayerCuriosContainer(playerInventory.player, CURIOS_SLOT_COUNT);
            for (int i = 0; i < CURIOS_SLOT_COUNT; i++) {
                int col = i % 2;
                int row = i / 2;
                int sx = 208 + col * 18;
                // Same grid shifted to the player half: rows at y 124..178, with the last row at
                // 201 beside the player offhand.
                int sy = row == 4 ? 201 : 124 + row * 18;
                this.addSlot(new PlayerCuriosSlot(playerInventory.player, playerCuriosContainer, i, sx, sy));
            }
        }
    }

    /**
     * Tells callers whether menu indices 82..101 exist.
     */
    public boolean isCuriosActive() {
        return curiosActive;
    }

    @Override
    public boolean stillValid(Player player) {
        if (corpse != null) {
            if (!corpse.canPlayerAccess(player)) return false;
            return corpse.isAlive() && player.distanceToSqr(corpse) <= 64.0;
        }
        return container.stillValid(player);
    }

    /**
     * Maps a corpse menu index to the menu index of the player slot in the same position, or
     * returns -1. For example: 0 (corpse head) gives 77 (player head), 5 (container 9) gives 41
     * (player inventory 9), 40 (corpse hotbar 8) gives 76, and curio 82 gives 92. Player-side
     * indices, and curio indices while curios are off, all return -1.
     */
    public int getExactPlayerSlotIndex(int corpseMenuSlot) {
        if (corpseMenuSlot == 0) return 77;
        if (corpseMenuSlot == 1) return 78;
        if (corpseMenuSlot == 2) return 79;
        if (corpseMenuSlot == 3) return 80;
        if (corpseMenuSlot == 4) return 81;
        
        if (corpseMenuSlot >= 5 && corpseMenuSlot <= 40) {
            return corpseMenuSlot + 36;
        }
        
        if (curiosActive && corpseMenuSlot >= 82 && corpseMenuSlot <= 91) {
            return corpseMenuSlot + 10;
        }
        
        return -1;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id == 0) {
            if (!player.level().isClientSide()) {
                executeSmartLootAll(player);
            }
            return true;
        }
        return super.clickMenuButton(player, id);
    }

    /**
     * Loots the whole corpse in passes: mirrored slots first, then fallbacks for what is left,
     * then the corpse's additional items, then compat sweeps, corpse cleanup and a client sync.
     * Each pass reads the live slot contents, so a stack partly moved by one pass is retried by
     * the next.
     */
    public void executeSmartLootAll(Player player) {
        // Prowadź wątek cudzych loadoutów z powrotem do Corpse przed kopiowaniem ekwipunku/armora.
        if (BetterInventoryCompat.isLoaded()) {
            NonNullList<ItemStack> extra = corpse != null ? corpse.getAdditionalItems() : null;
            BetterInventoryCompat.restoreFromCorpse(player, container, extra);
        }

        List<Integer> corpseSlotIndices = new ArrayList<>();
        // Corpse-side menu indices: 0..40 always, plus 82..91 for curios.
        for (int i = 0; i <= 40; i++) {
            corpseSlotIndices.add(i);
        }
        if (curiosActive) {
            for (int i = 82; i <= 91; i++) {
                corpseSlotIndices.add(i);
            }
        }

        // STEP 1: Exact Mirror Pass (Exact Slot to Exact Slot)
        for (int cIndex : corpseSlotIndices) {
            Slot corpseSlot = this.slots.get(cIndex);
            if (corpseSlot == null || !corpseSlot.hasItem()) continue;

            ItemStack stack = corpseSlot.getItem();
            if (stack.isEmpty()) continue;

            int targetIndex = getExactPlayerSlotIndex(cIndex);
            // Skips unmapped slots and guards against a target index beyond the slot list.
            if (targetIndex < 0 || targetIndex >= this.slots.size()) continue;

            Slot targetSlot = this.slots.get(targetIndex);
            // Inactive targets, such as a disabled player curio slot, are never filled.
            if (targetSlot == null || !targetSlot.isActive()) continue;

            if (targetSlot.mayPlace(stack)) {
                // Only empty targets are used in this pass, so nothing the player already holds is
                // merged or replaced.
                if (!targetSlot.hasItem() || targetSlot.getItem().isEmpty()) {
                    int maxPlace = Math.min(stack.getCount(), targetSlot.getMaxStackSize(stack));
                    if (maxPlace > 0) {
                        // If the whole stack fits, a copy goes to the player and the corpse slot
                        // is cleared. Otherwise split takes maxPlace items out of the corpse stack
                        // itself and leaves the rest in place; for example, 5 items into a target
                        // limited to 1 moves 1 and leaves 4.
                        if (stack.getCount() <= maxPlace) {
                            targetSlot.setByPlayer(stack.copy());
                            corpseSlot.setByPlayer(ItemStack.EMPTY);
                        } else {
                            ItemStack placed = stack.split(maxPlace);
                            targetSlot.setByPlayer(placed);
                            corpseSlot.setChanged();
                        }
                    }
                }
            }
        }

        // STEP 2: Fallback Pass (Move remaining items to curio, equip or backpack slots)
        for (int cIndex : corpseSlotIndices) {
            Slot corpseSlot = this.slots.get(cIndex);
            if (corpseSlot == null || !corpseSlot.hasItem()) continue;

            ItemStack stack = corpseSlot.getItem();
            if (stack.isEmpty()) continue;

            // moveItemStackTo shrinks stack in place and its end index is exclusive, so 92..102
            // covers the ten player curio slots. A fully placed curio clears the corpse slot and
            // skips the rest of this pass.
            if (curiosActive && CuriosCompat.isCurioItem(player, stack)) {
                this.moveItemStackTo(stack, 92, 102, false);
                if (stack.isEmpty()) {
                    corpseSlot.setByPlayer(ItemStack.EMPTY);
                    continue;
                }
            }

            // Armor left over from pass 1, because its mirrored slot was occupied, tries only the
            // player armor slot for its EquipmentSlot. Menu indices 77..80 are each single slots.
            EquipmentSlot equipSlot = player.getEquipmentSlotForItem(stack);
            if (equipSlot == EquipmentSlot.HEAD) {
                this.moveItemStackTo(stack, 77, 78, false);
            } else if (equipSlot == EquipmentSlot.CHEST) {
                this.moveItemStackTo(stack, 78, 79, false);
            } else if (equipSlot == EquipmentSlot.LEGS) {
                this.moveItemStackTo(stack, 79, 80, false);
            } else if (equipSlot == EquipmentSlot.FEET) {
                this.moveItemStackTo(stack, 80, 81, false);
            }

            // Whatever remains goes to the player's storage and hotbar. The player offhand, 81, is
            // never a fallback target.
            if (!stack.isEmpty()) {
                // Fill player main inventory slots (41 to 76)
                this.moveItemStackTo(stack, 41, 77, false);
            }
            
            // Leftovers stay in the corpse slot, already reduced in count; setChanged records the
            // new count.
            if (stack.isEmpty()) {
                corpseSlot.setByPlayer(ItemStack.EMPTY);
            } else {
                corpseSlot.setChanged();
            }
        }

        // Drain additional items directly if they didn't go into visible slots
        if (corpse != null && !corpse.getAdditionalItems().isEmpty()) {
            NonNullList<ItemStack> additional = corpse.getAdditionalItems();
            for (int i = 0; i < additional.size(); i++) {
                ItemStack stack = additional.get(i);
                if (!stack.isEmpty()) {
                    if (curiosActive && CuriosCompat.isCurioItem(player, stack)) {
                        this.moveItemStackTo(stack, 92, 102, false);
                    }
                    if (!stack.isEmpty()) {
                        this.moveItemStackTo(stack, 41, 77, false);
                    }
                    if (stack.isEmpty()) {
                        additional.set(i, ItemStack.EMPTY);
                    }
                }
            }
            additional.removeIf(ItemStack::isEmpty);
            // Uzupełnij ekwipunek zwłok z listy additional.
            corpse.refillInventoryFromAdditional();
        }

        // Runs after all transfers so the sweep sees the player's final inventory.
        if (BetterInventoryCompat.isLoaded()) {
            BetterInventoryCompat.sweepPlayerInventory(player);
        }

        if (curiosActive) {
            CuriosCompat.syncAccessories(player);
        }

        if (corpse != null) {
            // May discard the corpse; the check below reads its state afterwards.
            corpse.checkEmptyAndDiscard();
        }

        if (player instanceof ServerPlayer sp) {
            // Looting counts as finished when the corpse is dead, removed or empty, or, with no
            // corpse, when the container is empty. A finished menu is flushed and closed.
            // Otherwise the whole menu and the player inventory are resent while the menu stays
            // open.
            boolean allTransferred = (corpse != null && (!corpse.isAlive() || corpse.isRemoved() || corpse.isCorpseEmpty())) ||
                                     (corpse == null && container.isEmpty());
            if (allTransferred) {
                // Finalny flush stanu truny do klienta, potem elegancko zamknij okno i zsynchronizuj player.inventoryMenu
                this.broadcastChanges();
                sp.closeContainer();
                sp.inventoryMenu.sendAllDataToRemote();
            } else {
                // Sync przy otwartym oknie — pełna synchronizacja ciała menu (bez przełączania kontenerów).
                this.sendAllDataToRemote();
                sp.inventoryMenu.sendAllDataToRemote();
            }
        } else {
            // Callers that are not a ServerPlayer only broadcast.
            this.broadcastChanges();
        }
    }

    @Override
    public void broadcastChanges() {
        // Refills from the additional list before every broadcast, so slots emptied since the last
        // sync are topped up and the client sees the refilled contents in the same sync.
        if (this.corpse != null && !this.corpse.getAdditionalItems().isEmpty()) {
            this.corpse.refillInventoryFromAdditional();
        }
        super.broadcastChanges();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack itemStack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);

        if (slot != null && slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            itemStack = slotStack.copy();

            // Corpse curio slots try the mirrored player curio slot (index + 10) first, then any
            // player curio slot, then the main inventory.
            if (curiosActive && index >= 82 && index < 92) {
                int exact = getExactPlayerSlotIndex(index);
                if (exact >= 0 && exact < this.slots.size()) {
                    Slot targetSlot = this.slots.get(exact);
                    if (targetSlot != null && targetSlot.isActive() && targetSlot.mayPlace(slotStack) && (!targetSlot.hasItem() || targetSlot.getItem().isEmpty())) {
                        int maxPlace = Math.min(slotStack.getCount(), targetSlot.getMaxStackSize(slotStack));
                        if (maxPlace > 0) {
                            // If the whole stack fits, it moves directly and returns early,
                            // skipping the shared bookkeeping at the end. setCount(0) empties the
                            // live stack before the slot is cleared.
                            if (slotStack.getCount() <= maxPlace) {
                                targetSlot.setByPlayer(slotStack.copy());
                                slotStack.setCount(0);
                                slot.setByPlayer(ItemStack.EMPTY);
                                slot.onTake(player, itemStack);
                                if (this.corpse != null) {
                                    this.corpse.refillInventoryFromAdditional();
                                }
                                return itemStack;
                            } else {
                                // On a partial fit, the split part is placed and the rest
                                // continues to the fallbacks below.
                                targetSlot.setByPlayer(slotStack.split(maxPlace));
                            }
                        }
                    }
                }
                if (!this.moveItemStackTo(slotStack, 92, 102, false)) {
                    if (!this.moveItemStackTo(slotStack, 41, 77, false)) {
                        // Returns EMPTY only when nothing at all moved, counting the partial split
                        // above.
                        if (slotStack.getCount() == itemStack.getCount()) {
                            return ItemStack.EMPTY;
                        }
                    }
                }
            } else if (curiosActive && index >= 92 && index < 102) {
                // Player curio slots go back to corpse curios first, then to the player's storage.
                if (!this.moveItemStackTo(slotStack, 82, 92, false)) {
                    if (!this.moveItemStackTo(slotStack, 41, 77, false)) {
                        return ItemStack.EMPTY;
                    }
                }
            } else if (index < VANILLA_CONTAINER_SIZE) {
                // Items that BetterInventoryCompat recognises as the player's own loadout are
                // routed by it first. Only a fully routed stack returns here; anything left
                // follows the normal order.
                if (BetterInventoryCompat.isLoaded() && BetterInventoryCompat.isOwnLoadoutItem(player, slotStack)) {
                    if (BetterInventoryCompat.routeSingleItem(player, slotStack) && slotStack.isEmpty()) {
                        slot.setByPlayer(ItemStack.EMPTY);
                        slot.onTake(player, itemStack);
                        if (this.corpse != null) {
                            this.corpse.refillInventoryFromAdditional();
                        }
                        return itemStack;
                    }
                }
                
                int exact = getExactPlayerSlotIndex(index);
                if (exact >= 0 && exact < this.slots.size()) {
                    Slot targetSlot = this.slots.get(exact);
                    if (targetSlot != null && targetSlot.isActive() && targetSlot.mayPlace(slotStack) && (!targetSlot.hasItem() || targetSlot.getItem().isEmpty())) {
                        int maxPlace = Math.min(slotStack.getCount(), targetSlot.getMaxStackSize(slotStack));
                        if (maxPlace > 0) {
                            if (slotStack.getCount() <= maxPlace) {
                                targetSlot.setByPlayer(slotStack.copy());
                                slotStack.setCount(0);
                                slot.setByPlayer(ItemStack.EMPTY);
                                slot.onTake(player, itemStack);
                                if (this.corpse != null) {
                                    this.corpse.refillInventoryFromAdditional();
                                }
                                return itemStack;
                            } else {
                                targetSlot.setByPlayer(slotStack.split(maxPlace));
                            }
                        }
                    }
                }
                
                // Fallback order after the mirrored slot: the matching player armor slot, then a
                // player curio slot, then storage and hotbar.
                EquipmentSlot equipSlot = player.getEquipmentSlotForItem(slotStack);
                boolean equipped = false;
                if (equipSlot == EquipmentSlot.HEAD) {
                    equipped = this.moveItemStackTo(slotStack, 77, 78, false);
                } else if (equipSlot == EquipmentSlot.CHEST) {
                    equipped = this.moveItemStackTo(slotStack, 78, 79, false);
                } else if (equipSlot == EquipmentSlot.LEGS) {
                    equipped = this.moveItemStackTo(slotStack, 79, 80, false);
                } else if (equipSlot == EquipmentSlot.FEET) {
                    equipped = this.moveItemStackTo(slotStack, 80, 81, false);
                }

                if (!equipped && curiosActive && CuriosCompat.isCurioItem(player, slotStack)) {
                    equipped = this.moveItemStackTo(slotStack, 92, 102, false);
                }

                if (!equipped) {
                    if (!this.moveItemStackTo(slotStack, 41, 77, false)) {
                        if (slotStack.getCount() == itemStack.getCount()) {
                            return ItemStack.EMPTY;
                        }
                    }
                }
            } else if (index >= 77 && index < 82) {
                if (!this.moveItemStackTo(slotStack, 41, 77, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (index >= 41 && index < 77) {
                EquipmentSlot equipSlot = player.getEquipmentSlotForItem(slotStack);
                boolean equipped = false;
                if (equipSlot == EquipmentSlot.HEAD) {
                    equipped = this.moveItemStackTo(slotStack, 77, 78, false);
                } else if (equipSlot == EquipmentSlot.CHEST) {
                    equipped = this.moveItemStackTo(slotStack, 78, 79, false);
                } else if (equipSlot == EquipmentSlot.LEGS) {
                    equipped = this.moveItemStackTo(slotStack, 79, 80, false);
                } else if (equipSlot == EquipmentSlot.FEET) {
                    equipped = this.moveItemStackTo(slotStack, 80, 81, false);
                }

                if (!equipped && curiosActive && CuriosCompat.isCurioItem(player, slotStack)) {
                    equipped = this.moveItemStackTo(slotStack, 92, 102, false);
                }

                if (!equipped) {
                    if (equipSlot == EquipmentSlot.HEAD) {
                        if (!this.moveItemStackTo(slotStack, 0, 1, false)) {
                            if (!this.moveItemStackTo(slotStack, 5, VANILLA_CONTAINER_SIZE, false)) {
                                return ItemStack.EMPTY;
                            }
                        }
                    } else if (equipSlot == EquipmentSlot.CHEST) {
                        if (!this.moveItemStackTo(slotStack, 1, 2, false)) {
                            if (!this.moveItemStackTo(slotStack, 5, VANILLA_CONTAINER_SIZE, false)) {
                                return ItemStack.EMPTY;
                            }
                        }
                    } else if (equipSlot == EquipmentSlot.LEGS) {
                        if (!this.moveItemStackTo(slotStack, 2, 3, false)) {
                            if (!this.moveItemStackTo(slotStack, 5, VANILLA_CONTAINER_SIZE, false)) {
                                return ItemStack.EMPTY;
                            }
                        }
                    } else if (equipSlot == EquipmentSlot.FEET) {
                        if (!this.moveItemStackTo(slotStack, 3, 4, false)) {
                            if (!this.moveItemStackTo(slotStack, 5, VANILLA_CONTAINER_SIZE, false)) {
                                return ItemStack.EMPTY;
                            }
                        }
                    } else if (curiosActive && CuriosCompat.isCurioItem(player, slotStack)) {
                        if (!this.moveItemStackTo(slotStack, 82, 92, false)) {
                            if (!this.moveItemStackTo(slotStack, 5, VANILLA_CONTAINER_SIZE, false)) {
                                return ItemStack.EMPTY;
                            }
                        }
                    } else {
                        if (!this.moveItemStackTo(slotStack, 5, VANILLA_CONTAINER_SIZE, false)) {
                            return ItemStack.EMPTY;
                        }
                    }
                }
            }

            // Shared ending for every path that did not return early.
            if (slotStack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }

            // If the count is unchanged, nothing moved, so onTake and the refill are skipped.
            if (slotStack.getCount() == itemStack.getCount()) {
                return ItemStack.EMPTY;
            }

            // This onTake receives the live, reduced stack, while the early returns pass the
            // original copy.
            slot.onTake(player, slotStack);
            if (this.corpse != null) {
                this.corpse.refillInventoryFromAdditional();
            }
        }

        return itemStack;
    }

    @Override
    public void removed(Player player) {
        // Releases the open count taken in the constructor and lets an emptied corpse remove
        // itself.
        super.removed(player);
        container.stopOpen(player);
        if (corpse != null) {
            corpse.checkEmptyAndDiscard();
        }
        // On the server, a task goes to the server executor to resend the player's inventory menu
        // and Curios state. It first checks that the player is alive, connected and back on
        // inventoryMenu, so it does nothing if another menu has opened since.
        if (!player.level().isClientSide() && player instanceof ServerPlayer sp && player.level() instanceof ServerLevel sl) {
            sl.getServer().execute(() -> {
                if (sp.isAlive() && sp.connection != null && sp.containerMenu == sp.inventoryMenu) {
                    sp.inventoryMenu.sendAllDataToRemote();
                    if (curiosActive) {
                        CuriosCompat.syncAccessories(sp);
                    }
                }
            });
        }
    }

    public Container getContainer() {
        return container;
    }

    public CorpseEntity getCorpse() {
        return corpse;
    }

    /**
     * Armor slot used on both the corpse and player sides. It accepts only items whose equipment
     * slot matches, one item at a time.
     */
    private static class CorpseArmorSlot extends Slot {
        private final EquipmentSlot equipmentSlot;
        private final Player player;

        public CorpseArmorSlot(Container container, int slotIndex, int x, int y, EquipmentSlot equipmentSlot, Player player) {
            super(container, slotIndex, x, y);
            this.equipmentSlot = equipmentSlot;
            this.player = player;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return player.getEquipmentSlotForItem(stack) == equipmentSlot;
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }

    /**
     * Corpse curio slot. curioIndex 0..9 is the position among the curio slots, while slotIndex is
     * the container index 41..50. Empty stacks are always accepted.
     */
    private static class CorpseCurioSlot extends Slot {
        private final Player player;
        private final int curioIndex;

        public CorpseCurioSlot(Player player, Container container, int slotIndex, int curioIndex, int x, int y) {
            super(container, slotIndex, x, y);
            this.player = player;
            this.curioIndex = curioIndex;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            if (stack.isEmpty()) return true;
            return CuriosCompat.canSlotAccept(player, curioIndex, stack);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }

    /**
     * Player curio slot whose index doubles as the curio index. When CuriosCompat reports the
     * index inactive, the slot refuses items and is also skipped by the loot passes, which check
     * isActive.
     */
    private static class PlayerCuriosSlot extends Slot {
        private final Player player;
        private final int curioIndex;

        public PlayerCuriosSlot(Player player, Container container, int slotIndex, int x, int y) {
            super(container, slotIndex, x, y);
            this.player = player;
            this.curioIndex = slotIndex;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            if (!isActive()) return false;
            if (stack.isEmpty()) return true;
            return CuriosCompat.canSlotAccept(player, curioIndex, stack);
        }

        @Override
        public boolean isActive() {
            return CuriosCompat.isSlotIndexActive(player, curioIndex);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }
}
