// Stand-in for Better Inventory StackUpgradeService: loadout slots hold stacks above their size;
// originalMax gives the stack size the item has without upgrades.
package dev.fallingcloud.betterinventory.logic;

import net.minecraft.world.item.ItemStack;

public final class StackUpgradeService {
    private StackUpgradeService() {}

    public static int originalMax(ItemStack stack) { return stack.getItem().getDefaultMaxStackSize(); }
}
