// Stand-in for Curios DynamicStackHandler: the item handler of one slot type, numbered stacks read and written by position.
package top.theillusivec4.curios.api.type.inventory;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class DynamicStackHandler {
    private final ItemStack[] stacks;

    public DynamicStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    public int getSlots() { return stacks.length; }
    public ItemStack getStackInSlot(int slot) { return stacks[slot]; }
    public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack == null ? ItemStack.EMPTY : stack; }
}
