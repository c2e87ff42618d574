/*
 * Poses a corpse's humanoid armor model into one of three fixed stances, chosen by the pose id in
 * the render state. setupAnim runs the parent animation, resets every part to its default pose,
 * then dispatches to one pose method. Each pose method writes position and rotation for body,
 * head, both arms and both legs.
 */
package com.welvavan.client.model;

import com.welvavan.client.renderer.CorpseRenderState;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

/**
 * Model simple porque capas de armadura solo necesitan partes básicas humanoides.
 */
public class CorpseArmorModel extends HumanoidModel<CorpseRenderState> {

    /**
     * The root part tree is passed straight to HumanoidModel, which owns the head, body, hat and
     * limb parts used below.
     */
    public CorpseArmorModel(ModelPart root) {
        super(root);
    }

    @Override
    public void setupAnim(CorpseRenderState state) {
        // The parent animation runs first. Whatever it sets on the posed parts is then reset and
        // overwritten, so the fixed stance wins.
        super.setupAnim(state);

        // Resetear todas las poses al estado neutral
        head.resetPose();
        body.resetPose();
        rightArm.resetPose();
        leftArm.resetPose();
        rightLeg.resetPose();
        leftLeg.resetPose();
        hat.resetPose();

        // poseId 1 maps to setupPose2 and 2 maps to setupPose3. Any other value, such as 0, -1 or
        // 5, falls to setupPose1, so an unknown id still yields a valid stance.
        switch (state.poseId) {
            case 1 -> setupPose2();
            case 2 -> setupPose3();
            default -> setupPose1();
        }
    }

    /**
     * This is the default stance. The legs mirror each other (x ±1.9, yRot ±0.3145) and both arms
     * share xRot 0.2880. Positions are in model units and rotations in radians, following
     * ModelPart.
     */
    private void setupPose1() {
        body.x = 0.0f;
        body.y = 0.0f;
        body.z = 4.0f;
        body.xRot = -0.3927f;
        body.yRot = 0.0f;
        body.zRot = 0.0f;

        head.x = 0.0f;
        head.y = 0.0f;
        head.z = 4.0f;
        head.xRot = -1.2757f;
        head.yRot = -0.4282f;
        head.zRot = 0.9390f;

        rightArm.x = -5.0f;
        rightArm.y = 2.0f;
        rightArm.z = 4.0f;
        rightArm.xRot = 0.2880f;
        rightArm.yRot = 0.0f;
        rightArm.zRot = 0.0f;

        leftArm.x = 5.0f;
        leftArm.y = 2.0f;
        leftArm.z = 4.0f;
        leftArm.xRot = 0.2880f;
        leftArm.yRot = 0.0f;
        leftArm.zRot = 0.0f;

        rightLeg.x = -1.9f;
        rightLeg.y = 12.0f;
        rightLeg.z = 0.0f;
        rightLeg.xRot = -1.6057f;
        rightLeg.yRot = 0.3145f;
        rightLeg.zRot = 0.0f;

        leftLeg.x = 1.9f;
        leftLeg.y = 12.0f;
        leftLeg.z = 0.0f;
        leftLeg.xRot = -1.6057f;
        leftLeg.yRot = -0.3145f;
        leftLeg.zRot = 0.0f;
    }

    /**
     * Body and head share almost the same origin (0.5234, 10.9551, about 11.943). The legs are
     * split along z, to +1 and -1.
     */
    private void setupPose2() {
        body.x = 0.5234f;
        body.y = 10.9551f;
        body.z = 11.9430f;
        body.xRot = -1.4834f;
        body.yRot = 0.0435f;
        body.zRot = 0.0038f;

        head.x = 0.5234f;
        head.y = 10.9551f;
        head.z = 11.9429f;
        head.xRot = -1.3173f;
        head.yRot = 0.3636f;
        head.zRot = 0.2137f;

        rightArm.x = -4.5590f;
        rightArm.y = 11.1103f;
        rightArm.z = 10.1697f;
        rightArm.xRot = -1.4519f;
        rightArm.yRot = 0.3035f;
        rightArm.zRot = 0.0345f;

        leftArm.x = 5.4314f;
        leftArm.y = 11.1483f;
        leftArm.z = 9.7352f;
        leftArm.xRot = -1.5487f;
        leftArm.yRot = -0.1634f;
        leftArm.zRot = 0.0734f;

        rightLeg.x = -1.9f;
        rightLeg.y = 12.0f;
        rightLeg.z = 1.0f;
        rightLeg.xRot = -1.6041f;
        rightLeg.yRot = 0.0961f;
        rightLeg.zRot = 0.0076f;

        leftLeg.x = 1.9f;
        leftLeg.y = 12.0f;
        leftLeg.z = -1.0f;
        leftLeg.xRot = -1.6046f;
        leftLeg.yRot = -0.1833f;
        leftLeg.zRot = -0.0046f;
    }

    /**
     * The arms tilt opposite ways (right xRot 1.4117, left -1.5765). The legs sit at y 11 instead
     * of 12.
     */
    private void setupPose3() {
        body.x = 0.0f;
        body.y = 10.4766f;
        body.z = 11.9886f;
        body.xRot = -1.5272f;
        body.yRot = -0.0f;
        body.zRot = 0.0f;

        head.x = -0.0f;
        head.y = 10.4766f;
        head.z = 11.9886f;
        head.xRot = -1.6095f;
        head.yRot = 0.0931f;
        head.zRot = 0.2913f;

        rightArm.x = -5.0f;
        rightArm.y = 10.5638f;
        rightArm.z = 9.9905f;
        rightArm.xRot = 1.4117f;
        rightArm.yRot = -0.7536f;
        rightArm.zRot = 0.0434f;

        leftArm.x = 5.0f;
        leftArm.y = 10.5638f;
        leftArm.z = 9.9905f;
        leftArm.xRot = -1.5765f;
        leftArm.yRot = -0.3185f;
        leftArm.zRot = -0.0055f;

        rightLeg.x = -1.9f;
        rightLeg.y = 11.0f;
        rightLeg.z = 0.0f;
        rightLeg.xRot = -1.6040f;
        rightLeg.yRot = 0.0089f;
        rightLeg.zRot = 0.0105f;

        leftLeg.x = 1.9f;
        leftLeg.y = 11.0f;
        leftLeg.z = 0.0f;
        leftLeg.xRot = -1.6041f;
        leftLeg.yRot = -0.0961f;
        leftLeg.zRot = -0.0076f;
    }
}
