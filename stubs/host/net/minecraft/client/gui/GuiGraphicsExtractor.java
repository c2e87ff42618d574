// Stand-in for Minecraft GuiGraphicsExtractor: collects what a screen draws this frame (filled
// rectangles with their colours, text and item icons) so a run or test can read it back.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    public record Rect(int x1, int y1, int x2, int y2, int color) {}
    public record Text(String text, int x, int y, int color) {}
    public record Item(ItemStack stack, int x, int y) {}

    private final List<Rect> fills = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();

    /** An ARGB-filled rectangle from (x1, y1) to (x2, y2), corners in either order; empty ones are dropped. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        Rect rect = new Rect(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color);
        if (rect.x1 < rect.x2 && rect.y1 < rect.y2) fills.add(rect);
    }

    public void text(Component text, int x, int y, int color) { texts.add(new Text(text.getString(), x, y, color)); }
    public void item(ItemStack stack, int x, int y) { if (!stack.isEmpty()) items.add(new Item(stack.copy(), x, y)); }

    public List<Rect> fills() { return fills; }
    public List<Text> texts() { return texts; }
    public List<Item> items() { return items; }
}
