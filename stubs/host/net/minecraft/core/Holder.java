// Stand-in for Minecraft Holder: a value with its registered name and the tags it carries.
package net.minecraft.core;

import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();
    String getRegisteredName();
    Set<TagKey<T>> tagSet();

    default Stream<TagKey<T>> tags() { return tagSet().stream(); }

    static <T> Holder<T> direct(T value, String registeredName, Set<TagKey<T>> tags) {
        return new Direct<>(value, registeredName, Set.copyOf(tags));
    }

    record Direct<T>(T value, String getRegisteredName, Set<TagKey<T>> tagSet) implements Holder<T> {}
}
