// Stand-in for Curios CurioStacksHandler: the stacks of one slot type, and update(), which records
// the stacks as they would be sent to the wearer's client.
package top.theillusivec4.curios.api.type.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class CurioStacksHandler {
    private final DynamicStackHandler stacks;
    private List<ItemStack> synced = List.of();

    public CurioStacksHandler(int size) { this.stacks = new DynamicStackHandler(size); }

    public DynamicStackHandler getStacks() { return stacks; }

    public void update() {
        List<ItemStack> copy = new ArrayList<>();
        for (int i = 0; i < stacks.getSlots(); i++) copy.add(stacks.getStackInSlot(i).copy());
        synced = copy;
    }
}
