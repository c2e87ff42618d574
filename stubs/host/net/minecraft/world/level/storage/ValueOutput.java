// Stand-in for Minecraft ValueOutput: writes entity data into a plain keyed tree of maps and lists.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In this stub ValueOutput is a concrete class that writes into an insertion-ordered map and
 * exposes it through tree(), unlike Minecraft, where ValueOutput is an interface.
 */
public class ValueOutput {
    private final Map<String, Object> tree;

    public ValueOutput() { this(new LinkedHashMap<>()); }
    private ValueOutput(Map<String, Object> tree) { this.tree = tree; }

    public Map<String, Object> tree() { return tree; }

    public void putString(String key, String value) { tree.put(key, value); }
    public void putInt(String key, int value) { tree.put(key, value); }
    public void putBoolean(String key, boolean value) { tree.put(key, value); }
    public void putFloat(String key, float value) { tree.put(key, value); }
    public void putDouble(String key, double value) { tree.put(key, value); }
    public <T> void store(String key, Codec<T> codec, T value) { tree.put(key, codec.encode(value)); }

    public ValueOutputList childrenList(String key) {
        List<Object> list = new ArrayList<>();
        tree.put(key, list);
        return new ValueOutputList(list);
    }

    @Override public String toString() { return tree.toString(); }

    public static class ValueOutputList {
        private final List<Object> list;

        private ValueOutputList(List<Object> list) { this.list = list; }

        public ValueOutput addChild() {
            Map<String, Object> child = new LinkedHashMap<>();
            list.add(child);
            return new ValueOutput(child);
        }
    }
}
