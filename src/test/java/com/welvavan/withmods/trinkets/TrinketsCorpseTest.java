/*
 * Tests how corpses handle Trinkets accessories. A drop callback keeps the necklace worn, and the
 * other trinkets must go to corpse slots in a set flat order. The corpse menu must then disable
 * extra slots and refuse unfitting items, and its loot button must return each trinket to its slot
 * and index. The helpers find a player's slot reference by slot type id and index through the
 * trinket component.
 */
package com.welvavan.withmods.trinkets;

import static org.junit.jupiter.api.Assertions.*;

import com.welvavan.GameHarness;
import com.welvavan.compat.CuriosCompat;
import com.welvavan.entity.CorpseEntity;
import com.welvavan.gui.CorpseMenu;
import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.TrinketEnums.DropRule;
import dev.emi.trinkets.api.TrinketsApi;
import dev.emi.trinkets.api.event.TrinketDropCallback;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class TrinketsCorpseTest {
    static Item trinket(String name, String slot) {
        // Each item stacks to 1 and carries the tag trinkets:<group/slot>, matching the slot type
        // ids used below.
        return Items.registerItem("test:" + name, new Item.Properties().stacksTo(1).tags(TagKey.create(Registries.ITEM, Identifier.parse("trinkets:" + slot))));
    }

    /** The player's trinket slots, in the component's own order. */
    static List<SlotReference> slots(ServerPlayer p) {
        List<SlotReference> refs = new ArrayList<>();
        // Keeps every slot reference in visiting order and ignores the stacks.
        TrinketsApi.getTrinketComponent(p).orElseThrow().forEach((ref, stack) -> refs.add(ref));
        return refs;
    }

    static SlotReference slot(ServerPlayer p, String id, int index) {
        // Matches both the "group/slot" id and the index; orElseThrow fails the test when the
        // player lacks that slot.
        return slots(p).stream().filter(r -> r.inventory().getSlotType().getId().equals(id) && r.index() == index).findFirst().orElseThrow();
    }

    static ItemStack worn(ServerPlayer p, String id, int index) {
        SlotReference r = slot(p, id, index);
        return r.inventory().getItem(r.index());
    }

    @Test
    void accessoriesGoToTheCorpseInPreferredOrderAndLootBack() {
        Item ring = trinket("ring", "hand/ring"), shoes = trinket("shoes", "feet/shoes"), necklace = trinket("necklace", "chest/necklace");
        // Returns KEEP for the necklace and the incoming rule for anything else. It is registered
        // before the death, so the necklace must stay worn and corpse slot 42 must stay empty.
        TrinketDropCallback.EVENT.register((rule, stack, ref, entity) -> stack.is(necklace) ? DropRule.KEEP : rule);
        assertTrue(CuriosCompat.isCuriosLoaded());
        ServerPlayer p = GameHarness.join(GameHarness.startServer(), "Alex", 0);
        // Ring index 1 is used so that looting must restore that exact index while index 0 stays
        // empty.
        slot(p, "hand/ring", 1).inventory().setItem(1, new ItemStack(ring));
        slot(p, "feet/shoes", 0).inventory().setItem(0, new ItemStack(shoes));
        slot(p, "chest/necklace", 0).inventory().setItem(0, new ItemStack(necklace));

        p.hurtServer(p.level(), p.level().damageSources().generic(), Float.MAX_VALUE);
        CorpseEntity corpse = p.level().getEntitiesOfClass(CorpseEntity.class, p.getBoundingBox().inflate(5)).get(0);
        // flat order: head/hat, chest/necklace, chest/back, legs/belt, hand/ring 0 and 1, feet/shoes
        assertEquals(ring, corpse.getInventory().getItem(46).getItem());
        // Counting from 41 along that order gives hat 41, necklace 42, ring index 1 at 46 and
        // shoes 47.
        assertEquals(shoes, corpse.getInventory().getItem(47).getItem());
        assertTrue(corpse.getInventory().getItem(42).isEmpty());
        assertEquals(necklace, worn(p, "chest/necklace", 0).getItem());

        corpse.interact(p, InteractionHand.MAIN_HAND, Vec3.ZERO);
        CorpseMenu menu = (CorpseMenu) p.containerMenu;
        assertEquals(102, menu.slots.size());
        assertFalse(menu.slots.get(99).isActive(), "the player has 7 trinket slots");
        // Slot 96 must refuse shoes, and slot 92 must refuse a plain diamond.
        assertFalse(menu.slots.get(96).mayPlace(new ItemStack(shoes)));
        assertFalse(menu.slots.get(92).mayPlace(new ItemStack(Items.DIAMOND)));
        // Menu button 0 loots everything back into the worn slots and removes the corpse.
        menu.clickMenuButton(p, 0);
        assertEquals(ring, worn(p, "hand/ring", 1).getItem());
        assertTrue(worn(p, "hand/ring", 0).isEmpty());
        assertEquals(shoes, worn(p, "feet/shoes", 0).getItem());
        assertTrue(corpse.isRemoved());
    }
}
