// Stand-in for Minecraft AbstractContainerMenu: slots, the carried stack, the stack-moving rule,
// clicks (QUICK_MOVE and PICKUP), and a record of the slot contents last sent to the client.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    /** What the client was last sent for each slot. */
    private final List<ItemStack> remoteSlots = new ArrayList<>();

    /**
     * The id is ignored in this stub; Minecraft's menu keeps it in a public field so that packets
     * can be matched to the menu.
     */
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected static void checkContainerSize(Container container, int minSize) {
        if (container.getContainerSize() < minSize)
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + minSize);
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public abstract boolean stillValid(Player player);
    public abstract ItemStack quickMoveStack(Player player, int index);

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    public boolean clickMenuButton(Player player, int id) { return false; }

    /**
     * Moves what it can of stack into slots [start, end): first tops up stacks of the same item
     * within each slot's limit, then fills empty slots that accept it. True when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.getItem();
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
                    int room = slot.getMaxStackSize(there) - there.getCount();
                    if (room > 0) {
                        int put = Math.min(room, stack.getCount());
                        there.grow(put);
                        stack.shrink(put);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && there.isEmpty() && slot.mayPlace(stack)) {
                    int put = Math.min(slot.getMaxStackSize(stack), stack.getCount());
                    if (put > 0) {
                        slot.setByPlayer(stack.split(put));
                        moved = true;
                    }
                }
            }
        }
        return moved;
    }

    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        // Minecraft treats slot -999 as a click outside the menu and drops the carried stack
        // there; in this stub such a click does nothing.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        // Only QUICK_MOVE and PICKUP are handled in this stub; Minecraft also handles swap, clone,
        // throw, quick craft and pick-up-all clicks.
        if (input == ContainerInput.QUICK_MOVE) {
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (input == ContainerInput.PICKUP) {
            pickup(slot, button, player);
        }
    }

    /** Button 0 takes or places the whole stack, button 1 half of it or one item. */
    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (inSlot.isEmpty() || !slot.mayPickup(player)) return;
            int take = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
            carried = slot.remove(take);
            slot.onTake(player, carried);
        } else if (slot.mayPlace(carried)) {
            int put = button == 0 ? carried.getCount() : 1;
            if (inSlot.isEmpty()) {
                slot.setByPlayer(carried.split(Math.min(put, slot.getMaxStackSize(carried))));
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int room = slot.getMaxStackSize(inSlot) - inSlot.getCount();
                int moved = Math.min(room, Math.min(put, carried.getCount()));
                if (moved > 0) {
                    inSlot.grow(moved);
                    carried.shrink(moved);
                    slot.setChanged();
                }
            } else if (slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                ItemStack old = inSlot;
                slot.setByPlayer(carried);
                carried = old;
            }
        }
    }

    /** Gives the carried stack back to the player's inventory. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** Sends the client every slot whose contents changed since the last send. */
    public void broadcastChanges() {
        // Only updates the recorded copies; this stub sends nothing to any client, unlike
        // Minecraft, whose menu sends each changed slot and the carried stack through its
        // synchronizer.
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(now, remoteSlots.get(i))) remoteSlots.set(i, now.copy());
        }
    }

    public void sendAllDataToRemote() {
        for (int i = 0; i < slots.size(); i++) remoteSlots.set(i, slots.get(i).getItem().copy());
    }

}
