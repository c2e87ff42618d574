// Stand-in for Minecraft DataComponentType: the name of one kind of stack component.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {}
