// Stand-in for Minecraft EntityModel: a baked part tree posed from a render state.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public abstract class EntityModel<S extends EntityRenderState> {
    protected final ModelPart root;

    protected EntityModel(ModelPart root) { this.root = root; }

    public ModelPart root() { return root; }

    /** Every part back to its baked pose; subclasses then pose from the state. */
    public void setupAnim(S state) { root.getAllParts().forEach(ModelPart::resetPose); }
}
