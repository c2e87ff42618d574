// Stand-in for Minecraft HumanoidArmorLayer: for each armour slot holding an item worn there, poses
// that slot's armour model from the state, shows only the parts the piece covers and submits it.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class HumanoidArmorLayer<S extends HumanoidRenderState, M extends HumanoidModel<S>, A extends HumanoidModel<S>> extends RenderLayer<S, M> {
    private final ArmorModelSet<A> models;
    private final EquipmentLayerRenderer equipmentRenderer;

    public HumanoidArmorLayer(RenderLayerParent<S, M> renderer, ArmorModelSet<A> models, EquipmentLayerRenderer equipmentRenderer) {
        super(renderer);
        this.models = models;
        this.equipmentRenderer = equipmentRenderer;
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight, S state, float yRot, float xRot) {
        submitPiece(poseStack, collector, packedLight, state, state.chestEquipment, EquipmentSlot.CHEST);
        submitPiece(poseStack, collector, packedLight, state, state.legsEquipment, EquipmentSlot.LEGS);
        submitPiece(poseStack, collector, packedLight, state, state.feetEquipment, EquipmentSlot.FEET);
        submitPiece(poseStack, collector, packedLight, state, state.headEquipment, EquipmentSlot.HEAD);
    }

    private void submitPiece(PoseStack poseStack, SubmitNodeCollector collector, int light, S state, ItemStack stack, EquipmentSlot slot) {
        // The game takes the wearing slot from the stack's equippable component and also needs an
        // equipment asset before drawing; this stub asks the item for its slot and needs no asset.
        if (stack.isEmpty() || stack.getItem().getEquipmentSlot() != slot) return;
        A model = models.get(slot);
        model.setupAnim(state);
        model.head.visible = model.hat.visible = slot == EquipmentSlot.HEAD;
        model.body.visible = slot == EquipmentSlot.CHEST || slot == EquipmentSlot.LEGS;
        model.rightArm.visible = model.leftArm.visible = slot == EquipmentSlot.CHEST;
        model.rightLeg.visible = model.leftLeg.visible = slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET;
        equipmentRenderer.renderLayers(slot, stack, model, poseStack, collector, light);
    }
}
