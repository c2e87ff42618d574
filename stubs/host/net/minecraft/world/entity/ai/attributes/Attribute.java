// Stand-in for Minecraft Attribute: a value with a default.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(double defaultValue) {}
