/*
 * Draws and runs the client screen for the corpse menu. The background is built from filled
 * rectangles rather than a texture: two equal panels stacked one above the other, a bevelled frame
 * around each slot, and, for empty slots at known positions, a 16x16 placeholder icon stored as
 * one bitmask per row. The screen grows wider when the menu reports Curios as active, which adds a
 * right-hand column area for those slots. A Loot All button quick-moves every filled corpse slot
 * toward the player inventory and then closes the screen.
 */
package com.welvavan.client.gui;

import com.welvavan.gui.CorpseMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

public class CorpseScreen extends AbstractContainerScreen<CorpseMenu> {
    /**
     * All colors are ARGB with an opaque 0xFF alpha byte.
     */
    private static final int PANEL_GRAY      = 0xFFC6C6C6; // panel background
    private static final int BORDER_WHITE    = 0xFFFFFFFF; // light edge
    private static final int BORDER_DARK     = 0xFF555555; // dark edge
    private static final int BORDER_SHADOW   = 0xFF373737; // slot shadow
    private static final int SLOT_INNER      = 0xFF8B8B8B; // slot inner gray
    private static final int ICON_COLOR      = 0xFF555555; // icon color (dark gray)

    // ===== RPG ICONS =====
    // Helmet (drop)
    private static final short[] MASK_HELMET = {
        0x0000, 0x0000, 0x0000, 0x07E0, 0x0810, 0x1008, 0x1008, 0x1008,
        0x1668, 0x1008, 0x0810, 0x0810, 0x0420, 0x03C0, 0x0000, 0x0000
    };
    // Chestplate (shield)
    private static final short[] MASK_CHESTPLATE = {
        0x0000, 0x0000, 0x0FF0, 0x300C, 0x4002, 0x4002, 0x4002, 0x2004,
        0x2004, 0x1008, 0x1008, 0x1008, 0x1008, 0x0810, 0x07E0, 0x0000
    };
    // Leggings (pantolon)
    private static final short[] MASK_LEGGINGS = {
        0x0000, 0x0000, 0x0FF0, 0x1008, 0x1008, 0x1008, 0x1188, 0x1248,
        0x1248, 0x1248, 0x1248, 0x1248, 0x1248, 0x1248, 0x1E78, 0x0000
    };
    // Boots (bot)
    private static final short[] MASK_BOOTS = {
        0x0000, 0x0000, 0x0000, 0x0EE0, 0x1248, 0x1248, 0x1248, 0x1248,
        0x1248, 0x2244, 0x4242, 0x4422, 0x781E, 0x0000, 0x0000, 0x0000
    };
    // Shield (right hand)
    private static final short[] MASK_SHIELD = {
        0x0000, 0x0180, 0x0EE0, 0x300C, 0x4002, 0x4002, 0x2004, 0x2004,
        0x2004, 0x1008, 0x1008, 0x1008, 0x0810, 0x0660, 0x0180, 0x0000
    };
    // Head (Cosmetic)
    private static final short[] MASK_HEAD = {
        0x0000, 0x0000, 0x07E0, 0x0810, 0x1008, 0x2004, 0x2FF4, 0x2814,
        0x2424, 0x2244, 0x2244, 0x1248, 0x0A50, 0x0660, 0x0000, 0x0000
    };
    // Necklace (Cosmetic)
    private static final short[] MASK_NECKLACE = {
        0x0000, 0x0000, 0x07E0, 0x0810, 0x17E8, 0x2814, 0x2814, 0x2814,
        0x1668, 0x0990, 0x0660, 0x0240, 0x0240, 0x0180, 0x0000, 0x0000
    };
    // Back (Cosmetic)
    private static final short[] MASK_BACK = {
        0x0000, 0x0000, 0x0C30, 0x1248, 0x17E8, 0x1818, 0x1008, 0x1008,
        0x1008, 0x1008, 0x1008, 0x1008, 0x1008, 0x0FF0, 0x0000, 0x0000
    };
    // Body (Cosmetic)
    private static final short[] MASK_BODY = {
        0x0000, 0x0000, 0x0C30, 0x1248, 0x2244, 0x4182, 0x4002, 0x4002,
        0x381C, 0x0810, 0x0810, 0x0810, 0x0810, 0x07E0, 0x0000, 0x0000
    };
    // Hands (Left hand / Cosmetic)
    private static final short[] MASK_HANDS = {
        0x0000, 0x01C0, 0x0220, 0x0410, 0x08E8, 0x0918, 0x0A08, 0x1404,
        0x2404, 0x1404, 0x0808, 0x1010, 0x08E0, 0x0500, 0x0200, 0x0000
    };
    // Belt (Cosmetic)
    private static final short[] MASK_BELT = {
        0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x1FF8, 0x2004, 0x500A,
        0x4FF2, 0x4002, 0x2004, 0x1FF8, 0x0000, 0x0000, 0x0000, 0x0000
    };
    // Ring (Cosmetic)
    private static final short[] MASK_RING = {
        0x0000, 0x0000, 0x0000, 0x03C0, 0x0420, 0x0810, 0x1188, 0x1248,
        0x1248, 0x1188, 0x0810, 0x0420, 0x03C0, 0x0000, 0x0000, 0x0000
    };
    // Charm / Amulet (Cosmetic)
    private static final short[] MASK_CHARM = {
        0x0000, 0x0000, 0x07E0, 0x0810, 0x0660, 0x0180, 0x03C0, 0x0420,
        0x0420, 0x0420, 0x0420, 0x0420, 0x0420, 0x03C0, 0x0000, 0x0000
    };
    // Curio / Generic (Cosmetic)
    private static final short[] MASK_CURIO = {
        0x0000, 0x0000, 0x0000, 0x1BD8, 0x1428, 0x0BD0, 0x1428, 0x1428,
        0x1428, 0x1428, 0x0BD0, 0x1428, 0x1BD8, 0x0000, 0x0000, 0x0000
    };

    public CorpseScreen(CorpseMenu menu, Inventory playerInventory, Component title) {
        // Width is 252 with the Curios area and 206 without; height 224 is the upper 108-pixel
        // panel plus the lower one starting at 116 (116 + 108).
        super(menu, playerInventory, title,
                menu.isCuriosActive() ? 252 : 206, 124 + 100);
        // Puts the inventory label at y 122, just inside the lower panel that starts at 116; both
        // labels sit at x 36, right of the groove at x 29 to 31.
        this.inventoryLabelY = 122;
        this.inventoryLabelX = 36; 
        this.titleLabelX = 36; 
        this.titleLabelY = 6;
    }

    @Override
    protected void init() {
        // super.init() sets leftPos and topPos, which the button position depends on, so it has to
        // run first.
        super.init();
        // Loot All Button Position: Top Right
        int btnWidth = 60;
        int btnHeight = 12;
        // Anchored to the 206-wide layout rather than imageWidth, so the button stays at leftPos +
        // 140 (206 - 60 - 6) whether or not the Curios area widens the screen.
        int btnX = this.leftPos + 206 - btnWidth - 6;
        int btnY = this.topPos + 3;

        this.addRenderableWidget(Button.builder(Component.translatable("playercorpse.gui.loot_all"), b -> lootAll())
                .bounds(btnX, btnY, btnWidth, btnHeight)
                .tooltip(Tooltip.create(Component.translatable("playercorpse.gui.loot_all.tooltip")))
                .build());
    }

    /**
     * menu.slots mixes corpse and player inventory slots. The identity check against the menu's
     * container keeps only corpse slots, and the screen closes afterwards whether or not every
     * stack could move.
     */
    private void lootAll() {
        if (this.minecraft == null || this.minecraft.player == null) return;
        
        // Loot all items from corpse container to player inventory
        for (Slot slot : this.menu.slots) {
            // Check if slot belongs to corpse container
            if (slot.container == this.menu.getContainer() && slot.hasItem()) {
                if (!slot.getItem().isEmpty()) {
                    // Button 0 with QUICK_MOVE is a shift-click sent through the normal container
                    // click path, so the menu's own quick-move logic decides where each stack
                    // goes.
                    this.slotClicked(slot, slot.index, 0, ContainerInput.QUICK_MOVE);
                }
            }
        }
        
        // Close screen
        this.onClose();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor ext, int mouseX, int mouseY, float partialTick) {
        // Panels are drawn first and the slot frames on top, so frames and icons stay visible over
        // the gray fill.
        super.extractBackground(ext, mouseX, mouseY, partialTick);
        int x = leftPos, y = topPos;
        boolean hasCurios = menu.isCuriosActive();

        // Top window
        drawWindow(ext, x, y, imageWidth, 108, hasCurios);
        // Bottom window
        drawWindow(ext, x, y + 116, imageWidth, 108, hasCurios);

        // Slots (Iterate all available slots)
        for (Slot slot : menu.slots) {
            // Every slot in the menu gets a frame, player inventory included; slot coordinates are
            // relative to the screen's top-left corner.
            drawSlot(ext, slot, x + slot.x, y + slot.y);
        }
    }

    private void drawWindow(GuiGraphicsExtractor ext, int wx, int wy, int w, int h, boolean hasCurios) {
        ext.fill(wx, wy, wx + w, wy + h, PANEL_GRAY);

        // Bevel lines are drawn after the gray fill so they cover its border pixels: white on the
        // top and left, dark on the right and bottom. Fill ends are exclusive, so wy + 1 gives a
        // one-pixel line.
        ext.fill(wx, wy, wx + w, wy + 1, BORDER_WHITE);
        ext.fill(wx, wy + 1, wx + 1, wy + h, BORDER_WHITE);
        ext.fill(wx + w - 1, wy, wx + w, wy + h, BORDER_DARK);
        ext.fill(wx, wy + h - 1, wx + w, wy + h, BORDER_DARK);

        // Middle Separators
        ext.fill(wx + 29, wy + 7, wx + 30, wy + h - 6, SLOT_INNER);
        // A gray line at x 29 and a white line at x 30 form an inset groove between the left slot
        // column (x 8, 16 wide) and the rest. It runs from 7 to h - 6, which is 102 for h = 108.
        ext.fill(wx + 30, wy + 7, wx + 31, wy + h - 6, BORDER_WHITE);

        // Short horizontal groove at y 81 to 83, below the slot at y 62 (which ends at 78),
        // separating the slot at y 85 from the four above it.
        ext.fill(wx + 5, wy + 81, wx + 27, wy + 82, SLOT_INNER);
        ext.fill(wx + 5, wy + 82, wx + 27, wy + 83, BORDER_WHITE);

        // Same grooves for the Curios area: a vertical one at x 201 and a horizontal one from x
        // 205 to 247, spanning both Curios columns at 208 and 226.
        if (hasCurios) {
            ext.fill(wx + 201, wy + 7, wx + 202, wy + h - 6, SLOT_INNER);
            ext.fill(wx + 202, wy + 7, wx + 203, wy + h - 6, BORDER_WHITE);

            ext.fill(wx + 205, wy + 81, wx + 247, wy + 82, SLOT_INNER);
            ext.fill(wx + 205, wy + 82, wx + 247, wy + 83, BORDER_WHITE);
        }
    }

    private void drawSlot(GuiGraphicsExtractor ext, Slot slot, int sx, int sy) {
        // Builds an 18 by 18 frame around the 16 by 16 slot: shadow along the top and left, one
        // pixel outside, and white along the right and bottom at offset 16, which gives the sunken
        // look.
        ext.fill(sx - 1, sy - 1, sx + 17, sy, BORDER_SHADOW);
        ext.fill(sx - 1, sy, sx, sy + 17, BORDER_SHADOW);
        ext.fill(sx, sy, sx + 16, sy + 16, SLOT_INNER);
        ext.fill(sx + 16, sy, sx + 17, sy + 17, BORDER_WHITE);
        ext.fill(sx, sy + 16, sx + 17, sy + 17, BORDER_WHITE);

        // If slot is empty, show appropriate placeholder icon
        if (!slot.hasItem()) {
            // Icons are chosen from the slot's own coordinates, not its index, and slots at any
            // other position get no icon. Each y value has a partner 116 higher, the offset of the
            // lower panel, so both panels get the same icons; for example, y 26 and y 142 both get
            // the chestplate icon.
            if (slot.x == 8) {
                // Main Armor
                if (slot.y == 8 || slot.y == 124) {
                    drawMask(ext, sx, sy, MASK_HELMET);
                } else if (slot.y == 26 || slot.y == 142) {
                    drawMask(ext, sx, sy, MASK_CHESTPLATE);
                } else if (slot.y == 44 || slot.y == 160) {
                    drawMask(ext, sx, sy, MASK_LEGGINGS);
                } else if (slot.y == 62 || slot.y == 178) {
                    drawMask(ext, sx, sy, MASK_BOOTS);
                } else if (slot.y == 85 || slot.y == 201) {
                    drawMask(ext, sx, sy, MASK_SHIELD);
                }
            } else if (slot.x == 208 || slot.x == 226) {
                // Curios / Vanity
                boolean isLeft = slot.x == 208;
                // The left column at x 208 and the right column at x 226 share rows but get
                // different icons, except at y 62 or 178, where both show the ring.
                if (slot.y == 8 || slot.y == 124) {
                    drawMask(ext, sx, sy, isLeft ? MASK_HEAD : MASK_NECKLACE);
                } else if (slot.y == 26 || slot.y == 142) {
                    drawMask(ext, sx, sy, isLeft ? MASK_BACK : MASK_BODY);
                } else if (slot.y == 44 || slot.y == 160) {
                    drawMask(ext, sx, sy, isLeft ? MASK_HANDS : MASK_BELT);
                } else if (slot.y == 62 || slot.y == 178) {
                    drawMask(ext, sx, sy, MASK_RING);
                } else if (slot.y == 85 || slot.y == 201) {
                    drawMask(ext, sx, sy, isLeft ? MASK_CHARM : MASK_CURIO);
                }
            }
        }
    }

    // Draws a 16x16 icon from bitmask (1=icon color)
    private static void drawMask(GuiGraphicsExtractor ext, int sx, int sy, short[] mask) {
        // Each array holds 16 rows, top to bottom. Bit 15 - col is tested, so the highest bit of
        // each short is column 0, the left edge. Consecutive set bits are merged into one fill one
        // pixel high, rather than one fill per pixel: a row with columns 3, 4 and 5 set becomes a
        // single fill from sx + 3 to sx + 6.
        for (int row = 0; row < 16; row++) {
            short bits = mask[row];
            // An all-zero row draws nothing and is skipped.
            if (bits == 0) continue;
            int runStart = -1;
            for (int col = 0; col < 16; col++) {
                // bits is a signed short, but only bits 0 to 15 are read, so sign extension when
                // it is promoted to int does not change the result.
                boolean on = (bits & (1 << (15 - col))) != 0;
                if (on) {
                    if (runStart == -1) runStart = col;
                } else if (runStart != -1) {
                    // Reached at the first clear bit after a run; col is that clear column and
                    // serves as the exclusive end.
                    ext.fill(sx + runStart, sy + row, sx + col, sy + row + 1, ICON_COLOR);
                    runStart = -1;
                }
            }
            // A run still open after column 15 reaches the right edge, so it is closed at sx + 16.
            if (runStart != -1) {
                ext.fill(sx + runStart, sy + row, sx + 16, sy + row + 1, ICON_COLOR);
            }
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor ext, int mouseX, int mouseY) {
        super.extractLabels(ext, mouseX, mouseY);
    }
}
