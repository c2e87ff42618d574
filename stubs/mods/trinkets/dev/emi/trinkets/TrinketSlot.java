// Stand-in for Trinkets TrinketSlot: here only the rule whether an item may go into a trinket slot,
// which is when one of its trinkets: tags names that slot's id (tag trinkets:hand/ring = slot hand/ring).
package dev.emi.trinkets;

import dev.emi.trinkets.api.SlotReference;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class TrinketSlot {
    private TrinketSlot() {}

    public static boolean canInsert(ItemStack stack, SlotReference slot, LivingEntity entity) {
        String id = slot.inventory().getSlotType().getId();
        return !stack.isEmpty() && stack.typeHolder().tags()
                .anyMatch(t -> t.location().getNamespace().equals("trinkets") && t.location().getPath().equals(id));
    }
}
