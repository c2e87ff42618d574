/*
 * Opens corpse menus by right-clicking a corpse on the harness server and drives them through
 * clicked and clickMenuButton. Access depends on the owner, op bypass, creative mode and distance,
 * and stillValid checks it again while the menu is open. Shift-clicks and loot-all move stacks
 * between corpse and player slots in an order traced case by case below. Overflow items refill
 * emptied corpse slots, and an emptied corpse is removed when the menu closes or when loot-all
 * finishes.
 */
package com.welvavan.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.welvavan.GameHarness;
import com.welvavan.PlayerCorpseMod;
import com.welvavan.config.ModConfig;
import com.welvavan.entity.CorpseEntity;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Jobs 3, 4 and 5: right-click a corpse, shift-click and loot all in its menu, close it. */
class CorpseMenuTest {
    /** A helmet that stacks, to see armour slots take one at a time. */
    private static final Item CAP = Items.registerItem("mymod:stacking_cap", new Item.Properties().equipment(EquipmentSlot.HEAD).stacksTo(16));

    /** A corpse at the player's feet holding the given container slot / stack pairs. */
    private static CorpseEntity corpse(ServerPlayer near, ServerPlayer owner, Object... slotStacks) {
        CorpseEntity c = PlayerCorpseMod.CORPSE_ENTITY_TYPE.create(near.level());
        c.setPos(near.getX(), near.getY(), near.getZ());
        if (owner != null) c.setOwner(owner.getGameProfile());
        // The arguments alternate: an Integer container slot, then the ItemStack for that slot.
        for (int i = 0; i < slotStacks.length; i += 2) c.getInventory().setItem((Integer) slotStacks[i], (ItemStack) slotStacks[i + 1]);
        near.level().addFreshEntity(c);
        return c;
    }

    private static ItemStack st(Item item, int n) { return new ItemStack(item, n); }

    /** Right-click; the menu opened over this corpse, or null. */
    private static CorpseMenu open(CorpseEntity c, ServerPlayer p) {
        c.interact(p, InteractionHand.MAIN_HAND, Vec3.ZERO);
        // Null when some other menu is left open, as happens when access is refused.
        return p.containerMenu instanceof CorpseMenu m && m.getCorpse() == c ? m : null;
    }

    private static void shift(ServerPlayer p, int... menuIndices) {
        // These are menu slot numbers, not container slots; the 82-slot test traces how one maps
        // to the other.
        for (int i : menuIndices) p.containerMenu.clicked(i, 0, ContainerInput.QUICK_MOVE, p);
    }

    private static String s(Container c, int slot) {
        ItemStack st = c.getItem(slot);
        // Renders a slot as "count item", or as "" when it is empty, for compact list comparisons.
        return st.isEmpty() ? "" : st.getCount() + " " + st.getItem();
    }

    @Test
    void rightClickOpensTheCorpseMenuForTheOwnerAndTurnsAwayOthers() {
        MinecraftServer server = GameHarness.startServer();
        ModConfig.get().onlyOwnerCanAccess = true;
        ServerPlayer steve = GameHarness.join(server, "Steve", 0), thief = GameHarness.join(server, "Thief", 0);
        CorpseEntity corpse = corpse(steve, steve, 9, st(Items.DIAMOND, 5), 36, st(Items.IRON_HELMET, 1));

        // The thief's click is consumed, but no menu opens and an overlay names the owner.
        assertEquals(InteractionResult.CONSUME, corpse.interact(thief, InteractionHand.MAIN_HAND, Vec3.ZERO));
        assertSame(thief.inventoryMenu, thief.containerMenu);
        assertEquals(List.of("This corpse belongs to Steve."), GameHarness.overlay(thief));

        assertEquals(InteractionResult.CONSUME, corpse.interact(steve, InteractionHand.MAIN_HAND, Vec3.ZERO));
        CorpseMenu menu = assertInstanceOf(CorpseMenu.class, steve.containerMenu);
        // The menu works directly on the corpse's own inventory object.
        assertSame(corpse.getInventory(), menu.getContainer());
        ClientboundOpenScreenPacket packet = steve.connection.sent(ClientboundOpenScreenPacket.class).get(0);
        assertSame(ModMenuTypes.CORPSE_MENU, packet.type());
        assertEquals("Steve's Corpse", packet.title().getString());
    }

    @Test
    void offHandAndClientOpenNothingAndAccessFollowsOwnerOpsCreativeAndDistance() {
        MinecraftServer server = GameHarness.startServer();
        ServerPlayer steve = GameHarness.join(server, "Steve", 0);
        CorpseEntity corpse = corpse(steve, steve, 9, st(Items.DIAMOND, 1));
        // Off-hand clicks and clicks on a client-side level return SUCCESS without opening
        // anything.
        assertEquals(InteractionResult.SUCCESS, corpse.interact(steve, InteractionHand.OFF_HAND, Vec3.ZERO));
        CorpseEntity onClient = new CorpseEntity(PlayerCorpseMod.CORPSE_ENTITY_TYPE, new Level(Level.OVERWORLD, -64, true));
        assertEquals(InteractionResult.SUCCESS, onClient.interact(steve, InteractionHand.MAIN_HAND, Vec3.ZERO));
        assertSame(steve.inventoryMenu, steve.containerMenu);

        ModConfig.get().onlyOwnerCanAccess = true;
        ServerPlayer op = GameHarness.join(server, "Op", 2), builder = GameHarness.join(server, "Builder", 0), thief = GameHarness.join(server, "Thief", 0);
        builder.setGameMode(GameType.CREATIVE);
        // A creative player gets past the owner-only rule.
        assertNotNull(open(corpse, builder));
        AbstractContainerMenu opMenu = open(corpse, op);
        assertTrue(opMenu.stillValid(op));
        ModConfig.get().allowOpsBypass = false;
        // stillValid re-reads allowOpsBypass, so switching it off invalidates the op's already
        // open menu, and a new right-click then fails.
        assertFalse(opMenu.stillValid(op));
        op.closeContainer();
        assertNull(open(corpse, op));

        // A corpse with no owner opens for anyone and is titled with "Unknown".
        CorpseEntity ownerless = corpse(thief, null, 0, st(Items.BREAD, 1));
        assertNotNull(open(ownerless, thief));
        assertEquals("Unknown's Corpse", thief.connection.sent(ClientboundOpenScreenPacket.class).get(0).title().getString());

        CorpseMenu own = open(corpse, steve);
        assertTrue(own.stillValid(steve));
        // Standing 8.1 blocks away makes the menu invalid.
        steve.setPos(corpse.getX() + 8.1, corpse.getY(), corpse.getZ());
        assertFalse(own.stillValid(steve));
    }

    @Test
    void menuHas82SlotsInTheGameLayoutAndArmourSlotsTakeOneMatchingPiece() {
        ServerPlayer steve = GameHarness.join(GameHarness.startServer(), "Steve", 0);
        CorpseEntity corpse = corpse(steve, steve);
        CorpseMenu menu = open(corpse, steve);
        // The expected layout maps menu index to container slot: 0-3 are corpse 36-39, 4 is corpse
        // 40, 5-31 are corpse 9-35 and 32-40 are corpse 0-8. Then 41-67 are player 9-35, 68-76 are
        // player 0-8, 77-80 are player 39 down to 36, and 81 is player 40. Corpse armour runs head
        // to feet while the player's runs feet to head, so index 0 and index 77 are both helmet
        // slots.
        List<String> want = IntStream.range(0, 82).mapToObj(i -> (i < 41 ? "c" : "p")
                + (i < 4 ? 36 + i : i == 4 || i == 81 ? 40 : i < 32 ? i + 4 : i < 68 ? i - 32 : i < 77 ? i - 68 : 116 - i)).toList();
        assertEquals(want, menu.slots.stream().map(sl -> (sl.container == corpse.getInventory() ? "c" : sl.container == steve.getInventory() ? "p" : "?") + sl.getContainerSlot()).toList());

        // Carrying 3 head-slot caps, the clicks on corpse chest (index 1) and player feet (index
        // 80) are refused. Corpse head (0) and player head (77) each take one, which leaves 1
        // carried.
        menu.setCarried(st(CAP, 3));
        for (int i : new int[] {1, 80, 0, 77}) menu.clicked(i, 0, ContainerInput.PICKUP, steve);
        assertEquals(List.of("1 mymod:stacking_cap", "", "1 mymod:stacking_cap", ""), List.of(s(corpse.getInventory(), 36), s(corpse.getInventory(), 37), s(steve.getInventory(), 39), s(steve.getInventory(), 36)));
        assertEquals(1, menu.getCarried().getCount());
    }

    @Test
    void shiftClickLootsIntoMirroredSlotsOverflowRefillsAndClosingDiscardsAnEmptiedCorpse() {
        MinecraftServer server = GameHarness.startServer();
        ServerPlayer steve = GameHarness.join(server, "Steve", 0);
        CorpseEntity corpse = corpse(steve, steve, 9, st(Items.DIAMOND, 5), 36, st(Items.IRON_HELMET, 1), 0, st(Items.IRON_SWORD, 1));
        corpse.addAdditionalItem(st(Items.BREAD, 3));
        open(corpse, steve);

        // Index 5 is corpse slot 9: its diamonds go to mirrored player slot 9, and the overflow
        // bread moves into the freed corpse slot at once.
        shift(steve, 5);
        assertEquals("5 minecraft:diamond", s(steve.getInventory(), 9));
        assertEquals("3 minecraft:bread", s(corpse.getInventory(), 9));
        assertTrue(corpse.getAdditionalItems().isEmpty());
        // The helmet from index 0 goes to player head slot 39 and the sword from index 32 to
        // player slot 0. The bread's mirror slot 9 is taken, so it goes to the next free slot, 10.
        shift(steve, 0, 32, 5);
        assertEquals(List.of("1 minecraft:iron_helmet", "1 minecraft:iron_sword", "3 minecraft:bread"),
                List.of(s(steve.getInventory(), 39), s(steve.getInventory(), 0), s(steve.getInventory(), 10)));
        assertTrue(corpse.isCorpseEmpty());
        // Closing over an empty corpse removes it while despawnWhenEmpty is on.
        steve.closeContainer();
        assertTrue(corpse.isRemoved());

        ModConfig.get().despawnWhenEmpty = false;
        CorpseEntity kept = corpse(steve, steve, 20, st(Items.COBBLESTONE, 7));
        open(kept, steve);
        // Index 16 is corpse slot 20; with despawnWhenEmpty off, the emptied corpse survives
        // closing.
        shift(steve, 16);
        steve.closeContainer();
        assertEquals("7 minecraft:cobblestone", s(steve.getInventory(), 20));
        assertFalse(kept.isRemoved());

        // A slot emptied by hand is refilled from the overflow list by the next server tick's sync.
        CorpseEntity picked = corpse(steve, steve, 9, st(Items.DIAMOND, 5));
        picked.addAdditionalItem(st(Items.BREAD, 3));
        // A plain pickup puts the diamonds on the cursor and leaves slot 9 empty; the bread only
        // arrives after a server tick.
        open(picked, steve).clicked(5, 0, ContainerInput.PICKUP, steve);
        assertEquals("", s(picked.getInventory(), 9));
        server.tickServer();
        assertEquals("3 minecraft:bread", s(picked.getInventory(), 9));
    }

    @Test
    void shiftClickFallsBackToArmourThenStorageAndPlayerSideItemsGoToArmourOrCorpse() {
        ServerPlayer steve = GameHarness.join(GameHarness.startServer(), "Steve", 0);
        var inv = steve.getInventory();
        inv.setItem(11, st(Items.IRON_BOOTS, 1));
        inv.setItem(12, st(Items.COBBLESTONE, 1));
        inv.setItem(13, st(Items.COBBLESTONE, 1));
        CorpseEntity corpse = corpse(steve, steve, 12, st(Items.IRON_BOOTS, 1), 13, st(Items.DIAMOND, 10));
        Container cInv = corpse.getInventory();
        // Index 8 is corpse slot 12 and index 9 is corpse slot 13, whose player mirrors hold
        // cobblestone. Index 80 is the player's feet, and indices 41 to 43 are player slots 9 to
        // 11.
        open(corpse, steve);

        shift(steve, 8); // mirror taken: boots onto the player's feet
        assertEquals(List.of("1 minecraft:iron_boots", ""), List.of(s(inv, 36), s(cInv, 12)));
        shift(steve, 9); // mirror taken: diamonds into the first free storage slot
        assertEquals(List.of("10 minecraft:diamond", ""), List.of(s(inv, 9), s(cInv, 13)));
        shift(steve, 80); // player feet to storage
        assertEquals(List.of("", "1 minecraft:iron_boots"), List.of(s(inv, 36), s(inv, 10)));
        shift(steve, 42); // storage boots onto the free player feet
        assertEquals(List.of("1 minecraft:iron_boots", ""), List.of(s(inv, 36), s(inv, 10)));
        shift(steve, 43, 41); // feet taken: boots onto the corpse; diamonds into corpse storage
        assertEquals(List.of("1 minecraft:iron_boots", "10 minecraft:diamond", "", ""), List.of(s(cInv, 39), s(cInv, 9), s(inv, 11), s(inv, 9)));

        // Fills every empty player slot from 0 to 35 with 64 cobblestone, so the only room left is
        // in the 60 diamonds placed in slot 20.
        for (int i = 0; i < 36; i++) if (inv.getItem(i).isEmpty()) inv.setItem(i, st(Items.COBBLESTONE, 64));
        inv.setItem(20, st(Items.DIAMOND, 60));
        shift(steve, 5); // only 4 fit
        // 60 plus 4 reaches the cap of 64, so 6 of the 10 diamonds stay in corpse slot 9.
        assertEquals(List.of("64 minecraft:diamond", "6 minecraft:diamond"), List.of(s(inv, 20), s(cInv, 9)));
    }

    @Test
    void lootAllMovesEverythingAndClosesOrLeavesWhatDoesNotFit() {
        MinecraftServer server = GameHarness.startServer();
        ServerPlayer steve = GameHarness.join(server, "Steve", 0);
        var inv = steve.getInventory();
        inv.setItem(9, st(Items.COBBLESTONE, 40));
        CorpseEntity corpse = corpse(steve, steve, 9, st(Items.DIAMOND, 5), 20, st(Items.COBBLESTONE, 30), 36, st(CAP, 3), 37, st(Items.IRON_CHESTPLATE, 1), 40, st(Items.SHIELD, 1));
        corpse.addAdditionalItem(st(Items.BREAD, 3));
        CorpseMenu menu = open(corpse, steve);

        // Button 0 is loot-all. The 3 caps put one on player head slot 39 and the other 2 in free
        // slot 10, and the chestplate and shield fill player slots 38 and 40. The diamonds, whose
        // mirror slot 9 holds cobblestone, take slot 11. The corpse's cobblestone goes to its
        // mirror slot 20 and is not merged into slot 9, and the overflow bread ends up in slot 12.
        assertTrue(menu.clickMenuButton(steve, 0));
        assertEquals(List.of("40 minecraft:cobblestone", "2 mymod:stacking_cap", "5 minecraft:diamond", "3 minecraft:bread", "30 minecraft:cobblestone", "1 minecraft:iron_chestplate", "1 mymod:stacking_cap", "1 minecraft:shield"),
                IntStream.of(9, 10, 11, 12, 20, 38, 39, 40).mapToObj(i -> s(inv, i)).toList());
        // With everything taken, the corpse is removed and the player is back in the inventory
        // menu.
        assertTrue(corpse.isRemoved());
        assertSame(steve.inventoryMenu, steve.containerMenu);

        for (int i = 0; i < 36; i++) if (inv.getItem(i).isEmpty()) inv.setItem(i, st(Items.COBBLESTONE, 64));
        // With storage full again, 59 of the 60 diamonds top up the 5 in slot 11 to 64, so 1 stays
        // in corpse slot 5, and the pearls end in corpse slot 9 with no room on the player.
        CorpseEntity full = corpse(steve, steve, 5, st(Items.DIAMOND, 60));
        full.addAdditionalItem(st(Items.ENDER_PEARL, 2));
        CorpseMenu fullMenu = open(full, steve);
        fullMenu.clickMenuButton(steve, 0);
        assertEquals(List.of("64 minecraft:diamond", "1 minecraft:diamond", "2 minecraft:ender_pearl"), List.of(s(inv, 11), s(full.getInventory(), 5), s(full.getInventory(), 9)));
        // The leftovers keep the corpse in the level and the menu open.
        assertFalse(full.isRemoved());
        assertSame(fullMenu, steve.containerMenu);
    }
}
