// Stand-in for Minecraft ContainerInput: the kinds of click a menu receives.
package net.minecraft.world.inventory;

public enum ContainerInput { PICKUP, QUICK_MOVE }
