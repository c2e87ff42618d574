// Stand-in for Minecraft LivingEntityRenderState: body yaw and head look of a living entity.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    /** Head yaw relative to the body, and head pitch, in degrees. */
    public float yRot, xRot;
}
