// Stand-in for Minecraft ItemDisplayContext: how an item model is placed.
package net.minecraft.world.item;

public enum ItemDisplayContext { FIXED }
