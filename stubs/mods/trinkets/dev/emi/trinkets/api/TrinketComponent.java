// Stand-in for Trinkets TrinketComponent: a wearer's trinket inventories, in body order: head/hat,
// chest/necklace, chest/back, legs/belt, feet/shoes, hand/ring (2 slots).
package dev.emi.trinkets.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.world.item.ItemStack;

public class TrinketComponent {
    private final List<TrinketInventory> inventories = new ArrayList<>();

    public TrinketComponent() {
        String[][] types = {{"head", "hat"}, {"chest", "necklace"}, {"chest", "back"}, {"legs", "belt"}, {"feet", "shoes"}, {"hand", "ring"}};
        for (String[] t : types) {
            int amount = t[1].equals("ring") ? 2 : 1;
            inventories.add(new TrinketInventory(new SlotType(t[0], t[1], amount, TrinketEnums.DropRule.DEFAULT)));
        }
    }

    /** Every slot the wearer has, empty ones included, with what it holds. */
    public void forEach(BiConsumer<SlotReference, ItemStack> consumer) {
        for (TrinketInventory inv : inventories) {
            for (int i = 0; i < inv.getContainerSize(); i++) consumer.accept(new SlotReference(inv, i), inv.getItem(i));
        }
    }
}
