// Stand-in for Minecraft AbstractContainerScreen: the client screen of an open menu. Server and
// client share one JVM, so it works directly on the server-side menu of Minecraft's player: a click
// goes to the menu's clicked for that player, closing calls the player's closeContainer.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> {
    protected final T menu;
    protected final Component title;
    protected final Component playerInventoryTitle = Component.translatable("container.inventory");
    protected Minecraft minecraft;
    public int width, height;
    protected int imageWidth, imageHeight, leftPos, topPos;
    protected int titleLabelX, titleLabelY, inventoryLabelX, inventoryLabelY;
    private final List<Button> widgets = new ArrayList<>();

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
        this.menu = menu;
        this.title = title;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.titleLabelX = this.inventoryLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelY = imageHeight - 94;
    }

    public List<Button> widgets() { return widgets; }
    public int leftPos() { return leftPos; }
    public int topPos() { return topPos; }

    /** Called by the host with the GUI size whenever the screen opens or the window changes. */
    public final void init(int width, int height) {
        this.minecraft = Minecraft.getInstance();
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    /** Centres the panel. */
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    protected <W extends Button> W addRenderableWidget(W widget) {
        widgets.add(widget);
        return widget;
    }

    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput input) {
        if (slot != null) slotId = slot.index;
        menu.clicked(slotId, button, input, minecraft.player);
    }

    public void onClose() {
        minecraft.player.closeContainer();
        if (minecraft.screen == this) minecraft.setScreen(null);
    }

    /** The darkened world behind the panel. */
    public void extractBackground(GuiGraphicsExtractor ext, int mouseX, int mouseY, float partialTick) {
        ext.fill(0, 0, width, height, 0xC0101010);
    }

    protected void extractLabels(GuiGraphicsExtractor ext, int mouseX, int mouseY) {
        ext.text(title, leftPos + titleLabelX, topPos + titleLabelY, 0xFF404040);
        ext.text(playerInventoryTitle, leftPos + inventoryLabelX, topPos + inventoryLabelY, 0xFF404040);
    }

    /** The whole screen: background, slot items, labels, widgets, then the carried stack at the mouse. */
    public void extractRenderState(GuiGraphicsExtractor ext, int mouseX, int mouseY, float partialTick) {
        extractBackground(ext, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots) {
            if (slot.isActive()) ext.item(slot.getItem(), leftPos + slot.x, topPos + slot.y);
        }
        extractLabels(ext, mouseX, mouseY);
        for (Button widget : widgets) widget.extractRenderState(ext, mouseX, mouseY, partialTick);
        ext.item(menu.getCarried(), mouseX - 8, mouseY - 8);
    }
}
