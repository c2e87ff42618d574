// Stand-in for Minecraft PlayerModelType: the arm width a skin is drawn with.
package net.minecraft.world.entity.player;

public enum PlayerModelType { WIDE, SLIM }
