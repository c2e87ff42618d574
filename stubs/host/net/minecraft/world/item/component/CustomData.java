// Stand-in for Minecraft CustomData: free-form key/value data carried by a stack.
package net.minecraft.world.item.component;

import java.util.Map;

public record CustomData(Map<String, String> tag) {
    public CustomData { tag = Map.copyOf(tag); }
}
