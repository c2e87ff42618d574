// Stand-in for Better Inventory LoadoutHandler: the item handler behind one loadout section, a fixed
// row of slots read and written by index. Slots take any count (stack upgrades), so a drained
// stack may be larger than the item's own max stack size.
package dev.fallingcloud.betterinventory.inv;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class LoadoutHandler {
    private final NonNullList<ItemStack> stacks;

    public LoadoutHandler(int size) { stacks = NonNullList.withSize(size, ItemStack.EMPTY); }

    public int getSlots() { return stacks.size(); }
    public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
    public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack); }
}
