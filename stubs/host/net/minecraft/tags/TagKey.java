// Stand-in for Minecraft TagKey: a named tag.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(Identifier location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        // Drops the registry the game's TagKey keeps.
        return new TagKey<>(location);
    }
}
