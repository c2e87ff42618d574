/*
 * Runs the corpse screen end to end. A player dies with items in the hotbar and main inventory, a
 * helmet and an offhand shield, then interacts with the corpse. The open-screen packet's title and
 * the open menu are passed to the registered screen factory. After one render into a recording
 * GuiGraphicsExtractor, the test checks the fills for panels, slot frames, empty-slot icons and
 * the button by exact rectangle and colour. It then presses Loot All and checks that each item is
 * back in its original slot and the menu is closed.
 */
package com.welvavan.client;

import static org.junit.jupiter.api.Assertions.*;

import com.welvavan.GameHarness;
import com.welvavan.entity.CorpseEntity;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Rect;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import org.junit.jupiter.api.Test;

/** Job 16: the screen registered for the corpse menu, opened on a looted corpse, drawn, Loot All pressed. */
class CorpseScreenTest {

    @Test
    void screenDrawsPanelsSlotsAndIconsAndLootAllEmptiesTheCorpse() {
        ServerPlayer p = GameHarness.join(GameHarness.startServer(), "ScreenLooter", 0);
        var inv = p.getInventory();
        inv.setItem(0, new ItemStack(Items.COBBLESTONE, 64));
        inv.setItem(9, new ItemStack(Items.DIAMOND, 5));
        inv.setItem(20, new ItemStack(Items.BREAD, 3));
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        p.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        p.hurtServer(p.level(), p.level().damageSources().generic(), Float.MAX_VALUE);
        CorpseEntity corpse = p.level().getEntitiesOfClass(CorpseEntity.class, p.getBoundingBox().inflate(5)).get(0);
        // The client player is set to the same object, so client-side screen code sees the server
        // player.
        Minecraft.getInstance().player = p;
        corpse.interact(p, InteractionHand.MAIN_HAND, Vec3.ZERO);
        var packet = p.connection.sent(ClientboundOpenScreenPacket.class).get(0);
        var screen = RegisterMenuScreensEvent.openScreen(p.containerMenu, inv, packet.title());
        // On a 427 x 240 screen the 206 x 224 panel starts at (427 - 206) / 2 = 110, rounded down
        // from 110.5, and at (240 - 224) / 2 = 8.
        screen.init(427, 240);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        screen.extractRenderState(g, 0, 0, 0f);

        int left = screen.leftPos(), top = screen.topPos();
        assertEquals(List.of(110, 8), List.of(left, top), "a 206 x 224 panel, centred");
        List<Rect> fills = g.fills();
        // Two grey panels, each 206 wide and 108 high: an upper one from y 8 and a lower one from
        // y 124.
        assertTrue(fills.containsAll(List.of(new Rect(110, 8, 316, 116, 0xFFC6C6C6), new Rect(110, 124, 316, 232, 0xFFC6C6C6))), "both panels");
        List<Slot> slots = p.containerMenu.slots;
        // 82 slots: 41 for the corpse, with indices 0 to 40 as CorpseCommandTest uses, plus 41 for
        // the player.
        assertEquals(82, slots.size());
        for (Slot s : slots) {
            int x = left + s.x, y = top + s.y;
            assertTrue(fills.contains(new Rect(x, y, x + 16, y + 16, 0xFF8B8B8B)), "frame at slot " + s.index);
            boolean icon = fills.stream().anyMatch(r -> r.color() == 0xFF555555 && r.x1() >= x && r.x2() <= x + 16 && r.y1() >= y && r.y2() <= y + 16);
            // An icon is expected only in empty slots of the x = 8 column, and it must lie inside
            // the slot's 16 x 16 frame.
            assertEquals(s.x == 8 && !s.hasItem(), icon, "icon only in empty armour/offhand slots, slot " + s.index);
        }
        // The Loot All button is expected as a 60 x 12 fill at offset (140, 3).
        assertTrue(fills.contains(new Rect(left + 140, top + 3, left + 200, top + 15, 0xFF6F6F6F)), "Loot All at the top right");

        // The first widget is taken to be the Loot All button.
        screen.widgets().get(0).onPress();
        var container = corpse.getInventory();
        for (int i = 0; i < container.getContainerSize(); i++) assertTrue(container.getItem(i).isEmpty(), "corpse slot " + i);
        Item[] expected = {Items.COBBLESTONE, Items.DIAMOND, Items.BREAD, Items.IRON_HELMET, Items.SHIELD};
        // Player inventory indices: 0 is hotbar, 9 and 20 are main inventory, 39 is the head
        // armour slot and 40 is the offhand.
        int[] at = {0, 9, 20, 39, 40};
        for (int i = 0; i < at.length; i++) assertEquals(expected[i], inv.getItem(at[i]).getItem());
        // The full stack of 64 comes back whole in slot 0.
        assertEquals(64, inv.getItem(0).getCount());
        // Looting everything returns the player to the inventory menu and clears the client
        // screen.
        assertSame(p.inventoryMenu, p.containerMenu);
        assertNull(Minecraft.getInstance().screen);
    }
}
