// Stand-in for Minecraft CameraRenderState: where the camera is this frame; the host sets it.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
}
