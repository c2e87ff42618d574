// Stand-in for Minecraft MobCategory.
package net.minecraft.world.entity;

public enum MobCategory { MISC }
