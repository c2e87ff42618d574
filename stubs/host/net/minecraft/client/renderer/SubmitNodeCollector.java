// Stand-in for Minecraft SubmitNodeCollector: nothing is drawn; each submission is recorded with a
// copy of the matrix it was given (and, for models, the poses of the parts that would be drawn).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

public class SubmitNodeCollector {
    public enum Kind { MODEL, ITEM, NAME_TAG }

    /** subject: the model, the item stack or the name tag text; asset: its texture or item model. */
    public record Submission(Kind kind, Object subject, Identifier asset, Matrix4f pose, int light, int overlay,
                             Map<String, ModelPart.PartPose> parts) {}

    private final List<Submission> submissions = new ArrayList<>();

    public void submitModel(EntityModel<?> model, Identifier texture, PoseStack poseStack, int light, int overlay) {
        add(Kind.MODEL, model, texture, poseStack, light, overlay, model.root().visiblePoses());
    }

    public void submitItem(ItemStackRenderState item, PoseStack poseStack, int light, int overlay) {
        add(Kind.ITEM, item.stack().copy(), item.model(), poseStack, light, overlay, Map.of());
    }

    public void submitNameTag(Component text, PoseStack poseStack, int light) {
        add(Kind.NAME_TAG, text, null, poseStack, light, 0, Map.of());
    }

    private void add(Kind kind, Object subject, Identifier asset, PoseStack poseStack, int light, int overlay, Map<String, ModelPart.PartPose> parts) {
        submissions.add(new Submission(kind, subject, asset, new Matrix4f(poseStack.last().pose()), light, overlay, parts));
    }

    public List<Submission> submissions(Kind kind) { return submissions.stream().filter(s -> s.kind() == kind).toList(); }
}
