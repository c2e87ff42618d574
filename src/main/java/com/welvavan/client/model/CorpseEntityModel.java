/*
 * Poses a humanoid model as a lying corpse from a render state. The two-argument constructor also
 * looks up the player overlay parts under the arms, legs and body. The one-argument constructor
 * leaves those parts null and sets the skeleton flag, which setupAnim checks before touching them.
 * Each setupAnim call runs the standard humanoid animation, resets every part to its baked pose
 * and applies overlay visibility from the state. It then overwrites limb positions and rotations
 * with one of three fixed poses chosen by poseId.
 */
package com.welvavan.client.model;

import com.welvavan.client.renderer.CorpseRenderState;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

public class CorpseEntityModel extends HumanoidModel<CorpseRenderState> {

    /**
     * Each overlay part is a child of an arm, leg or the body, so it inherits whatever pose its
     * parent receives; all five stay null in the skeleton model.
     */
    public final ModelPart leftSleeve;
    public final ModelPart rightSleeve;
    public final ModelPart leftPants;
    public final ModelPart rightPants;
    public final ModelPart jacket;
    private final boolean slim;
    /**
     * True only for the root-only constructor; setupAnim reads it so that it never touches the
     * null overlay parts.
     */
    private final boolean skeleton;

    public CorpseEntityModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
        this.skeleton = false;
        // getChild needs these names in the baked root, so this constructor requires a player
        // layer that includes overlays.
        this.leftSleeve = this.leftArm.getChild("left_sleeve");
        this.rightSleeve = this.rightArm.getChild("right_sleeve");
        this.leftPants = this.leftLeg.getChild("left_pants");
        this.rightPants = this.rightLeg.getChild("right_pants");
        this.jacket = this.body.getChild("jacket");
    }

    public CorpseEntityModel(ModelPart root) {
        super(root);
        this.slim = false;
        this.skeleton = true;
        this.leftSleeve = null;
        this.rightSleeve = null;
        this.leftPants = null;
        this.rightPants = null;
        this.jacket = null;
    }

    @Override
    public void setupAnim(CorpseRenderState state) {
        // The superclass may move limbs; the resets that follow discard that movement so each pose
        // starts from the baked defaults.
        super.setupAnim(state);

        head.resetPose();
        body.resetPose();
        rightArm.resetPose();
        leftArm.resetPose();
        rightLeg.resetPose();
        leftLeg.resetPose();
        hat.resetPose();

        if (!skeleton) {
            jacket.resetPose();
            rightSleeve.resetPose();
            leftSleeve.resetPose();
            rightPants.resetPose();
            leftPants.resetPose();

            // Each flag comes straight from the state, and CorpseEntityRenderer sets all of them to
            // true.
            hat.visible = state.showHat;
            jacket.visible = state.showJacket;
            leftPants.visible = state.showLeftPants;
            rightPants.visible = state.showRightPants;
            leftSleeve.visible = state.showLeftSleeve;
            rightSleeve.visible = state.showRightSleeve;
        } else {
            // A skeleton has no overlay flags to read, so only the hat is forced visible.
            hat.visible = true;
        }

        // poseId 1 and 2 pick the second and third poses; 0, negatives and anything above 2 fall
        // through to the first.
        switch (state.poseId) {
            case 1 -> setupPose2();
            case 2 -> setupPose3();
            default -> setupPose1();
        }
    }

    private void setupPose1() {

        // These values are absolute positions in model units and rotations in radians, replacing
        // the reset pose rather than adding to it; in this pose the two sides mirror, with x and
        // yRot changing sign.
        body.x = 0.0F; body.y = 0.0F; body.z = 4.0F;
        body.xRot = -0.3927F; body.yRot = 0.0F; body.zRot = 0.0F;

        head.x = 0.0F; head.y = 0.0F; head.z = 4.0F;
        head.xRot = -1.2757F; head.yRot = -0.4282F; head.zRot = 0.9390F;

        rightArm.x = -5.0F; rightArm.y = 2.0F; rightArm.z = 4.0F;
        rightArm.xRot = 0.2880F; rightArm.yRot = 0.0F; rightArm.zRot = 0.0F;

        leftArm.x = 5.0F; leftArm.y = 2.0F; leftArm.z = 4.0F;
        leftArm.xRot = 0.2880F; leftArm.yRot = 0.0F; leftArm.zRot = 0.0F;

        rightLeg.x = -1.9F; rightLeg.y = 12.0F; rightLeg.z = 0.0F;
        rightLeg.xRot = -1.6057F; rightLeg.yRot = 0.3145F; rightLeg.zRot = 0.0F;

        leftLeg.x = 1.9F; leftLeg.y = 12.0F; leftLeg.z = 0.0F;
        leftLeg.xRot = -1.6057F; leftLeg.yRot = -0.3145F; leftLeg.zRot = 0.0F;
    }

    private void setupPose2() {

        // Unlike the first pose, this one is asymmetric, so each side is set independently; the
        // legs are offset one unit forward and back on z.
        body.x = 0.5234F; body.y = 10.9551F; body.z = 11.9430F;
        body.xRot = -1.4834F; body.yRot = 0.0435F; body.zRot = 0.0038F;

        head.x = 0.5234F; head.y = 10.9551F; head.z = 11.9429F;
        head.xRot = -1.3173F; head.yRot = 0.3636F; head.zRot = 0.2137F;

        rightArm.x = -4.5590F; rightArm.y = 11.1103F; rightArm.z = 10.1697F;
        rightArm.xRot = -1.4519F; rightArm.yRot = 0.3035F; rightArm.zRot = 0.0345F;

        leftArm.x = 5.4314F; leftArm.y = 11.1483F; leftArm.z = 9.7352F;
        leftArm.xRot = -1.5487F; leftArm.yRot = -0.1634F; leftArm.zRot = 0.0734F;

        rightLeg.x = -1.9F; rightLeg.y = 12.0F; rightLeg.z = 1.0F;
        rightLeg.xRot = -1.6041F; rightLeg.yRot = 0.0961F; rightLeg.zRot = 0.0076F;

        leftLeg.x = 1.9F; leftLeg.y = 12.0F; leftLeg.z = -1.0F;
        leftLeg.xRot = -1.6046F; leftLeg.yRot = -0.1833F; leftLeg.zRot = -0.0046F;
    }

    private void setupPose3() {

        // Body and head get the same pivot here, as in the other poses, so the head turns about
        // the body's placed origin.
        body.x = 0.0F; body.y = 10.4766F; body.z = 11.9886F;
        body.xRot = -1.5272F; body.yRot = -0.0F; body.zRot = 0.0F;

        head.x = -0.0F; head.y = 10.4766F; head.z = 11.9886F;
        head.xRot = -1.6095F; head.yRot = 0.0931F; head.zRot = 0.2913F;

        rightArm.x = -5.0F; rightArm.y = 10.5638F; rightArm.z = 9.9905F;
        rightArm.xRot = 1.4117F; rightArm.yRot = -0.7536F; rightArm.zRot = 0.0434F;

        leftArm.x = 5.0F; leftArm.y = 10.5638F; leftArm.z = 9.9905F;
        leftArm.xRot = -1.5765F; leftArm.yRot = -0.3185F; leftArm.zRot = -0.0055F;

        rightLeg.x = -1.9F; rightLeg.y = 11.0F; rightLeg.z = 0.0F;
        rightLeg.xRot = -1.6040F; rightLeg.yRot = 0.0089F; rightLeg.zRot = 0.0105F;

        leftLeg.x = 1.9F; leftLeg.y = 11.0F; leftLeg.z = 0.0F;
        leftLeg.xRot = -1.6041F; leftLeg.yRot = -0.0961F; leftLeg.zRot = -0.0076F;
    }
}
