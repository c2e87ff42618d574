// Stand-in for Minecraft ItemModelResolver: fills an item render state with the stack and its item
// model id ("ns:item/<path>").
package net.minecraft.client.renderer.item;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    public void updateForLiving(ItemStackRenderState out, ItemStack stack, ItemDisplayContext context, LivingEntity entity) {
        out.clear();
        if (stack.isEmpty()) return;
        Identifier id = stack.getItem().getId();
        out.stack = stack.copy();
        out.model = id == null ? Identifier.withDefaultNamespace("item/missing") : Identifier.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath());
    }
}
