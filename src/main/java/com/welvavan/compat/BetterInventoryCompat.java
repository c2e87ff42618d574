/*
 * Links corpse handling to an inventory mod that keeps extra item sections in a per-player loadout
 * object, which is reached only by reflection on classes resolved by name. At death, extractItems
 * first runs prepareForDeath and then empties each section listed in SECTION_DEFS into tagged
 * stacks the corpse can hold; hasItems performs the same scan but changes nothing. On recovery,
 * restoreFromCorpse and routeSingleItem select the stacks that ownDrop claims, pass them to
 * routeHome, then sweep and sync the loadout and put any remainder back. Each reflective step
 * catches its own failure, so a missing class, method or field becomes a no-op, an empty stack,
 * zero or a default value instead of an exception.
 */
package com.welvavan.compat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Compatibility with the {@code betterinventory} (Better Inventory) mod.
 *
 * <p>Better Inventory keeps extra item sections (tool belt, quiver, arrows,
 * hotbar2, gather, etc.) in a per-player loadout instead of ordinary inventory
 * slots, so a plain {@code getInventory()} scan does not see them.
 *
 * <p>{@link #prepareForDeath(ServerPlayer)} resets the loadout's transient
 * state, {@link #extractItems(ServerPlayer)} drains every loadout section into
 * a flat list, and {@link #restoreFromCorpse(Player, Container, NonNullList)}
 * routes loadout items back home.
 *
 * <p>Every public method checks {@link #isLoaded()}; if Better Inventory is not
 * installed the methods do nothing. All interaction is reflective, so there is
 * no compile-time dependency and failed lookups are silently ignored.
 */
public class BetterInventoryCompat {

    // ------------------------------------------------------------------
    // Better Inventory class names (resolved by name, never imported)
    // ------------------------------------------------------------------
    private static final Class<?> PLAYER_LOADOUT_CLASS = resolveClass(
            "dev.fallingcloud.betterinventory.inv.PlayerLoadout");
    private static final Class<?> TAB_SERVICE_CLASS = resolveClass(
            "dev.fallingcloud.betterinventory.logic.TabService");
    private static final Class<?> JUKEBOX_SERVICE_CLASS = resolveClass(
            "dev.fallingcloud.betterinventory.logic.JukeboxService");
    private static final Class<?> STACK_UPGRADE_SERVICE_CLASS = resolveClass(
            "dev.fallingcloud.betterinventory.logic.StackUpgradeService");
    private static final Class<?> LOADOUT_RETURN_SERVICE_CLASS = resolveClass(
            "dev.fallingcloud.betterinventory.logic.LoadoutReturnService");
    private static final Class<?> SYNC_SERVICE_CLASS = resolveClass(
            "dev.fallingcloud.betterinventory.logic.SyncService");
    private static final Class<?> MOD_ATTACHMENTS_CLASS = resolveClass(
            "dev.fallingcloud.betterinventory.registry.ModAttachments");

    /**
     * Only the loadout class and the return service are required. Every other service class is
     * checked for null at its own use site, so a partial install still allows extraction and
     * routing.
     */
    private static final boolean PRESENT = PLAYER_LOADOUT_CLASS != null
            && LOADOUT_RETURN_SERVICE_CLASS != null;

    /** Loadout field paths paired with the section name passed to {@code LoadoutReturnService.tag}. */
    private static final String[][] SECTION_DEFS = new String[][] {
            // field path,                 section
            {"toolBelt",                   "belt"},
            {"armorPack",                  "armor_pack"},
            {"quiver",                     "quiver"},
            {"jukebox",                    "jukebox"},
            {"tools",                      "tools"},
            {"armorStore",                 "armor"},
            {"arrows",                     "arrows"},
            {"discs",                      "discs"},
            {"offhandStore",               "offhand"},
            {"hotbar2",                    "hotbar2"},
            {"gather",                     "gather"},
            {"backpacks",                  "backpacks"},
            {"personal",                   "personal"},
            {"toolbox",                    "toolbox"},
            {"furnace.items",              "furnace"}
    };

    /**
     * Loads the class with initialize set to false, so none of its static initializers run here.
     * Any failure, including linkage errors, becomes null, which PRESENT and the per-call null
     * checks treat as absent.
     */
    private static Class<?> resolveClass(String name) {
        try { return Class.forName(name, false, BetterInventoryCompat.class.getClassLoader()); }
        catch (Throwable t) { return null; }
    }

    /** @return true if the betterinventory mod is loaded and reachable. */
    public static boolean isLoaded() {
        return PRESENT;
    }

    // ------------------------------------------------------------------
    // Death-time preparation
    // ------------------------------------------------------------------

    /**
     * Resets the loadout's transient state before death handling.
     *
     * <p>Steps (each independently guarded):
     * <ol>
     *   <li>Reset the Better Inventory tab to default.</li>
     *   <li>Let the jukebox service forget its state for this loadout.</li>
     *   <li>Clear the active offhand store slot, reset the locked tool and
     *       the hotbar2 swap flag.</li>
     * </ol>
     *
     * <p>The remaining section stacks are left in place; they are collected by
     * {@link #extractItems(ServerPlayer)}.
     */
    public static void prepareForDeath(ServerPlayer player) {
        // Each step below has its own try block, so a failure in one step does not skip the later
        // ones. Only a missing loadout stops the jukebox and offhand steps.
        if (!PRESENT || player == null) return;
        // 1) Reset the tab.
        try {
            if (TAB_SERVICE_CLASS != null) {
                // Methods are matched by name and parameter count only, and the first match that
                // getMethods lists is invoked. Because getMethods returns only public methods, a
                // non-public method with this name is never found.
                for (var m : TAB_SERVICE_CLASS.getMethods()) {
                    if (m.getName().equals("resetToDefault") && m.getParameterCount() == 1) {
                        // A null receiver invokes the method as static; if the match were an
                        // instance method the call would throw and be ignored.
                        m.invoke(null, player);
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {}
        // 2) Jukebox state.
        Object loadout = getLoadout(player);
        // The tab reset above has already run by the time a missing loadout causes this return.
        if (loadout == null) return;
        try {
            if (JUKEBOX_SERVICE_CLASS != null) {
                for (var m : JUKEBOX_SERVICE_CLASS.getMethods()) {
                    if (m.getName().equals("forget") && m.getParameterCount() == 2) {
                        m.invoke(null, player, loadout);
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {}
        // 3) Empty the active offhand store slot and reset the offhand bookkeeping.
        try {
            // If the field is missing or unreadable, 0 is used, so slot 0 of the offhand store is
            // the one set to EMPTY.
            int activeOffhand = getIntField(loadout, "activeOffhand", 0);
            Object offhandStore = resolveHandler(loadout, "offhandStore");
            if (offhandStore != null) {
                setHandlerStack(offhandStore, activeOffhand, ItemStack.EMPTY);
            }
            // Both values are written unconditionally. A missing field makes the setter do nothing
            // instead of aborting this block, because each setter catches its own failure.
            setIntField(loadout, "lockedTool", -1);
            setBooleanField(loadout, "hotbar2Swapped", false);
        } catch (Throwable ignored) {}
    }

    // ------------------------------------------------------------------
    // Extraction / detection / restoration
    // ------------------------------------------------------------------

    /**
     * @return true if BetterInventory currently holds at least one non-empty
     * stack in any loadout section field. Used to decide whether to fan out
     * to {@link #extractItems(ServerPlayer)}.
     */
    public static boolean hasItems(ServerPlayer player) {
        // Reads only and never modifies the loadout. The method returns at the first occupied slot
        // it finds.
        if (!PRESENT || player == null) return false;
        Object loadout = getLoadout(player);
        if (loadout == null) return false;
        // The active offhand store slot is not counted; prepareForDeath clears it.
        int activeOffhand = getIntField(loadout, "activeOffhand", 0);
        // Sections are scanned in SECTION_DEFS order. A section whose field path cannot be
        // resolved is skipped, not treated as an error.
        for (String[] def : SECTION_DEFS) {
            Object handler = resolveHandler(loadout, def[0]);
            if (handler == null) continue;
            boolean isOffhandStore = "offhandStore".equals(def[0]);
            int slots = getHandlerSlots(handler);
            for (int i = 0; i < slots; i++) {
                if (isOffhandStore && i == activeOffhand) continue; // see comment above
                if (!getHandlerStack(handler, i).isEmpty()) return true;
            }
        }
        // Additional loadout handlers that are checked but not extracted.
        for (String extraField : new String[] { "heldPages", "heldUpgrades", "mainStash" }) {
            // These three fields are only read here; extractItems leaves their contents in the
            // loadout.
            Object handler = resolveHandler(loadout, extraField);
            if (handler == null) continue;
            int slots = getHandlerSlots(handler);
            for (int i = 0; i < slots; i++) {
                if (!getHandlerStack(handler, i).isEmpty()) return true;
            }
        }
        // Also reached when none of the listed fields exist, since unresolved handlers are
        // skipped.
        return false;
    }

    /**
     * Shrinks {@code stack} to its original maximum size and adds the excess
     * to {@code overflowOut} as pieces of at most that size.
     */
    public static void splitOversizedStack(ItemStack stack, List<ItemStack> overflowOut) {
        // A null or empty stack, a null output list or a missing mod leaves the stack untouched.
        if (!PRESENT || stack == null || stack.isEmpty() || overflowOut == null) return;
        // Clamped to at least 1 so that each loop pass subtracts at least one item and the loop
        // ends.
        int max = Math.max(1, getOriginalMax(stack));
        int extra = stack.getCount() - max;
        if (extra <= 0) return;
        stack.setCount(max);
        // Example: 150 items with a capacity of 64 leave 64 in the stack and add pieces of 64 and
        // 22. The pieces are copies, so they keep the original item and components.
        while (extra > 0) {
            int take = Math.min(max, extra);
            ItemStack piece = stack.copy();
            piece.setCount(take);
            overflowOut.add(piece);
            extra -= take;
        }
    }

    /**
     * Drain every occupied slot of every BetterInventory loadout section
     * out into a flat list of {@link ItemStack}s, each tagged with its
     * section and slot via {@code LoadoutReturnService.tag} so it can be
     * routed home later.
     *
     * <p>Stacks above their original maximum size are split into pieces.
     * The held pack stack, if any, is appended. Safe to call when
     * BetterInventory is missing — it then returns an empty list.
     */
    public static List<ItemStack> extractItems(ServerPlayer player) {
        // Created before the guard so every early return gives an empty, mutable list instead of
        // null.
        List<ItemStack> out = new ArrayList<>();
        if (!PRESENT || player == null) return out;
        // Running the reset first sets the active offhand store slot to EMPTY, so it needs no
        // special case in the scan below, unlike in hasItems.
        prepareForDeath(player);
        Object loadout = getLoadout(player);
        if (loadout == null) return out;

        // Sections are walked in SECTION_DEFS order, so the output groups stacks by section and,
        // within a section, by ascending slot.
        for (String[] def : SECTION_DEFS) {
            String fieldPath = def[0];
            String sectionTag = def[1];
            Object handler = resolveHandler(loadout, fieldPath);
            if (handler == null) continue;
            int slots = getHandlerSlots(handler);
            for (int i = 0; i < slots; i++) {
                ItemStack slotStack = getHandlerStack(handler, i);
                if (slotStack.isEmpty()) continue;
                // Clear the slot before splitting the stack into pieces.
                setHandlerStack(handler, i, ItemStack.EMPTY);
                // slotStack still holds its full count here, because only the handler slot was
                // replaced, so the capacity lookup sees the original stack.
                int max = Math.max(1, getOriginalMax(slotStack));
                // Example: 200 items with a capacity of 64 give pieces of 64, 64, 64 and 8, each
                // tagged with the same section and slot index. shrink reduces slotStack to empty,
                // which ends the loop.
                while (!slotStack.isEmpty()) {
                    int take = Math.min(max, slotStack.getCount());
                    ItemStack piece = slotStack.copy();
                    piece.setCount(take);
                    // Tag with origin so after respawn we can route home.
                    tagOrigin(piece, player, sectionTag, i);
                    out.add(piece);
                    slotStack.shrink(take);
                }
            }
        }

        // The held pack stack is added exactly as packHeld returns it, with no tag and no split.
        ItemStack heldPack = packHeld(player, loadout);
        if (heldPack != null && !heldPack.isEmpty()) out.add(heldPack);

        // Mark the loadout dirty and sync it.
        setBooleanField(loadout, "dirty", true);
        // Must run after the dirty flag above is set; reversing the two would give syncIfDirty no
        // flag from this drain.
        syncIfDirty(player);
        return out;
    }

    /** @return true if {@code LoadoutReturnService.ownDrop} reports the stack as part
     *          of this player's loadout. Non-matching stacks are left in the corpse. */
    public static boolean isOwnLoadoutItem(Player player, ItemStack stack) {
        // PRESENT already ensures LOADOUT_RETURN_SERVICE_CLASS is non-null, so the lookup below
        // needs no separate check.
        if (!PRESENT || player == null || stack == null || stack.isEmpty()) return false;
        try {
            for (var m : LOADOUT_RETURN_SERVICE_CLASS.getMethods()) {
                // Only the first two-parameter ownDrop is tried. Its result decides the answer,
                // and a null or non-Boolean result counts as false.
                if (m.getName().equals("ownDrop") && m.getParameterCount() == 2) {
                    Object res = m.invoke(null, player, stack);
                    return Boolean.TRUE.equals(res);
                }
            }
        } catch (Throwable ignored) {}
        // Reached when no matching method exists or the call throws.
        return false;
    }

    /**
     * Try to route a single stack back into the BetterInventory loadout.
     * Returns true iff the stack was at least partially absorbed (count shrunk
     * or emptied). If the stack is not one of the player's loadout items, does
     * nothing and returns false.
     */
    public static boolean routeSingleItem(Player player, ItemStack stack) {
        // Only a ServerPlayer can be routed; any other Player gives false.
        if (!PRESENT || !(player instanceof ServerPlayer sp)) return false;
        if (stack == null || stack.isEmpty()) return false;
        if (!isOwnLoadoutItem(sp, stack)) return false;
        try {
            // A copy is routed, so the caller's stack changes only through the count updates below
            // and never directly through routeHome.
            NonNullList<ItemStack> tmp = NonNullList.create();
            tmp.add(stack.copy());
            routeHome(sp, tmp);
            Object loadout = getLoadout(sp);
            // sweep and syncNow run even when nothing was absorbed. syncNow is unconditional,
            // unlike the syncIfDirty used by the other paths.
            if (loadout != null) sweep(sp, loadout);
            syncNow(sp);
            // What is left in the list was not routed; empty means fully routed.
            if (tmp.isEmpty() || tmp.get(0).isEmpty()) {
                stack.setCount(0);
                return true;
            }
            // Example: a stack of 10 with 4 left in the list is set to 4 and reported as partly
            // absorbed. With 10 left, nothing moved and the result is false.
            if (tmp.get(0).getCount() < stack.getCount()) {
                stack.setCount(tmp.get(0).getCount());
                return true;
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Pull every loadout stack out of the corpse {@code Container}
     * (and optionally a raw {@code NonNullList<ItemStack>}), merge identical
     * stacks and route them home via {@code LoadoutReturnService.routeHome}.
     */
    public static void restoreFromCorpse(Player player, Container corpseInventory,
                                         NonNullList<ItemStack> additionalItems) {
        // A non-server player or a missing mod leaves both containers untouched.
        if (!PRESENT || !(player instanceof ServerPlayer sp)) return;
        NonNullList<ItemStack> toRoute = NonNullList.create();

        if (corpseInventory != null) {
            for (int i = 0; i < corpseInventory.getContainerSize(); i++) {
                ItemStack s = corpseInventory.getItem(i);
                if (s.isEmpty()) continue;
                if (!isOwnLoadoutItem(sp, s)) continue;
                // The same ItemStack object is kept, not a copy, and its slot is then emptied, so
                // from here on the stack is held only by toRoute.
                toRoute.add(s);
                corpseInventory.setItem(i, ItemStack.EMPTY);
            }
        }
        if (additionalItems != null) {
            for (int i = 0; i < additionalItems.size(); i++) {
                ItemStack s = additionalItems.get(i);
                if (s.isEmpty()) continue;
                if (!isOwnLoadoutItem(sp, s)) continue;
                toRoute.add(s);
                additionalItems.set(i, ItemStack.EMPTY);
            }
            // Emptied entries are removed, so the list keeps only unclaimed stacks; remainders
            // appended below go to its end.
            additionalItems.removeIf(ItemStack::isEmpty);
        }
        // If nothing was claimed, no routing, sweep or sync happens.
        if (toRoute.isEmpty()) return;
        // Merge identical stacks before routing.
        for (int i = 0; i < toRoute.size(); i++) {
            ItemStack a = toRoute.get(i);
            if (a.isEmpty()) continue;
            for (int j = i + 1; j < toRoute.size(); j++) {
                ItemStack b = toRoute.get(j);
                if (b.isEmpty()) continue;
                // Pairwise merge: each later match is added to the earlier stack and blanked.
                // Example: three matching stacks of 20 become one stack of 60 and two EMPTY
                // entries, which are removed below.
                if (isSameStackData(a, b)) {
                    a.grow(b.getCount());
                    toRoute.set(j, ItemStack.EMPTY);
                }
            }
        }
        toRoute.removeIf(ItemStack::isEmpty);
        // Routes the merged list in place; whatever stacks it still holds afterwards are handled
        // as remainder below.
        routeHome(sp, toRoute);
        Object loadout = getLoadout(sp);
        // Sweep and sync run before any remainder is placed back.
        if (loadout != null) sweep(sp, loadout);
        syncNow(sp);
        // Any remainder goes back: prefer the raw list, else the first free
        // corpse slot.
        for (ItemStack s : toRoute) {
            if (s == null || s.isEmpty()) continue;
            // When a raw list was given, every remainder goes there, including stacks that came
            // from the corpse container.
            if (additionalItems != null) { additionalItems.add(s); continue; }
            if (corpseInventory != null) {
                // Each remainder takes the first empty slot. If the container has no empty slot,
                // the loop ends without placing that stack.
                for (int i = 0; i < corpseInventory.getContainerSize(); i++) {
                    if (corpseInventory.getItem(i).isEmpty()) {
                        corpseInventory.setItem(i, s);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reflectively run {@code LoadoutReturnService.sweep} for the player's
     * loadout, then sync it if dirty.
     */
    public static void sweepPlayerInventory(Player player) {
        // Uses syncIfDirty, not syncNow, so whether a sync is sent is left to the sync service's
        // dirty check.
        if (!PRESENT || !(player instanceof ServerPlayer sp)) return;
        try {
            Object loadout = getLoadout(sp);
            if (loadout != null) sweep(sp, loadout);
            syncIfDirty(sp);
        } catch (Throwable ignored) {}
    }

    // ------------------------------------------------------------------
    // Reflection helpers
    // ------------------------------------------------------------------

    private static Object getLoadout(Player player) {
        // Three lookups are tried in order. The first that returns without throwing decides the
        // result, even if the value it returns is null.
        if (!PRESENT || player == null) return null;
        // Try static PlayerLoadout.of(Player) first, then
        // player.getData(ModAttachments.LOADOUT), then the
        // `betterinventory$loadout()` instance method.
        try {
            // Only a public method named of with exactly one parameter is considered.
            for (var m : PLAYER_LOADOUT_CLASS.getMethods()) {
                if (m.getName().equals("of") && m.getParameterCount() == 1) {
                    return m.invoke(null, player);
                }
            }
        } catch (Throwable ignored) {}
        try {
            // Fallback: read ModAttachments.LOADOUT constant and call
            // Player.getData(attach).
            if (MOD_ATTACHMENTS_CLASS != null) {
                // LOADOUT must be a public field. It is read with a null receiver as a static, and
                // its value is used as the attachment key.
                Field f = MOD_ATTACHMENTS_CLASS.getField("LOADOUT");
                Object supplier = f.get(null);
                if (supplier != null) {
                    try {
                        // The exact getData(Supplier) signature is tried first. If it is absent,
                        // the first public one-argument getData is used, whatever its parameter
                        // type.
                        var getData = player.getClass().getMethod("getData", Supplier.class);
                        return getData.invoke(player, supplier);
                    } catch (NoSuchMethodException ignored2) {
                        for (var m : player.getClass().getMethods()) {
                            if (m.getName().equals("getData") && m.getParameterCount() == 1) {
                                return m.invoke(player, supplier);
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}
        try {
            // Last resort: a public no-argument method with this exact name on the player's
            // runtime class. Any failure gives null.
            var m1 = player.getClass().getMethod("betterinventory$loadout");
            return m1.invoke(player);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Follows a dot-separated chain of public fields starting at {@code loadout}. */
    private static Object resolveHandler(Object loadout, String fieldPath) {
        // Example: furnace.items reads the public field furnace from the loadout and then that
        // object's public field items. A null link or a missing field yields null, which callers
        // treat as an absent section.
        if (loadout == null || fieldPath == null) return null;
        try {
            Object current = loadout;
            String[] parts = fieldPath.split("\\.");
            for (String part : parts) {
                if (current == null) return null;
                // getField searches the runtime class and includes inherited public fields, but
                // never non-public ones.
                Field f = current.getClass().getField(part);
                current = f.get(current);
            }
            return current;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Reads the count through a public no-argument getSlots. A non-numeric result or any failure
     * gives 0, so the callers' slot loops run zero times.
     */
    private static int getHandlerSlots(Object handler) {
        if (handler == null) return 0;
        try {
            var m = handler.getClass().getMethod("getSlots");
            Object out = m.invoke(handler);
            if (!(out instanceof Number n)) return 0;
            return n.intValue();
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Never returns null: a non-ItemStack result or a failure becomes EMPTY, so callers can call
     * isEmpty directly.
     */
    private static ItemStack getHandlerStack(Object handler, int slot) {
        if (handler == null) return ItemStack.EMPTY;
        try {
            var m = handler.getClass().getMethod("getStackInSlot", int.class);
            Object out = m.invoke(handler, slot);
            if (out instanceof ItemStack s) return s;
        } catch (Throwable ignored) {}
        return ItemStack.EMPTY;
    }

    /**
     * Needs a public setStackInSlot with parameters (int, ItemStack) exactly. A null stack is
     * written as EMPTY, and if the call fails the slot keeps its current stack.
     */
    private static void setHandlerStack(Object handler, int slot, ItemStack stack) {
        if (handler == null) return;
        try {
            var m = handler.getClass().getMethod("setStackInSlot", int.class, ItemStack.class);
            m.invoke(handler, slot, stack != null ? stack : ItemStack.EMPTY);
        } catch (Throwable ignored) {}
    }

    /**
     * Recover the original per-item stack capacity via
     * {@code StackUpgradeService.originalMax}. Falls back to
     * {@link ItemStack#getMaxStackSize()} if that is unavailable.
     */
    private static int getOriginalMax(ItemStack stack) {
        // Returns 1 for empty input, so callers that split by this value always make progress.
        if (stack == null || stack.isEmpty()) return 1;
        if (STACK_UPGRADE_SERVICE_CLASS != null) {
            try {
                var m = STACK_UPGRADE_SERVICE_CLASS.getMethod("originalMax", ItemStack.class);
                Object out = m.invoke(null, stack);
                // A service result below 1 is raised to 1; a non-numeric result falls through to
                // the item's own maximum.
                if (out instanceof Number n) return Math.max(1, n.intValue());
            } catch (Throwable ignored) {}
        }
        return stack.getMaxStackSize();
    }

    /** Record section and slot via {@code LoadoutReturnService.tag} so {@code routeHome} can send it back home. */
    private static void tagOrigin(ItemStack stack, ServerPlayer player, String section, int slot) {
        // Uses the first public four-argument tag method and passes stack, player, section name
        // and slot index in that order.
        if (LOADOUT_RETURN_SERVICE_CLASS == null) return;
        try {
            for (var m : LOADOUT_RETURN_SERVICE_CLASS.getMethods()) {
                if (m.getName().equals("tag") && m.getParameterCount() == 4) {
                    m.invoke(null, stack, player, section, slot);
                    return;
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Returns EMPTY instead of null on every path, including when no matching method exists or the
     * result is not an ItemStack.
     */
    private static ItemStack packHeld(ServerPlayer player, Object loadout) {
        if (LOADOUT_RETURN_SERVICE_CLASS == null || loadout == null) return ItemStack.EMPTY;
        try {
            for (var m : LOADOUT_RETURN_SERVICE_CLASS.getMethods()) {
                if (m.getName().equals("packHeld") && m.getParameterCount() == 2) {
                    Object res = m.invoke(null, player, loadout);
                    if (res instanceof ItemStack s) return s;
                    return ItemStack.EMPTY;
                }
            }
        } catch (Throwable ignored) {}
        return ItemStack.EMPTY;
    }

    private static void routeHome(ServerPlayer player, NonNullList<ItemStack> list) {
        // A null or empty list skips the reflective call entirely.
        if (LOADOUT_RETURN_SERVICE_CLASS == null || list == null || list.isEmpty()) return;
        try {
            for (var m : LOADOUT_RETURN_SERVICE_CLASS.getMethods()) {
                if (m.getName().equals("routeHome") && m.getParameterCount() == 2) {
                    m.invoke(null, player, list);
                    return;
                }
            }
        } catch (Throwable ignored) {}
    }

    private static void sweep(ServerPlayer player, Object loadout) {
        // Uses the first public two-argument sweep method and passes the player and the loadout
        // object.
        if (LOADOUT_RETURN_SERVICE_CLASS == null || loadout == null) return;
        try {
            for (var m : LOADOUT_RETURN_SERVICE_CLASS.getMethods()) {
                if (m.getName().equals("sweep") && m.getParameterCount() == 2) {
                    m.invoke(null, player, loadout);
                    return;
                }
            }
        } catch (Throwable ignored) {}
    }

    private static void syncNow(ServerPlayer player) {
        // Sends a sync unconditionally, as opposed to syncIfDirty below.
        if (SYNC_SERVICE_CLASS == null || player == null) return;
        try {
            for (var m : SYNC_SERVICE_CLASS.getMethods()) {
                if (m.getName().equals("syncNow") && m.getParameterCount() == 1) {
                    m.invoke(null, player);
                    return;
                }
            }
        } catch (Throwable ignored) {}
    }

    private static void syncIfDirty(ServerPlayer player) {
        // Used after changes that set the loadout's dirty flag.
        if (SYNC_SERVICE_CLASS == null || player == null) return;
        try {
            for (var m : SYNC_SERVICE_CLASS.getMethods()) {
                if (m.getName().equals("syncIfDirty") && m.getParameterCount() == 1) {
                    m.invoke(null, player);
                    return;
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Reads only public fields. getInt also accepts narrower primitive field types by widening
     * them, and any failure returns defaultVal.
     */
    private static int getIntField(Object obj, String name, int defaultVal) {
        if (obj == null) return defaultVal;
        try {
            Field f = obj.getClass().getField(name);
            return f.getInt(obj);
        } catch (Throwable ignored) {
            return defaultVal;
        }
    }

    /**
     * Writes only public fields; a missing, non-public or incompatible field is skipped without
     * error.
     */
    private static void setIntField(Object obj, String name, int val) {
        if (obj == null) return;
        try {
            Field f = obj.getClass().getField(name);
            f.setInt(obj, val);
        } catch (Throwable ignored) {}
    }

    /**
     * Delegates so that empty stacks never compare equal, which keeps the merge loop from
     * combining them.
     */
    private static boolean isSameStackData(ItemStack a, ItemStack b) {
        return VersionCompat.isSameItemSameComponents(a, b);
    }

    /**
     * Writes only public fields; any failure is ignored, so the flag may stay unchanged.
     */
    private static void setBooleanField(Object obj, String name, boolean val) {
        if (obj == null) return;
        try {
            Field f = obj.getClass().getField(name);
            f.setBoolean(obj, val);
        } catch (Throwable ignored) {}
    }
}
