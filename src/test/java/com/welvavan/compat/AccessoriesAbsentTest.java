/*
 * With Curios not loaded, an item left in corpse slot 45 is outside slots 0 to 40, the ones the
 * corpse menu shows. The owner opens the menu and shift-clicks the diamond out, and the test
 * expects the ender pearl in corpse slot 9 with slot 45 cleared.
 */
package com.welvavan.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.welvavan.GameHarness;
import com.welvavan.PlayerCorpseMod;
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
    void withoutAccessoryModsCurioLeftoversMoveToNormalSlots() {
        assertFalse(CuriosCompat.isCuriosLoaded());
        ServerPlayer p = GameHarness.join(GameHarness.startServer(), "Alex", 0);
        CorpseEntity corpse = PlayerCorpseMod.CORPSE_ENTITY_TYPE.create(p.level());
        corpse.getInventory().setItem(0, new ItemStack(Items.DIAMOND));
        corpse.getInventory().setItem(45, new ItemStack(Items.ENDER_PEARL)); // left by a world that had Curios
        p.level().addFreshEntity(corpse);

        corpse.interact(p, InteractionHand.MAIN_HAND, Vec3.ZERO);
        // Menu index 32 is corpse slot 0, so its diamond goes to the mirrored player slot 0.
        p.containerMenu.clicked(32, 0, ContainerInput.QUICK_MOVE, p);
        assertEquals(Items.DIAMOND, p.getInventory().getItem(0).getItem());
        assertTrue(corpse.getInventory().getItem(45).isEmpty());
        assertEquals(Items.ENDER_PEARL, corpse.getInventory().getItem(9).getItem());
    }
}
