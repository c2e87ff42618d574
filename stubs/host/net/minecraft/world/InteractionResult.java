// Stand-in for Minecraft InteractionResult: the outcomes of an interaction.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, CONSUME, PASS }
