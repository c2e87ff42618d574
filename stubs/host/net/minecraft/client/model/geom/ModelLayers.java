// Stand-in for Minecraft ModelLayers: the layer names the corpse renderer bakes.
package net.minecraft.client.model.geom;

import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.resources.Identifier;

public final class ModelLayers {
    /**
     * Only these layers exist here; Minecraft's ModelLayers names every entity's layers.
     */
    public static final ModelLayerLocation PLAYER = main("player");
    public static final ModelLayerLocation PLAYER_SLIM = main("player_slim");
    public static final ModelLayerLocation SKELETON = main("skeleton");
    public static final ArmorModelSet<ModelLayerLocation> PLAYER_ARMOR = new ArmorModelSet<>(
            layer("player", "helmet"), layer("player", "chestplate"), layer("player", "leggings"), layer("player", "boots"));

    private ModelLayers() {}

    private static ModelLayerLocation main(String model) { return layer(model, "main"); }
    private static ModelLayerLocation layer(String model, String layer) { return new ModelLayerLocation(Identifier.withDefaultNamespace(model), layer); }
}
