// Stand-in for Minecraft Inventory: 41 slots (0-8 hotbar, 9-35 storage, 36 feet, 37 legs, 38 chest,
// 39 head, 40 offhand) and the selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player player;
    private int selected;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }

    public int getSelectedSlot() { return selected; }
    public ItemStack getSelectedItem() { return getItem(selected); }

    @Override public boolean stillValid(Player player) { return player == this.player && player.isAlive(); }

    /** Puts a stack into the first storage or hotbar slots that take it; true when all of it fit. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
                ItemStack there = getItem(i);
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                    int put = Math.min(getMaxStackSize(there) - there.getCount(), stack.getCount());
                    if (put > 0) { there.grow(put); stack.shrink(put); }
                } else if (pass == 1 && there.isEmpty()) {
                    setItem(i, stack.split(Math.min(stack.getCount(), getMaxStackSize(stack))));
                }
            }
        }
        return stack.isEmpty();
    }

    /** Adds the stack back, dropping what does not fit at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack)) player.drop(stack);
    }

    /** Drops every stack as an item entity and empties the slots. */
    public void dropAll() {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = removeItemNoUpdate(i);
            if (!stack.isEmpty()) player.drop(stack);
        }
    }
}
