// Stand-in for Minecraft MutableComponent: holds a translation key and arguments, or literal text.
package net.minecraft.network.chat;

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

    @Override public String getString() {
        return literal != null ? literal : Language.format(Language.getOrDefault(key), args);
    }

    @Override public String toString() { return getString(); }
}
