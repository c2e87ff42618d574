/*
 * Tests how corpses handle Curios accessories. Accessories are expected in fixed corpse slots at
 * death, and one marked KEEP must stay worn. The corpse menu must expose curio slots that accept
 * only fitting items, and its loot button must put accessories back. The test items are registered
 * once per class with a curios:<slot> item tag. JUnit creates a new instance for each test, so
 * each test gets a new server from the instance field.
 */
package com.welvavan.withmods.curios;

import static org.junit.jupiter.api.Assertions.*;

import com.welvavan.GameHarness;
import com.welvavan.compat.CuriosCompat;
import com.welvavan.entity.CorpseEntity;
import com.welvavan.gui.CorpseMenu;
import java.util.Map;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.CurioStacksHandler;

class CuriosCorpseTest {
    static final Item HAT = curio("hat", "head"), RING = curio("ring", "ring"), CHARM = curio("charm", "charm"), ANKLET = curio("anklet", "feet");
    final MinecraftServer server = GameHarness.startServer();

    static Item curio(String name, String slot) {
        // Each item stacks to 1 and carries the tag curios:<slot>, which is expected to decide
        // which curio slot takes it.
        return Items.registerItem("test:" + name, new Item.Properties().stacksTo(1).tags(TagKey.create(Registries.ITEM, Identifier.parse("curios:" + slot))));
    }

    /**
     * orElseThrow fails the test when the player has no Curios inventory.
     */
    static Map<String, CurioStacksHandler> curios(ServerPlayer p) { return CuriosApi.getCuriosInventory(p).orElseThrow().getCurios(); }

    /**
     * The slot name must already be a key of the map; otherwise get gives null and getStacks
     * throws. That is why the feet handler is put in first, below.
     */
    static void wear(ServerPlayer p, String slot, int index, ItemStack stack) { curios(p).get(slot).getStacks().setStackInSlot(index, stack); }

    static ItemStack worn(ServerPlayer p, String slot, int index) { return curios(p).get(slot).getStacks().getStackInSlot(index); }

    static CorpseEntity corpse(ServerPlayer p) {
        return p.level().getEntitiesOfClass(CorpseEntity.class, p.getBoundingBox().inflate(5)).get(0);
    }

    static CorpseEntity die(ServerPlayer p) {
        p.hurtServer(p.level(), p.level().damageSources().generic(), Float.MAX_VALUE);
        return corpse(p);
    }

    @Test
    void deathPutsAccessoriesInCorpseSlotsInFlatOrder() {
        assertTrue(CuriosCompat.isCuriosLoaded());
        ServerPlayer p = GameHarness.join(server, "Alex", 0);
        ItemStack kept = new ItemStack(CHARM);
        // A custom data drop_rule of KEEP is expected to leave this charm worn through death.
        kept.set(DataComponents.CUSTOM_DATA, new CustomData(Map.of("drop_rule", "KEEP")));
        wear(p, "head", 0, new ItemStack(HAT));
        wear(p, "ring", 1, new ItemStack(RING));
        wear(p, "charm", 0, kept);
        // Adds a one-slot feet handler, so the anklet is one more accessory than the corpse's
        // accessory slots hold.
        curios(p).put("feet", new CurioStacksHandler(1));
        wear(p, "feet", 0, new ItemStack(ANKLET));

        var inv = die(p).getInventory();
        assertEquals(HAT, inv.getItem(41).getItem());
        assertEquals(RING, inv.getItem(48).getItem());
        // The corpse keeps worn positions: ring index 1 lands at 48 while 47 and 49 stay empty.
        assertTrue(inv.getItem(47).isEmpty() && inv.getItem(49).isEmpty());
        assertEquals(ANKLET, inv.getItem(9).getItem(), "an 11th accessory goes to the overflow, then the first free slot");
        // assertSame requires the very same stack object to be left in place, not a copy.
        assertSame(kept, worn(p, "charm", 0));
        assertTrue(worn(p, "head", 0).isEmpty() && worn(p, "ring", 1).isEmpty() && worn(p, "feet", 0).isEmpty());
    }

    @Test
    void menuHasCurioSlotsAndLootingPutsAccessoriesBack() {
        ServerPlayer p = GameHarness.join(server, "Alex", 0);
        wear(p, "head", 0, new ItemStack(HAT));
        wear(p, "ring", 1, new ItemStack(RING));
        CorpseEntity corpse = die(p);
        // The belt slot is removed after death, so the menu must show that slot as inactive and
        // refusing items.
        curios(p).remove("belt");
        corpse.interact(p, InteractionHand.MAIN_HAND, Vec3.ZERO);
        CorpseMenu menu = (CorpseMenu) p.containerMenu;

        assertEquals(102, menu.slots.size());
        assertFalse(menu.slots.get(97).isActive(), "the player has no belt slot");
        assertFalse(menu.slots.get(97).mayPlace(new ItemStack(HAT)));
        // Slot 88 accepts a ring but not a hat, and slot 91 rejects a non-curio diamond.
        assertTrue(menu.slots.get(88).mayPlace(new ItemStack(RING)));
        assertFalse(menu.slots.get(88).mayPlace(new ItemStack(HAT)));
        assertFalse(menu.slots.get(91).mayPlace(new ItemStack(Items.DIAMOND)));
        assertTrue(menu.slots.get(91).mayPlace(new ItemStack(HAT)), "the curio slot takes any curio");

        // Quick-moving menu slot 89 must refill ring index 1 even though index 0 is empty.
        menu.clicked(89, 0, ContainerInput.QUICK_MOVE, p);
        assertEquals(RING, worn(p, "ring", 1).getItem(), "shift-click fills the mirrored ring slot");
        assertTrue(worn(p, "ring", 0).isEmpty());

        // The loot button must put the hat back on the head and remove the emptied corpse.
        menu.clickMenuButton(p, 0);
        assertEquals(HAT, worn(p, "head", 0).getItem());
        assertTrue(corpse.isRemoved());
    }

    @Test
    void corpseTestCopiesAccessories() throws Exception {
        ServerPlayer p = GameHarness.join(server, "Op", 2);
        wear(p, "necklace", 0, new ItemStack(CHARM));
        wear(p, "curio", 0, new ItemStack(RING));
        // Runs the corpse test command as this player. It must build a corpse with copies of the
        // accessories while the player still wears them.
        server.getCommands().getDispatcher().execute("corpse test", p.createCommandSourceStack());
        var inv = corpse(p).getInventory();
        assertEquals(CHARM, inv.getItem(42).getItem());
        assertEquals(RING, inv.getItem(50).getItem());
        assertEquals(CHARM, worn(p, "necklace", 0).getItem());
    }
}
