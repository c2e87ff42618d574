// Stand-in for Minecraft Component: literal or translatable text resolved through the en_us files.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args, null); }
    static MutableComponent literal(String text) { return new MutableComponent(null, new Object[0], text); }
}
