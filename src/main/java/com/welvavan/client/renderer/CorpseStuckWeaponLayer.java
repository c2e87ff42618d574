/*
 * Draws the corpse's stuck item as if lodged in its body. After checks on config, emptiness and
 * distance, it attaches to the body part's transform. It then applies position and rotation jitter
 * derived only from the entity id, so each corpse keeps the same placement every frame.
 */
package com.welvavan.client.renderer;

import com.welvavan.client.model.CorpseEntityModel;
import com.welvavan.compat.VersionCompat;
import com.welvavan.config.ModConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;

public class CorpseStuckWeaponLayer extends RenderLayer<CorpseRenderState, CorpseEntityModel> {

    public CorpseStuckWeaponLayer(RenderLayerParent<CorpseRenderState, CorpseEntityModel> renderer) {
        super(renderer);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight,
                       CorpseRenderState state, float yRot, float xRot) {

        if (!ModConfig.get().renderStuckWeapon) return;

        if (state.stuckWeaponRenderState.isEmpty()) return;

        // The weapon is skipped beyond 32 blocks, tested as a squared distance of 1024.
        if (state.distanceToCameraSq > 32.0D * 32.0D) return;

        poseStack.pushPose();

        getParentModel().body.translateAndRotate(poseStack);

        // For id 1, seed is 143144: seed % 23 is 15, so pitch is (15 - 11) / 11 * 22 = 8 degrees;
        // seed / 512 is 279 and 279 % 19 is 13, so shiftX is 4 / 9 * 0.1125 = 0.05. The seed is
        // never negative, so each remainder maps into a symmetric range: shifts of ±0.1125 and
        // ±0.1375, pitch ±22, yaw ±18, roll ±15 and tilt 30 to 60 degrees.
        long seed = Math.abs((long) state.id) * 49_297L + 93_847L;
        float randShiftX = ((seed / 512L) % 19L - 9L) / 9.0F * 0.1125F;
        float randShiftY = ((seed / 2_048L) % 17L - 8L) / 8.0F * 0.1375F;
        float randPitch = ((seed % 23L) - 11L) / 11.0F * 22.0F;
        float randYaw = (((seed / 23L) % 21L) - 10L) / 10.0F * 18.0F;
        float randRoll = (((seed / 483L) % 19L) - 9L) / 9.0F * 15.0F;
        float randTilt = 45.0F + (((seed / 9_177L) % 15L) - 7L) / 7.0F * 15.0F;

        poseStack.translate(randShiftX, 0.375F + randShiftY, -0.125F);

        VersionCompat.rotate(poseStack, Axis.XP.rotationDegrees(randPitch));
        VersionCompat.rotate(poseStack, Axis.YP.rotationDegrees(randYaw));
        VersionCompat.rotate(poseStack, Axis.ZP.rotationDegrees(randRoll));

        // Depth jitter of up to ±0.025, applied after the rotations so it moves along the rotated
        // z axis.
        float randDepth = (((seed / 4_096L) % 9L) - 4L) / 4.0F * 0.025F;
        poseStack.translate(0.0F, 0.0F, -0.3625F + randDepth);

        VersionCompat.rotate(poseStack, Axis.YP.rotationDegrees(90.0F));
        VersionCompat.rotate(poseStack, Axis.ZP.rotationDegrees(randTilt));

        // Because of the pushPose above and the popPose below, the attach, jitter and scale affect
        // only this item and not later layers.
        poseStack.scale(0.68F, 0.68F, 0.68F);

        state.stuckWeaponRenderState.submit(poseStack, collector, packedLight, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }
}
