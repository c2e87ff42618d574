// Stand-in for Minecraft EntityRendererProvider: makes an entity's renderer from the shared context
// (baked model layers, item models, the equipment renderer and the host's camera).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    class Context {
        /**
         * Each context builds its own vanilla model set, item model resolver and equipment
         * renderer here, whereas Minecraft passes shared game-wide instances into the context.
         */
        private final EntityModelSet modelSet = EntityModelSet.vanilla();
        private final ItemModelResolver itemModelResolver = new ItemModelResolver();
        private final EquipmentLayerRenderer equipmentRenderer = new EquipmentLayerRenderer();
        private final CameraRenderState camera;

        public Context(CameraRenderState camera) { this.camera = camera; }

        public ModelPart bakeLayer(ModelLayerLocation layer) { return modelSet.bakeLayer(layer); }
        public EntityModelSet getModelSet() { return modelSet; }
        public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
        public EquipmentLayerRenderer getEquipmentRenderer() { return equipmentRenderer; }
        public CameraRenderState getCamera() { return camera; }
    }
}
