// Stand-in for Minecraft ModelPart: one part of a baked model tree, with its boxes, a pose (pivot in
// model units, rotations in radians) that setupAnim changes, the baked pose resetPose returns to,
// and named children.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;
    public final List<Cube> cubes;
    public final Map<String, ModelPart> children;
    private final PartPose initialPose;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children, PartPose pose) {
        this.cubes = List.copyOf(cubes);
        this.children = Map.copyOf(children);
        this.initialPose = pose;
        resetPose();
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public PartPose storePose() { return new PartPose(x, y, z, xRot, yRot, zRot); }

    public void resetPose() {
        x = initialPose.x(); y = initialPose.y(); z = initialPose.z();
        xRot = initialPose.xRot(); yRot = initialPose.yRot(); zRot = initialPose.zRot();
    }

    /** Moves to this part's pivot (16 model units a block) and turns by its rotations, z-y-x. */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0 || yRot != 0 || zRot != 0) poseStack.rotate(new Quaternionf().rotationZYX(zRot, yRot, xRot));
    }

    /** This part and every part below it. */
    public List<ModelPart> getAllParts() {
        List<ModelPart> out = new ArrayList<>();
        out.add(this);
        children.values().forEach(child -> out.addAll(child.getAllParts()));
        return out;
    }

    /** The poses of the parts that would be drawn: visible ones whose parents are visible too. */
    public Map<String, PartPose> visiblePoses() {
        Map<String, PartPose> out = new LinkedHashMap<>();
        collectVisible("", out);
        return out;
    }

    private void collectVisible(String path, Map<String, PartPose> out) {
        if (!visible) return;
        if (!path.isEmpty()) out.put(path, storePose());
        children.entrySet().stream().sorted(Map.Entry.comparingByKey())
                .forEach(e -> e.getValue().collectVisible(path.isEmpty() ? e.getKey() : path + "/" + e.getKey(), out));
    }

    public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
        public static final PartPose ZERO = offset(0, 0, 0);
        public static PartPose offset(float x, float y, float z) { return new PartPose(x, y, z, 0, 0, 0); }
    }

    /** A box from (minX, minY, minZ) of the given size, grown on every side by `grow`. */
    public record Cube(float minX, float minY, float minZ, float width, float height, float depth, float grow) {}
}
