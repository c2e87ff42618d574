// Stand-in for Minecraft ArmorModelSet: one value per armour slot (layer names, or baked models).
package net.minecraft.client.renderer.entity;

import java.util.function.Function;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.EquipmentSlot;

public record ArmorModelSet<T>(T head, T chest, T legs, T feet) {

    public T get(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> head;
            case CHEST -> chest;
            case LEGS -> legs;
            case FEET -> feet;
            default -> throw new IllegalArgumentException("No armour model for " + slot);
        };
    }

    public static <M> ArmorModelSet<M> bake(ArmorModelSet<ModelLayerLocation> layers, EntityModelSet modelSet, Function<? super ModelPart, ? extends M> factory) {
        Function<ModelLayerLocation, M> bake = layer -> factory.apply(modelSet.bakeLayer(layer));
        return new ArmorModelSet<>(bake.apply(layers.head), bake.apply(layers.chest), bake.apply(layers.legs), bake.apply(layers.feet));
    }
}
