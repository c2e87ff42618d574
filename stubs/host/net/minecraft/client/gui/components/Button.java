// Stand-in for Minecraft Button: a labelled rectangle with a tooltip that runs its action when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Button {
    private final Component message;
    private final OnPress onPress;
    private final int x, y, width, height;
    private final Tooltip tooltip;

    private Button(Builder b) {
        this.message = b.message; this.onPress = b.onPress; this.tooltip = b.tooltip;
        this.x = b.x; this.y = b.y; this.width = b.width; this.height = b.height;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    /**
     * No active or visible check, unlike Minecraft's widgets, which report false when inactive or
     * hidden.
     */
    public boolean isMouseOver(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }

    public void onPress() { onPress.onPress(this); }

    public void extractRenderState(GuiGraphicsExtractor ext, int mouseX, int mouseY, float partialTick) {
        boolean hovered = isMouseOver(mouseX, mouseY);
        // A plain fill replaces Minecraft's button sprites; the label's x is the centre, not
        // measured text.
        ext.fill(x, y, x + width, y + height, hovered ? 0xFF7F7FB0 : 0xFF6F6F6F);
        ext.text(message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
        if (hovered && tooltip != null) ext.text(tooltip.message(), mouseX + 12, mouseY - 12, 0xFFFFFFFF);
    }

    @FunctionalInterface
    public interface OnPress { void onPress(Button button); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;
        private Tooltip tooltip;

        private Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder bounds(int x, int y, int width, int height) { this.x = x; this.y = y; this.width = width; this.height = height; return this; }
        public Builder tooltip(Tooltip tooltip) { this.tooltip = tooltip; return this; }
        public Button build() { return new Button(this); }
    }
}
