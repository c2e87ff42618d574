// Stand-in for Trinkets Trinket: an item's trinket behaviour, here only its drop rule on death, read
// from the stack's custom data "drop_rule" (DEFAULT when unset).
package dev.emi.trinkets.api;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public interface Trinket {
    default TrinketEnums.DropRule getDropRule(ItemStack stack, SlotReference slot, LivingEntity entity) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        String rule = data == null ? null : data.tag().get("drop_rule");
        return rule == null ? TrinketEnums.DropRule.DEFAULT : TrinketEnums.DropRule.valueOf(rule);
    }
}
