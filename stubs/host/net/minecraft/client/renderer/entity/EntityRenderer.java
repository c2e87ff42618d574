// Stand-in for Minecraft EntityRenderer: copies an entity into a render state each frame, then
// submits from that state alone. Placement is relative to the camera the host gives.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    /** The host's levels have no light engine: everything is lit fully (block 15, sky 15). */
    public static final int FULL_BRIGHT = 0xF000F0;

    private final CameraRenderState camera;

    protected EntityRenderer(EntityRendererProvider.Context context) { this.camera = context.getCamera(); }

    public abstract S createRenderState();

    public void extractRenderState(T entity, S state, float partialTick) {
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        AABB box = entity.getBoundingBox();
        state.boundingBoxHeight = (float) (box.maxY - box.minY);
        state.distanceToCameraSq = entity.distanceToSqr(camera.pos);
        state.lightCoords = FULL_BRIGHT;
        state.nameTag = null; // host entities carry no custom names; renderers set their own
    }

    public Vec3 getRenderOffset(S state) { return Vec3.ZERO; }

    /** Moves from the camera to the entity's position plus its render offset. */
    protected void translateToEntity(S state, PoseStack poseStack, CameraRenderState cameraState) {
        Vec3 cam = cameraState != null ? cameraState.pos : Vec3.ZERO;
        Vec3 offset = getRenderOffset(state);
        poseStack.translate(state.x - cam.x + offset.x, state.y - cam.y + offset.y, state.z - cam.z + offset.z);
    }

    /** The name tag, half a block above the entity's box. */
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        if (state.nameTag == null) return;
        poseStack.pushPose();
        translateToEntity(state, poseStack, cameraState);
        poseStack.translate(0, state.boundingBoxHeight + 0.5, 0);
        collector.submitNameTag(state.nameTag, poseStack, state.lightCoords);
        poseStack.popPose();
    }
}
