/*
 * Tests that, with the Better Inventory mod installed, a player's death moves every loadout item
 * into a corpse and that looting sends the owner's items back to their loadout slots. Each test
 * starts its own server through GameHarness and joins named players. It fills a player's
 * PlayerLoadout, kills the player with die, and then checks the corpse contents and the loadout
 * state. The corpse contents are read as one flat list, and origin reads the section and slot tag
 * each stack is expected to carry.
 */
package com.welvavan.withmods.betterinventory;

import static org.junit.jupiter.api.Assertions.*;

import com.welvavan.GameHarness;
import com.welvavan.entity.CorpseEntity;
import com.welvavan.gui.CorpseMenu;
import dev.fallingcloud.betterinventory.inv.PlayerLoadout;
import dev.fallingcloud.betterinventory.logic.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 18: deaths and looting with Better Inventory installed. */
class BetterInventoryLoadoutTest {

    private static List<CorpseEntity> die(ServerPlayer p) {
        // Float.MAX_VALUE generic damage makes the hit lethal. Corpses are then searched within
        // the player's box grown by 5 blocks, and callers take the first one found.
        p.hurtServer(p.level(), p.level().damageSources().generic(), Float.MAX_VALUE);
        return p.level().getEntitiesOfClass(CorpseEntity.class, p.getBoundingBox().inflate(5));
    }

    private static List<ItemStack> items(CorpseEntity corpse) {
        // Additional items come first, then every container slot, including empty ones; the
        // callers' is() filters skip those empty stacks.
        List<ItemStack> all = new ArrayList<>(corpse.getAdditionalItems());
        for (int i = 0; i < corpse.getInventory().getContainerSize(); i++) all.add(corpse.getInventory().getItem(i));
        return all;
    }

    /** "section/slot" of a loadout tag, "" when untagged. */
    private static String origin(ItemStack s) {
        CustomData d = s.get(DataComponents.CUSTOM_DATA);
        return d == null ? "" : d.tag().get(LoadoutReturnService.SECTION) + "/" + d.tag().get(LoadoutReturnService.SLOT);
    }

    @Test
    void deathDrainsEveryLoadoutSectionIntoTheCorpse() {
        ServerPlayer p = GameHarness.join(GameHarness.startServer(), "Steve", 0);
        PlayerLoadout lo = PlayerLoadout.of(p);
        // Puts 3 bread in the last slot of each section, so each section name later needs a bread
        // stack tagged name/(slots - 1).
        lo.sections.values().forEach(h -> h.setStackInSlot(h.getSlots() - 1, new ItemStack(Items.BREAD, 3)));
        // 150 arrows in one slot: the assertion below expects them split into 64 + 64 + 22, each
        // stack keeping the quiver/0 tag.
        lo.quiver.setStackInSlot(0, new ItemStack(Items.ARROW, 150));
        lo.heldPages.setStackInSlot(1, new ItemStack(Items.DIAMOND, 2));
        // The active offhand store slot and the vanilla offhand (slot 40) both hold a shield, yet
        // the corpse must contain exactly one shield in total.
        lo.activeOffhand = 1;
        lo.offhandStore.setStackInSlot(1, new ItemStack(Items.SHIELD));
        p.getInventory().setItem(40, new ItemStack(Items.SHIELD));
        p.getInventory().setItem(0, new ItemStack(Items.COBBLESTONE));
        // An oversized vanilla stack of 100 is expected back as untagged stacks of 64 and 36.
        p.getInventory().getItem(0).setCount(100);
        // The locked tool, open tab and playing jukebox set here are all expected to be reset by
        // death.
        lo.lockedTool = 2;
        TabService.open(p, "quiver");
        JukeboxService.play(p, lo);

        List<ItemStack> all = items(die(p).get(0));

        assertEquals(TabService.DEFAULT, TabService.current(p));
        assertTrue(JukeboxService.playing(lo).isEmpty());
        assertEquals(-1, lo.lockedTool);
        assertEquals(1, all.stream().filter(s -> s.is(Items.SHIELD)).mapToInt(ItemStack::getCount).sum());
        lo.sections.forEach((name, h) -> {
            for (int i = 0; i < h.getSlots(); i++) assertTrue(h.getStackInSlot(i).isEmpty(), name);
            String where = name + "/" + (h.getSlots() - 1);
            assertTrue(all.stream().anyMatch(s -> s.is(Items.BREAD) && s.getCount() == 3 && origin(s).equals(where)), where);
        });
        // The strings sort as text, so "22 ..." comes before the two "64 ..." entries.
        assertEquals(List.of("22 quiver/0", "64 quiver/0", "64 quiver/0"),
                all.stream().filter(s -> s.is(Items.ARROW)).map(s -> s.getCount() + " " + origin(s)).sorted().toList());
        assertEquals(List.of("36 ", "64 "),
                all.stream().filter(s -> s.is(Items.COBBLESTONE)).map(s -> s.getCount() + " " + origin(s)).sorted().toList());
        // The held pages are expected as one pack item whose custom data holds the value "2
        // minecraft:diamond".
        assertTrue(all.stream().anyMatch(s -> s.is(LoadoutReturnService.HELD_PACK)
                && s.get(DataComponents.CUSTOM_DATA).tag().containsValue("2 minecraft:diamond")));
        assertTrue(lo.heldPages.getStackInSlot(1).isEmpty());
        // Death must send at least one sync and leave the loadout no longer dirty.
        assertTrue(SyncService.sent(p) > 0 && !lo.dirty);
    }

    @Test
    void aPlayerWithOnlyLoadoutItemsGetsACorpse() {
        MinecraftServer server = GameHarness.startServer();
        ServerPlayer upgrader = GameHarness.join(server, "Alex", 0);
        // With only a held upgrade and an empty vanilla inventory, a corpse must still appear,
        // holding a pack item.
        PlayerLoadout.of(upgrader).heldUpgrades.setStackInSlot(0, new ItemStack(Items.DIAMOND));
        assertTrue(items(die(upgrader).get(0)).stream().anyMatch(s -> s.is(LoadoutReturnService.HELD_PACK)));

        ServerPlayer gatherer = GameHarness.join(server, "Steve", 0);
        // Moved away so that the 5-block search in die finds this player's corpse and not Alex's.
        gatherer.setPos(100, 64, 100);
        PlayerLoadout.of(gatherer).gather.setStackInSlot(4, new ItemStack(Items.BREAD));
        assertTrue(items(die(gatherer).get(0)).stream().anyMatch(s -> s.is(Items.BREAD) && origin(s).equals("gather/4")));
    }

    private static int menuSlot(CorpseMenu menu, Item item) {
        // Looks only at the first 41 menu slots; orElseThrow fails the test when no slot there
        // holds the item.
        return IntStream.range(0, 41).filter(i -> menu.slots.get(i).getItem().is(item)).findFirst().orElseThrow();
    }

    private static int held(ServerPlayer p, Item item) {
        // Sums counts over inventory slots 0–35 only, so the offhand slot 40 used above is not
        // counted.
        return IntStream.range(0, 36).map(i -> p.getInventory().getItem(i).is(item) ? p.getInventory().getItem(i).getCount() : 0).sum();
    }

    @Test
    void lootingRoutesOwnLoadoutItemsHome() {
        MinecraftServer server = GameHarness.startServer();
        ServerPlayer p = GameHarness.join(server, "Steve", 0), alex = GameHarness.join(server, "Alex", 0);
        PlayerLoadout lo = PlayerLoadout.of(p);
        lo.quiver.setStackInSlot(0, new ItemStack(Items.ARROW, 150));
        lo.toolBelt.setStackInSlot(0, new ItemStack(Items.IRON_SWORD));
        lo.tools.setStackInSlot(2, new ItemStack(Items.ENDER_PEARL, 5));
        lo.gather.setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 10));
        ItemStack alexs = new ItemStack(Items.DIAMOND);
        // Alex's tag on a stack carried by Steve: after looting, Steve must hold the diamond, and
        // Alex's belt must stay empty.
        LoadoutReturnService.tag(alexs, alex, "belt", 0);
        p.getInventory().setItem(3, alexs);
        CorpseEntity corpse = die(p).get(0);
        // Home slots the player has filled again since: the pearl's and the cobblestone's.
        lo.tools.setStackInSlot(2, new ItemStack(Items.BREAD));
        lo.gather.setStackInSlot(0, new ItemStack(Items.BREAD));

        corpse.interact(p, InteractionHand.MAIN_HAND, Vec3.ZERO);
        CorpseMenu menu = (CorpseMenu) p.containerMenu;
        // Baseline for counting the syncs sent by the clicks below.
        int syncs = SyncService.sent(p);
        // Quick-moving the sword must put it into its tagged tool belt slot, not the player's
        // inventory.
        menu.clicked(menuSlot(menu, Items.IRON_SWORD), 0, ContainerInput.QUICK_MOVE, p);
        assertTrue(ItemStack.matches(new ItemStack(Items.IRON_SWORD), lo.toolBelt.getStackInSlot(0)));
        assertEquals(0, held(p, Items.IRON_SWORD));
        // The pearl's home slot now holds bread, so the pearl must land in the player's inventory.
        menu.clicked(menuSlot(menu, Items.ENDER_PEARL), 0, ContainerInput.QUICK_MOVE, p);
        assertEquals(5, held(p, Items.ENDER_PEARL));
        assertTrue(SyncService.sent(p) >= syncs + 2);

        // Freeing the pearl's slot makes the loot button expected to move the pearl from the
        // inventory back into tools/2.
        lo.tools.setStackInSlot(2, ItemStack.EMPTY);
        // Menu button 0 loots everything. The arrows must return to quiver/0 as one stack of 150.
        // The cobblestone's home slot is still taken, so its 10 must go to the inventory.
        menu.clickMenuButton(p, 0);

        assertTrue(ItemStack.matches(new ItemStack(Items.ARROW, 150), lo.quiver.getStackInSlot(0)));
        assertTrue(ItemStack.matches(new ItemStack(Items.ENDER_PEARL, 5), lo.tools.getStackInSlot(2)));
        assertEquals(0, held(p, Items.ARROW) + held(p, Items.ENDER_PEARL));
        assertEquals(10, held(p, Items.COBBLESTONE));
        assertEquals(1, held(p, Items.DIAMOND));
        assertTrue(PlayerLoadout.of(alex).toolBelt.getStackInSlot(0).isEmpty());
        assertTrue(SyncService.sent(p) >= syncs + 3);
        assertTrue(corpse.isRemoved());
    }
}
