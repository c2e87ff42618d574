// Stand-in for Minecraft GameRule: a rule with its default value.
package net.minecraft.world.level.gamerules;

public record GameRule<T>(T defaultValue) {}
