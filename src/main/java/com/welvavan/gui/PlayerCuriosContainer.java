/*
 * Exposes a player's curio slots through the Container interface so a menu can show and move them.
 * The object stores only the player and a slot count, and every read and write is passed through
 * per index. Removal is built from a read followed by a write. The size is taken as given, and
 * isEmpty and clearContent loop over exactly that many indices.
 */
package com.welvavan.gui;

import com.welvavan.compat.CuriosCompat;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The player's curio slots seen as a container for CorpseMenu; container index = curio flat index.
 * Every read and write goes through CuriosCompat, so the player's own accessory slots hold the items.
 */
public class PlayerCuriosContainer implements Container {
    private final Player player;
    private final int size;

    public PlayerCuriosContainer(Player player, int size) {
        this.player = player;
        this.size = size;
    }

    @Override public int getContainerSize() { return size; }

    @Override public boolean isEmpty() {
        for (int i = 0; i < size; i++) {
            if (!getItem(i).isEmpty()) return false;
        }
        return true;
    }

    @Override public ItemStack getItem(int slot) { return CuriosCompat.getCurioItem(player, slot); }

    @Override public ItemStack removeItem(int slot, int count) {
        // Splits a copy and writes the remainder back, so the stored stack changes only through
        // setItem. Asking for 5 from a stack of 3 returns all 3 and writes back an empty stack.
        ItemStack current = getItem(slot).copy();
        ItemStack taken = current.split(count);
        setItem(slot, current);
        return taken;
    }

    @Override public ItemStack removeItemNoUpdate(int slot) {
        // Returns the stack as it was read, then empties the slot. No setChanged sync is called
        // here.
        ItemStack current = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return current;
    }

    @Override public void setItem(int slot, ItemStack stack) { CuriosCompat.setCurioItem(player, slot, stack); }

    @Override public void setChanged() { CuriosCompat.syncAccessories(player); }

    /**
     * Only the same player object keeps the menu valid.
     */
    @Override public boolean stillValid(Player player) { return player == this.player; }

    @Override public void clearContent() {
        for (int i = 0; i < size; i++) setItem(i, ItemStack.EMPTY);
    }
}
