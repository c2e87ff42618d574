// Stand-in for Minecraft EntityModelSet: bakes a fresh part tree for a layer name from the host's own
// humanoid meshes: player layers (4- or 3-wide arms) with hat, jacket, sleeves and pants; the
// skeleton with thin limbs and no overlays; armour layers grown around the body.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelPart.Cube;
import net.minecraft.client.model.geom.ModelPart.PartPose;

public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<ModelPart>> roots = new LinkedHashMap<>();

    /**
     * Only six layers are registered; Minecraft's vanilla set bakes layer definitions for every
     * entity model.
     */
    public static EntityModelSet vanilla() {
        EntityModelSet set = new EntityModelSet();
        set.roots.put(ModelLayers.PLAYER, () -> humanoid(0, 4, 4, true));
        set.roots.put(ModelLayers.PLAYER_SLIM, () -> humanoid(0, 3, 4, true));
        set.roots.put(ModelLayers.SKELETON, () -> humanoid(0, 2, 2, false));
        for (ModelLayerLocation armour : List.of(ModelLayers.PLAYER_ARMOR.head(), ModelLayers.PLAYER_ARMOR.chest(), ModelLayers.PLAYER_ARMOR.feet()))
            set.roots.put(armour, () -> humanoid(1.0F, 4, 4, false));
        set.roots.put(ModelLayers.PLAYER_ARMOR.legs(), () -> humanoid(0.5F, 4, 4, false));
        return set;
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        Supplier<ModelPart> root = roots.get(location);
        if (root == null) throw new IllegalArgumentException("No model for layer " + location);
        return root.get();
    }

    private static ModelPart humanoid(float grow, int armWidth, int limbWidth, boolean overlays) {
        float half = limbWidth / 2.0F, legX = limbWidth == 2 ? 2.0F : 1.9F;
        Cube head = new Cube(-4, -8, -4, 8, 8, 8, grow), body = new Cube(-4, 0, -2, 8, 12, 4, grow);
        Cube rightArm = new Cube(1 - armWidth, -2, -half, armWidth, 12, limbWidth, grow);
        Cube leftArm = new Cube(-1, -2, -half, armWidth, 12, limbWidth, grow);
        Cube leg = new Cube(-half, 0, -half, limbWidth, 12, limbWidth, grow);
        Map<String, ModelPart> root = new LinkedHashMap<>();
        root.put("head", part(head, PartPose.ZERO, "hat", 0.5F));
        root.put("body", part(body, PartPose.ZERO, overlays ? "jacket" : null, 0.25F));
        // The slim layer also gets arm offset y 2, where Minecraft's slim player arms sit at 2.5.
        root.put("right_arm", part(rightArm, PartPose.offset(-5, 2, 0), overlays ? "right_sleeve" : null, 0.25F));
        root.put("left_arm", part(leftArm, PartPose.offset(5, 2, 0), overlays ? "left_sleeve" : null, 0.25F));
        root.put("right_leg", part(leg, PartPose.offset(-legX, 12, 0), overlays ? "right_pants" : null, 0.25F));
        root.put("left_leg", part(leg, PartPose.offset(legX, 12, 0), overlays ? "left_pants" : null, 0.25F));
        return new ModelPart(List.of(), root, PartPose.ZERO);
    }

    /** A part with one box and, if named, an overlay child: the same box grown further. */
    private static ModelPart part(Cube c, PartPose pose, String overlay, float extra) {
        Map<String, ModelPart> children = overlay == null ? Map.of() : Map.of(overlay, new ModelPart(
                List.of(new Cube(c.minX(), c.minY(), c.minZ(), c.width(), c.height(), c.depth(), c.grow() + extra)), Map.of(), PartPose.ZERO));
        return new ModelPart(List.of(c), children, pose);
    }
}
