// Stand-in for Minecraft ItemStackRenderState: an item resolved for drawing (stack and item model id),
// submitted to the collector instead of drawn.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    ItemStack stack = ItemStack.EMPTY;
    Identifier model;

    public void clear() {
        stack = ItemStack.EMPTY;
        model = null;
    }

    public boolean isEmpty() { return stack.isEmpty(); }
    public ItemStack stack() { return stack; }
    public Identifier model() { return model; }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        if (!isEmpty()) collector.submitItem(this, poseStack, light, overlay);
    }
}
