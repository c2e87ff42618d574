// Stand-in for Minecraft MutableComponent: holds a translation key and arguments, or literal text.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String key;
    private final Object[] args;
    private final String literal;

    MutableComponent(String key, Object[] args, String literal) {
        this.key = key;
        this.args = args.clone();
        this.literal = literal;
    }

    public String getKey() { return key; }

    @Override public String getString() {
        return literal != null ? literal : Language.format(Language.getOrDefault(key), args);
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent other && java.util.Objects.equals(key, other.key)
                && java.util.Objects.equals(literal, other.literal) && Arrays.equals(args, other.args);
    }
    @Override public int hashCode() { return java.util.Objects.hash(key, literal, Arrays.hashCode(args)); }
    @Override public String toString() { return getString(); }
}
