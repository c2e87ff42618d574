// Stand-in for Minecraft ValueInput: reads entity data back from the tree a ValueOutput wrote.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * In this stub ValueInput is a concrete class that reads a plain map of maps and lists, unlike
 * Minecraft, where ValueInput is an interface over saved tag data.
 */
public class ValueInput {
    private final Map<String, Object> tree;

    public ValueInput(Map<String, Object> tree) { this.tree = tree; }

    public String getStringOr(String key, String fallback) { return tree.get(key) instanceof String s ? s : fallback; }
    public int getIntOr(String key, int fallback) { return tree.get(key) instanceof Number n ? n.intValue() : fallback; }
    public float getFloatOr(String key, float fallback) { return tree.get(key) instanceof Number n ? n.floatValue() : fallback; }
    public double getDoubleOr(String key, double fallback) { return tree.get(key) instanceof Number n ? n.doubleValue() : fallback; }
    public boolean getBooleanOr(String key, boolean fallback) { return tree.get(key) instanceof Boolean b ? b : fallback; }

    /** Empty when the key is missing or the codec cannot read it. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        if (!tree.containsKey(key)) return Optional.empty();
        try {
            return Optional.ofNullable(codec.decode(tree.get(key)));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }

    @SuppressWarnings("unchecked")
    public Optional<ValueInputList> childrenList(String key) {
        return tree.get(key) instanceof List<?> list ? Optional.of(new ValueInputList((List<Object>) list)) : Optional.empty();
    }

    public static class ValueInputList implements Iterable<ValueInput> {
        private final List<Object> list;

        private ValueInputList(List<Object> list) { this.list = list; }

        @SuppressWarnings("unchecked")
        @Override public Iterator<ValueInput> iterator() {
            return list.stream().filter(Map.class::isInstance).map(m -> new ValueInput((Map<String, Object>) m)).iterator();
        }
    }
}
