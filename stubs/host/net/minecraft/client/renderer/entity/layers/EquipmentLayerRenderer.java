// Stand-in for Minecraft EquipmentLayerRenderer: submits a worn piece's model with the material
// texture named by its item ("iron_helmet" -> textures/entity/equipment/humanoid/iron.png; leggings
// use the humanoid_leggings layer).
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class EquipmentLayerRenderer {
    public void renderLayers(EquipmentSlot slot, ItemStack stack, EntityModel<?> model, PoseStack poseStack, SubmitNodeCollector collector, int light) {
        collector.submitModel(model, textureFor(slot, stack), poseStack, light, OverlayTexture.NO_OVERLAY);
    }

    public static Identifier textureFor(EquipmentSlot slot, ItemStack stack) {
        // The texture here comes from the item id's path before its last underscore, whereas
        // Minecraft takes it from the item's equipment asset and adds dye tints, trims and glint.
        Identifier item = stack.getItem().getId();
        String path = item.getPath();
        String material = path.contains("_") ? path.substring(0, path.lastIndexOf('_')) : path;
        String layer = slot == EquipmentSlot.LEGS ? "humanoid_leggings" : "humanoid";
        return Identifier.fromNamespaceAndPath(item.getNamespace(), "textures/entity/equipment/" + layer + "/" + material + ".png");
    }
}
