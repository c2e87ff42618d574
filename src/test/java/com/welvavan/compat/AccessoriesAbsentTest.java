package com.welvavan.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.welvavan.GameHarness;
import com.welvavan.entity.CorpseEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class AccessoriesAbsentTest {
    @Test
    void withoutAccessoryModsTheMenuHas82SlotsAndCurioLeftoversMoveToNormalSlots() {
        assertFalse(CuriosCompat.isCuriosLoaded());
        ServerPlayer p = GameHarness.join(GameHarness.startServer(), "Alex", 0);
        p.getInventory().setItem(0, new ItemStack(Items.DIAMOND));
        p.hurtServer(p.level(), p.level().damageSources().generic(), Float.MAX_VALUE);
        CorpseEntity corpse = p.level().getEntitiesOfClass(CorpseEntity.class, p.getBoundingBox().inflate(5)).get(0);
        corpse.getInventory().setItem(45, new ItemStack(Items.ENDER_PEARL)); // left by a world that had Curios

        corpse.interact(p, InteractionHand.MAIN_HAND, Vec3.ZERO);
        assertEquals(82, p.containerMenu.slots.size());
        p.containerMenu.clicked(32, 0, ContainerInput.QUICK_MOVE, p);
        assertEquals(Items.DIAMOND, p.getInventory().getItem(0).getItem());
        assertTrue(corpse.getInventory().getItem(45).isEmpty());
        assertEquals(Items.ENDER_PEARL, corpse.getInventory().getItem(9).getItem());
    }
}
