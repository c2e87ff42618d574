// Stand-in for Minecraft EntityRenderState: what a renderer copied from an entity for one frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;

public class EntityRenderState {
    public double x, y, z;
    public float boundingBoxHeight;
    public double distanceToCameraSq;
    public int lightCoords;
    public Component nameTag;
}
