// Stand-in for Trinkets TrinketInventory: the stacks of one slot type on one wearer, and markUpdate(),
// which records the stacks as they would be sent to the wearer's client.
package dev.emi.trinkets.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class TrinketInventory extends SimpleContainer {
    private final SlotType slotType;
    private List<ItemStack> synced = List.of();

    public TrinketInventory(SlotType slotType) {
        super(slotType.getAmount());
        this.slotType = slotType;
    }

    public SlotType getSlotType() { return slotType; }

    public void markUpdate() {
        List<ItemStack> copy = new ArrayList<>();
        for (int i = 0; i < getContainerSize(); i++) copy.add(getItem(i).copy());
        synced = copy;
    }
}
