// Stand-in for Minecraft ModelLayerLocation: names one baked part tree (model id + layer).
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public record ModelLayerLocation(Identifier model, String layer) {}
