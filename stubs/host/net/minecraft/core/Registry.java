// Stand-in for Minecraft Registry: id -> value map that refuses a second value under one id.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> idByValue = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Registration never closes here, whereas Minecraft's registries freeze after loading and a
     * later register call then throws.
     */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        synchronized (registry) {
            if (registry.byId.containsKey(id))
                throw new IllegalStateException("Duplicate registration of " + id + " in " + registry.key.identifier());
            registry.byId.put(id, value);
            registry.idByValue.put(value, id);
        }
        return value;
    }

    public static <T> Holder<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        register(registry, id, value);
        return Holder.direct(value, id.toString(), Set.of());
    }

    public T getValue(Identifier id) { return byId.get(id); }
    public Identifier getKey(T value) { return idByValue.get(value); }
}
