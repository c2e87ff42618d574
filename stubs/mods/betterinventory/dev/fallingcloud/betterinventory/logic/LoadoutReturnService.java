// Stand-in for Better Inventory LoadoutReturnService: tags a stack with its owner, section and slot
// (custom data, so the tag survives copies and saving), tells whether a stack is a player's own
// tagged drop, sends own tagged stacks back to their section slot (routeHome, sweep of the vanilla
// inventory), and packs the held pages and upgrades into one pack stack.
package dev.fallingcloud.betterinventory.logic;

import dev.fallingcloud.betterinventory.inv.LoadoutHandler;
import dev.fallingcloud.betterinventory.inv.PlayerLoadout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

public final class LoadoutReturnService {
    public static final String OWNER = "betterinventory:owner", SECTION = "betterinventory:section",
            SLOT = "betterinventory:slot";
    public static final Item HELD_PACK = Items.registerItem("betterinventory:held_pack",
            new Item.Properties().stacksTo(1).name("Held Pack"));

    private LoadoutReturnService() {}

    public static void tag(ItemStack stack, Player player, String section, int slot) {
        Map<String, String> data = data(stack);
        data.put(OWNER, player.getUUID().toString());
        data.put(SECTION, section);
        data.put(SLOT, Integer.toString(slot));
        stack.set(DataComponents.CUSTOM_DATA, new CustomData(data));
    }

    public static boolean ownDrop(Player player, ItemStack stack) {
        return !stack.isEmpty() && player.getUUID().toString().equals(data(stack).get(OWNER));
    }

    /** Sends each own tagged stack home; routed stacks leave the list, the rest stay in it. */
    public static void routeHome(Player player, List<ItemStack> stacks) {
        PlayerLoadout loadout = PlayerLoadout.of(player);
        for (ItemStack stack : stacks) {
            if (ownDrop(player, stack) && goHome(loadout, stack)) loadout.dirty = true;
        }
        stacks.removeIf(ItemStack::isEmpty);
    }

    /** Moves own tagged stacks from the vanilla inventory back into the loadout. */
    public static void sweep(Player player, PlayerLoadout loadout) {
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (ownDrop(player, stack) && goHome(loadout, stack)) {
                inv.setItem(i, ItemStack.EMPTY);
                loadout.dirty = true;
            }
        }
    }

    /** Empties the held pages and upgrades into one pack stack listing them; EMPTY when none. */
    public static ItemStack packHeld(Player player, PlayerLoadout loadout) {
        Map<String, String> contents = new LinkedHashMap<>();
        for (LoadoutHandler handler : List.of(loadout.heldPages, loadout.heldUpgrades)) {
            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack held = handler.getStackInSlot(i);
                if (held.isEmpty()) continue;
                contents.put("item" + contents.size(), held.getCount() + " " + held.getItem().getId());
                handler.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
        if (contents.isEmpty()) return ItemStack.EMPTY;
        loadout.dirty = true;
        ItemStack pack = new ItemStack(HELD_PACK);
        pack.set(DataComponents.CUSTOM_DATA, new CustomData(contents));
        return pack;
    }

    /** Puts the untagged stack into its tagged slot if that is empty or holds the same stack. */
    private static boolean goHome(PlayerLoadout loadout, ItemStack stack) {
        Map<String, String> data = data(stack);
        LoadoutHandler handler = loadout.sections.get(data.remove(SECTION));
        int slot = Integer.parseInt(data.getOrDefault(SLOT, "-1"));
        data.remove(SLOT);
        data.remove(OWNER);
        if (handler == null || slot < 0 || slot >= handler.getSlots()) return false;
        ItemStack home = stack.copy();
        home.set(DataComponents.CUSTOM_DATA, data.isEmpty() ? null : new CustomData(data));
        ItemStack there = handler.getStackInSlot(slot);
        if (there.isEmpty()) handler.setStackInSlot(slot, home);
        else if (ItemStack.isSameItemSameComponents(there, home)) there.grow(home.getCount());
        else return false;
        stack.setCount(0);
        return true;
    }

    private static Map<String, String> data(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? new LinkedHashMap<>() : new LinkedHashMap<>(data.tag());
    }
}
