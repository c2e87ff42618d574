/*
 * Connects the corpse container to whichever accessory library is installed, Curios or Trinkets,
 * and reaches both only through reflection so the code still runs when neither is present.
 * Presence is detected once at class load. Every public method then tries the Curios path first
 * and falls back to Trinkets, and nearly every reflective failure is swallowed and turned into an
 * empty stack, false, zero or null. Callers address accessory slots by a flat index. For Curios,
 * indices 0–9 are pinned to fixed slot keys and positions; for Trinkets, the index is a position
 * in a list of slot references sorted by preferred slot order. extractCurios, getCurioItem,
 * setCurioItem, canSlotAccept and isSlotIndexActive all rely on that same mapping, so it must stay
 * consistent across them.
 */
package com.welvavan.compat;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Curios API and Trinkets API compatibility helper. */
public class CuriosCompat {

    /**
     * The class is loaded without initialization, so this only asks whether it is visible to this
     * class's loader; the result is fixed for the life of the class.
     */
    private static final boolean CURIOS_PRESENT = checkClassPresent("top.theillusivec4.curios.api.CuriosApi");

    /**
     * Both names are tried in order wherever the Trinkets API is needed, and the first one that
     * loads wins.
     */
    private static final String[] TRINKETS_API_CLASSES = {
        "dev.emi.trinkets.api.TrinketsApi",
        "eu.pb4.trinkets.api.TrinketsApi"
    };

    /**
     * True if any name in TRINKETS_API_CLASSES loads. Static fields are set in textual order, so
     * the array must stay declared above this line or it would still be null during the loop.
     */
    private static final boolean TRINKETS_PRESENT = resolveTrinketsPresent();

    private static boolean resolveTrinketsPresent() {
        for (String cls : TRINKETS_API_CLASSES) {
            if (checkClassPresent(cls)) return true;
        }
        return false;
    }

    /**
     * Returns the first Trinkets API class that loads, or null when none does; a failure on one
     * name just moves on to the next.
     */
    private static Class<?> getTrinketsApiClass() {
        for (String cls : TRINKETS_API_CLASSES) {
            try {
                return Class.forName(cls, false, CuriosCompat.class.getClassLoader());
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Uses the same first-match lookup as getTrinketsApiClass, here for the slot class whose
     * static canInsert is called by canTrinketInsert.
     */
    private static Class<?> getTrinketSlotClass() {
        for (String cls : new String[] { "dev.emi.trinkets.TrinketSlot", "eu.pb4.trinkets.TrinketSlot" }) {
            try {
                return Class.forName(cls, false, CuriosCompat.class.getClassLoader());
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Sorts both Curios slot keys (getSortedSlotKeys) and Trinkets slot ids
     * (getPreferredTrinketRank). A key's position here is its rank, and anything absent ranks
     * after all of these; "feet" appears only here, not in the flat index mapping.
     */
    private static final List<String> PREFERRED_SLOT_ORDER = List.of(
            "head", "necklace", "back", "body", "hands", "belt", "ring", "charm", "curio", "feet"
    );

    /**
     * Names the ten flat indices in the same order as getTargetForFlatIndex, with "ring" twice for
     * the two ring positions. getSlotIdentifier and the null-player branch of isSlotIndexActive
     * use its size of 10 as the bound.
     */
    public static final List<String> DEFAULT_SLOT_IDENTIFIERS = List.of(
            "head", "necklace", "back", "body", "hands", "belt", "ring", "ring", "charm", "curio"
    );

    /**
     * Pairs a Curios slot key with a position inside that key's stack handler; it is the result of
     * resolving a flat index.
     */
    private static class SlotTarget {
        final String key;
        final int index;

        SlotTarget(String key, int index) {
            this.key = key;
            this.index = index;
        }
    }

    /**
     * Maps each flat index to a fixed Curios slot. Indices 6 and 7 are positions 0 and 1 of
     * "ring", and every index outside 0–9, negatives included, resolves to position 0 of "curio",
     * the same slot as index 9.
     */
    private static SlotTarget getTargetForFlatIndex(int flatIndex) {
        return switch (flatIndex) {
            case 0 -> new SlotTarget("head", 0);
            case 1 -> new SlotTarget("necklace", 0);
            case 2 -> new SlotTarget("back", 0);
            case 3 -> new SlotTarget("body", 0);
            case 4 -> new SlotTarget("hands", 0);
            case 5 -> new SlotTarget("belt", 0);
            case 6 -> new SlotTarget("ring", 0);
            case 7 -> new SlotTarget("ring", 1);
            case 8 -> new SlotTarget("charm", 0);
            case 9 -> new SlotTarget("curio", 0);
            default -> new SlotTarget("curio", 0);
        };
    }

    /**
     * Catches Throwable rather than only ClassNotFoundException, so linkage errors during loading
     * also count as absent.
     */
    private static boolean checkClassPresent(String className) {
        try {
            Class.forName(className, false, CuriosCompat.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * True when either library is present, even if the player turns out to have no handler or
     * component at runtime.
     */
    public static boolean isCuriosLoaded() {
        return CURIOS_PRESENT || TRINKETS_PRESENT;
    }

    /**
     * Gives the same answer as isCuriosLoaded; the container is not read.
     */
    public static boolean shouldShowCurios(Container corpseContainer) {
        return isCuriosLoaded();
    }

    /**
     * Scans every Curios slot and then every Trinkets slot, and returns at the first non-empty
     * stack. With both libraries present, either one can supply the answer.
     */
    public static boolean hasCuriosItems(Player player) {
        if (player == null) return false;

        if (CURIOS_PRESENT) {
            Object handler = getCuriosHandler(player);
            if (handler != null) {
                Map<String, Object> map = getCuriosMap(handler);
                for (Object stacksHandler : map.values()) {
                    Object stacks = getCuriosStacks(stacksHandler);
                    int count = getItemHandlerSlots(stacks);
                    for (int i = 0; i < count; i++) {
                        if (!getItemHandlerStack(stacks, i).isEmpty()) return true;
                    }
                }
            }
        }

        if (TRINKETS_PRESENT) {
            for (Object slotRef : getTrinketSlots(player)) {
                if (!getTrinketStack(slotRef).isEmpty()) return true;
            }
        }
        return false;
    }

    /**
     * Removes accessories from the player and returns copies of them; items whose drop rule
     * resolves to keep are left in place. When a Curios handler exists, the result always starts
     * with exactly ten entries, one per flat index in order, using EMPTY for missing, empty or
     * kept slots, followed by every other extracted stack. The Trinkets path does the same over
     * its sorted slot list. The list is empty for a null player, and also when neither library
     * yields a handler or slots.
     */
    public static List<ItemStack> extractCurios(Player player) {
        List<ItemStack> extracted = new ArrayList<>();
        if (player == null) return extracted;

        if (CURIOS_PRESENT) {
            Object handler = getCuriosHandler(player);
            if (handler != null) {
                Map<String, Object> map = getCuriosMap(handler);

                // The fixed count of ten keeps result positions equal to flat indices even for
                // players missing some slot types. For example, with no "belt" handler, position 5
                // is still present as EMPTY.
                for (int i = 0; i < 10; i++) {
                    SlotTarget target = getTargetForFlatIndex(i);
                    Object stacksHandler = map.get(target.key);
                    ItemStack toAdd = ItemStack.EMPTY;
                    if (stacksHandler != null) {
                        Object stacks = getCuriosStacks(stacksHandler);
                        if (stacks != null && target.index < getItemHandlerSlots(stacks)) {
                            ItemStack stack = getItemHandlerStack(stacks, target.index);
                            // The copy is taken before the slot is cleared, so the returned stack
                            // is a separate instance from anything the handler holds afterwards.
                            if (!stack.isEmpty() && !shouldCurioKeep(player, target.key, target.index, stack)) {
                                toAdd = stack.copy();
                                setItemHandlerStack(stacks, target.index, ItemStack.EMPTY);
                            }
                        }
                        // Called for every flat index whose key exists, whether or not anything
                        // was removed.
                        invokeUpdate(stacksHandler);
                    }
                    extracted.add(toAdd);
                }

                // The second pass picks up everything the ten flat targets do not cover. For
                // example, "ring" position 1 is skipped as already handled but "ring" position 2
                // is extracted, and a key absent from the mapping, such as "feet", is extracted at
                // every position.
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String key = entry.getKey();
                    Object stacksHandler = entry.getValue();
                    Object stacks = getCuriosStacks(stacksHandler);
                    int count = getItemHandlerSlots(stacks);

                    for (int i = 0; i < count; i++) {
                        boolean alreadyHandled = false;
                        for (int f = 0; f < 10; f++) {
                            SlotTarget t = getTargetForFlatIndex(f);
                            if (t.key.equals(key) && t.index == i) {
                                alreadyHandled = true;
                                break;
                            }
                        }
                        if (alreadyHandled) continue;

                        ItemStack stack = getItemHandlerStack(stacks, i);
                        if (!stack.isEmpty() && !shouldCurioKeep(player, key, i, stack)) {
                            extracted.add(stack.copy());
                            setItemHandlerStack(stacks, i, ItemStack.EMPTY);
                        }
                    }
                    invokeUpdate(stacksHandler);
                }
                // Returning here leaves Trinkets slots untouched whenever a Curios handler was
                // found. The Trinkets branch runs only when Curios is absent or returned no
                // handler.
                return extracted;
            }
        }

        if (TRINKETS_PRESENT) {
            List<Object> slots = getTrinketSlots(player);

            // Here the flat index is a position in the sorted Trinkets slot list, not a slot key,
            // so with fewer than ten slots the remaining positions are filled with EMPTY.
            for (int i = 0; i < 10; i++) {
                ItemStack toAdd = ItemStack.EMPTY;
                if (i < slots.size()) {
                    Object slotRef = slots.get(i);
                    ItemStack stack = getTrinketStack(slotRef);
                    if (!stack.isEmpty() && !shouldTrinketKeep(player, slotRef, stack)) {
                        toAdd = stack.copy();
                        setTrinketStack(slotRef, ItemStack.EMPTY);
                    }
                }
                extracted.add(toAdd);
            }

            // Slots past the first ten are appended only when non-empty and not kept, so result
            // positions beyond nine carry no slot meaning.
            for (int i = 10; i < slots.size(); i++) {
                Object slotRef = slots.get(i);
                ItemStack stack = getTrinketStack(slotRef);
                if (!stack.isEmpty() && !shouldTrinketKeep(player, slotRef, stack)) {
                    extracted.add(stack.copy());
                    setTrinketStack(slotRef, ItemStack.EMPTY);
                }
            }

            // setTrinketStack already marks each changed inventory; this extra pass refreshes
            // every slot, including untouched ones.
            syncAccessories(player);
        }
        return extracted;
    }

    /**
     * Pushes a refresh to every Curios stacks handler through update and to every Trinkets
     * inventory through markUpdate. An inventory shared by several slot references is refreshed
     * once per reference.
     */
    public static void syncAccessories(Player player) {
        if (player == null) return;
        if (CURIOS_PRESENT) {
            Object handler = getCuriosHandler(player);
            if (handler != null) {
                for (Object stacksHandler : getCuriosMap(handler).values()) {
                    invokeUpdate(stacksHandler);
                }
            }
        }
        if (TRINKETS_PRESENT) {
            for (Object slotRef : getTrinketSlots(player)) {
                Object inv = getTrinketInventory(slotRef);
                if (inv != null) {
                    try { inv.getClass().getMethod("markUpdate").invoke(inv); } catch (Throwable ignored) {}
                }
            }
        }
    }

    /**
     * Broader than the single-argument overload: besides tags and library lookups, an item also
     * counts when any of the player's Trinkets slots would accept it.
     */
    public static boolean isCurioItem(Player player, ItemStack stack) {
        if (isCurioItem(stack)) return true;

        if (TRINKETS_PRESENT && player != null && stack != null && !stack.isEmpty()) {
            for (Object slotRef : getTrinketSlots(player)) {
                if (canTrinketInsert(stack, slotRef, player)) return true;
            }
        }
        return false;
    }

    /**
     * Checks run cheapest first, and the first positive wins: any item tag in the "curios" or
     * "trinkets" namespace, then several Curios API signatures, then the Trinkets registry. Within
     * Curios, a missing method only skips that one probe, while any other exception abandons the
     * remaining Curios probes.
     */
    public static boolean isCurioItem(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        if (!isCuriosLoaded()) return false;

        // Tags are read through VersionCompat; a failure there is ignored and the API probes still
        // run.
        try {
            boolean hasTag = VersionCompat.getItemTags(stack).anyMatch(tagKey -> {
                String ns = VersionCompat.getTagNamespace(tagKey);
                return "curios".equalsIgnoreCase(ns) || "trinkets".equalsIgnoreCase(ns);
            });
            if (hasTag) return true;
        } catch (Throwable ignored) {}

        if (CURIOS_PRESENT) {
            try {
                Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");

                // With the single-argument getItemStackSlots, a non-empty slot map means the item
                // fits at least one slot type.
                try {
                    Method m = apiClass.getMethod("getItemStackSlots", ItemStack.class);
                    Object res = m.invoke(null, stack);
                    if (res instanceof Map<?, ?> map && !map.isEmpty()) return true;
                } catch (NoSuchMethodException ignored) {}

                // Asks both the client-side and the server-side variant, so a stack whose slots
                // show up on only one side still passes.
                try {
                    Method m = apiClass.getMethod("getItemStackSlots", ItemStack.class, boolean.class);
                    Object resClient = m.invoke(null, stack, true);
                    if (resClient instanceof Map<?, ?> mapClient && !mapClient.isEmpty()) return true;
                    Object resServer = m.invoke(null, stack, false);
                    if (resServer instanceof Map<?, ?> mapServer && !mapServer.isEmpty()) return true;
                } catch (NoSuchMethodException ignored) {}

                // getCurio may return an optional or lazy wrapper; unwrapOptionalOrLazy turns an
                // absent value into null, and only a present curio counts.
                try {
                    Method getCurioMethod = apiClass.getMethod("getCurio", ItemStack.class);
                    Object curioRes = getCurioMethod.invoke(null, stack);
                    Object resolved = unwrapOptionalOrLazy(curioRes);
                    if (resolved != null) return true;
                } catch (NoSuchMethodException ignored) {}

                // Any non-empty set of curio tags for the item's type is enough here; the tag
                // values themselves are not compared.
                try {
                    Method helperMethod = apiClass.getMethod("getCuriosHelper");
                    Object helper = helperMethod.invoke(null);
                    if (helper != null) {
                        Method tagsMethod = helper.getClass().getMethod("getCurioTags", Item.class);
                        Object tagsRes = tagsMethod.invoke(helper, stack.getItem());
                        if (tagsRes instanceof Set<?> tagSet && !tagSet.isEmpty()) return true;
                    }
                } catch (NoSuchMethodException ignored) {}
            } catch (Throwable ignored) {}
        }

        // Reached only when every earlier check failed. getTrinket is compared by identity with
        // getDefaultTrinket, so the default fallback object does not count as a registered
        // trinket.
        if (TRINKETS_PRESENT) {
            try {
                Class<?> apiClass = getTrinketsApiClass();
                if (apiClass == null) return false;
                Method getTrinketMethod = apiClass.getMethod("getTrinket", Item.class);
                Method getDefaultMethod = apiClass.getMethod("getDefaultTrinket");
                Object trinket = getTrinketMethod.invoke(null, stack.getItem());
                Object defaultTrinket = getDefaultMethod.invoke(null);
                if (trinket != null && trinket != defaultTrinket) return true;
            } catch (Throwable ignored) {}
        }
        return false;
    }

    /**
     * Counts every slot across all Curios stack handlers, or else the number of Trinkets slot
     * references. When a Curios handler exists, Trinkets slots are not added.
     */
    public static int getCuriosSlotCount(Player player) {
        if (player == null) return 0;
        if (CURIOS_PRESENT) {
            Object handler = getCuriosHandler(player);
            if (handler != null) {
                Map<String, Object> map = getCuriosMap(handler);
                int count = 0;
                for (Object stacksHandler : map.values()) {
                    Object stacks = getCuriosStacks(stacksHandler);
                    count += getItemHandlerSlots(stacks);
                }
                return count;
            }
        }
        if (TRINKETS_PRESENT) return getTrinketSlots(player).size();
        return 0;
    }

    /**
     * A pure lookup by flat index; the player is not used, and indices outside 0–9 give "curio".
     */
    public static String getSlotIdentifier(Player player, int flatIndex) {
        if (flatIndex >= 0 && flatIndex < DEFAULT_SLOT_IDENTIFIERS.size()) {
            return DEFAULT_SLOT_IDENTIFIERS.get(flatIndex);
        }
        return "curio";
    }

    /**
     * For Curios, an index is active when its mapped key exists and that key's handler has more
     * slots than the mapped position; for example, index 7 needs at least two "ring" slots. For
     * Trinkets, it is active while the index is inside the sorted slot list. If Curios is present
     * but yields no handler, the Trinkets check is used instead.
     */
    public static boolean isSlotIndexActive(Player player, int flatIndex) {
        if (!isCuriosLoaded()) return false;
        if (player == null) return flatIndex >= 0 && flatIndex < DEFAULT_SLOT_IDENTIFIERS.size(); // Relaxed check for null player
        if (CURIOS_PRESENT) {
            Object handler = getCuriosHandler(player);
            if (handler != null) {
                Map<String, Object> map = getCuriosMap(handler);
                SlotTarget target = getTargetForFlatIndex(flatIndex);
                Object stacksHandler = map.get(target.key);
                if (stacksHandler != null) {
                    Object stacks = getCuriosStacks(stacksHandler);
                    if (stacks != null) {
                        return target.index < getItemHandlerSlots(stacks);
                    }
                }
                return false;
            }
        }
        if (TRINKETS_PRESENT) {
            List<Object> slots = getTrinketSlots(player);
            return flatIndex >= 0 && flatIndex < slots.size();
        }
        return flatIndex >= 0 && flatIndex < DEFAULT_SLOT_IDENTIFIERS.size();
    }

    /**
     * Empty stacks are always accepted so a slot can be cleared. When only Trinkets is installed,
     * that slot's canInsert decides, or isCurioItem alone when there is no player. Otherwise the
     * item must first pass isCurioItem, and then one of several checks, tried from most to least
     * specific, must tie it to the mapped slot key.
     */
    public static boolean canSlotAccept(Player player, int flatIndex, ItemStack stack) {
        if (stack == null || stack.isEmpty()) return true;

        if (!CURIOS_PRESENT && TRINKETS_PRESENT) {
            if (player != null) {
                List<Object> slots = getTrinketSlots(player);
                if (flatIndex >= 0 && flatIndex < slots.size()) {
                    return canTrinketInsert(stack, slots.get(flatIndex), player);
                }
                return false;
            }
            return isCurioItem(stack);
        }

        if (!isCurioItem(stack)) return false;

        SlotTarget target = getTargetForFlatIndex(flatIndex);
        String slotKey = target.key;
        if (slotKey == null) return false;
        // Index 9 and any out-of-range index map to "curio", which accepts any item that passed
        // isCurioItem.
        if ("curio".equalsIgnoreCase(slotKey)) return true;

        if (CURIOS_PRESENT) {
            try {
                Class<?> ctxClass = Class.forName("top.theillusivec4.curios.api.SlotContext");
                Constructor<?> ctor = ctxClass.getConstructor(String.class, LivingEntity.class, int.class, boolean.class, boolean.class);
                // The context is built for the mapped key and position. Any failure building it or
                // calling isStackValid, or a false result, falls through to the tag check.
                Object ctx = ctor.newInstance(slotKey, player, target.index, false, true);

                Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
                Method isValidMethod = apiClass.getMethod("isStackValid", ctxClass, ItemStack.class);
                Object validRes = isValidMethod.invoke(null, ctx, stack);
                if (validRes instanceof Boolean b && b) return true;
            } catch (Throwable ignored) {}
        }

        // A tag matches when it is in the "curios" or "trinkets" namespace and its last path
        // segment equals the slot key, ignoring case and allowing one trailing "s" on either side.
        // For example, tag path "rings" matches key "ring", and path "curio/belt" matches "belt".
        try {
            boolean matchesTag = VersionCompat.getItemTags(stack).anyMatch(tag -> {
                String ns = VersionCompat.getTagNamespace(tag);
                String path = VersionCompat.getTagPath(tag);
                if (!"curios".equalsIgnoreCase(ns) && !"trinkets".equalsIgnoreCase(ns)) return false;
                String leaf = path.contains("/") ? path.substring(path.lastIndexOf('/') + 1) : path;
                return leaf.equalsIgnoreCase(slotKey) ||
                       (leaf.endsWith("s") && leaf.substring(0, leaf.length() - 1).equalsIgnoreCase(slotKey)) ||
                       (slotKey.endsWith("s") && slotKey.substring(0, slotKey.length() - 1).equalsIgnoreCase(leaf));
            });
            if (matchesTag) return true;
        } catch (Throwable ignored) {}

        // These fallbacks pass only when the slot key is one of the keys in the item's slot map.
        // Three signatures are tried: the side flag comes from the player's level, and the entity
        // variant is used only when a player exists.
        if (CURIOS_PRESENT) {
            try {
                Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");

                try {
                    Method getSlotsMethod = apiClass.getMethod("getItemStackSlots", ItemStack.class);
                    Object result = getSlotsMethod.invoke(null, stack);
                    if (result instanceof Map<?, ?> map && map.containsKey(slotKey)) return true;
                } catch (NoSuchMethodException ignored) {}

                try {
                    Method getSlotsMethod = apiClass.getMethod("getItemStackSlots", ItemStack.class, boolean.class);
                    Object result = getSlotsMethod.invoke(null, stack, player != null && player.level().isClientSide());
                    if (result instanceof Map<?, ?> map && map.containsKey(slotKey)) return true;
                } catch (NoSuchMethodException ignored) {}

                if (player != null) {
                    try {
                        Method getSlotsMethod = apiClass.getMethod("getItemStackSlots", ItemStack.class, LivingEntity.class);
                        Object result = getSlotsMethod.invoke(null, stack, player);
                        if (result instanceof Map<?, ?> map && map.containsKey(slotKey)) return true;
                    } catch (NoSuchMethodException ignored) {}
                }

                // As a last resort, each curio tag's string form is compared with the slot key,
                // ignoring case.
                try {
                    Method helperMethod = apiClass.getMethod("getCuriosHelper");
                    Object helper = helperMethod.invoke(null);
                    if (helper != null) {
                        Method tagsMethod = helper.getClass().getMethod("getCurioTags", Item.class);
                        Object tagsRes = tagsMethod.invoke(helper, stack.getItem());
                        if (tagsRes instanceof Set<?> tagSet) {
                            for (Object t : tagSet) {
                                if (t != null && t.toString().equalsIgnoreCase(slotKey)) return true;
                            }
                        }
                    }
                } catch (NoSuchMethodException ignored) {}
            } catch (Throwable ignored) {}
        }
        return false;
    }

    /**
     * Tries to place the stack in the first empty accessory slot and returns what is left, or the
     * unchanged input when nothing took it. Curios slots are visited key by key in
     * getSortedSlotKeys order, then by position, using the handler's non-simulated insertItem.
     * Trinkets is tried only when the Curios path placed nothing, and it puts exactly one item
     * into the first empty slot whose canInsert allows it.
     */
    public static ItemStack equipCurio(Player player, ItemStack stack) {
        if (player == null || stack == null || stack.isEmpty()) return stack;

        if (CURIOS_PRESENT) {
            Object handler = getCuriosHandler(player);
            if (handler != null) {
                Map<String, Object> map = getCuriosMap(handler);
                List<String> sortedKeys = getSortedSlotKeys(map.keySet());
                for (String key : sortedKeys) {
                    Object stacksHandler = map.get(key);
                    Object stacks = getCuriosStacks(stacksHandler);
                    int count = getItemHandlerSlots(stacks);
                    for (int i = 0; i < count; i++) {
                        ItemStack inSlot = getItemHandlerStack(stacks, i);
                        if (inSlot.isEmpty()) {
                            try {
                                Method insertMethod = stacks.getClass().getMethod("insertItem", int.class, ItemStack.class, boolean.class);
                                Object remainder = insertMethod.invoke(stacks, i, stack, false);
                                // An insert counts only if the remainder is empty or smaller than
                                // the input. For example, inserting 3 and getting a remainder of 3
                                // means the slot refused, and the loop moves on to the next slot.
                                if (remainder instanceof ItemStack rem && (rem.isEmpty() || rem.getCount() < stack.getCount())) {
                                    invokeUpdate(stacksHandler);
                                    return rem;
                                }
                            } catch (Throwable ignored) {}
                        }
                    }
                }
            }
        }

        if (TRINKETS_PRESENT) {
            List<Object> slots = getTrinketSlots(player);
            for (Object slotRef : slots) {
                ItemStack inSlot = getTrinketStack(slotRef);
                if (inSlot.isEmpty() && canTrinketInsert(stack, slotRef, player)) {
                    ItemStack toEquip = stack.copy();
                    // Only one item is equipped per call: a stack of 4 returns a copy of 3, and
                    // the input stack itself is not shrunk.
                    toEquip.setCount(1);
                    setTrinketStack(slotRef, toEquip);
                    ItemStack rem = stack.copy();
                    rem.shrink(1);
                    return rem.isEmpty() ? ItemStack.EMPTY : rem;
                }
            }
        }
        return stack;
    }

    /**
     * Returns the stack at the flat index's mapped Curios slot as the handler gives it, with no
     * copy made here. When Curios is present but the slot is missing, the Trinkets list is tried
     * at the same index. For Curios, indices of 10 and above resolve to "curio" position 0, per
     * getTargetForFlatIndex.
     */
    public static ItemStack getCurioItem(Player player, int flatIndex) {
        if (player == null || flatIndex < 0) return ItemStack.EMPTY;

        if (CURIOS_PRESENT) {
            Object handler = getCuriosHandler(player);
            if (handler != null) {
                Map<String, Object> map = getCuriosMap(handler);
                SlotTarget target = getTargetForFlatIndex(flatIndex);
                Object stacksHandler = map.get(target.key);
                if (stacksHandler != null) {
                    Object stacks = getCuriosStacks(stacksHandler);
                    if (stacks != null && target.index < getItemHandlerSlots(stacks)) {
                        return getItemHandlerStack(stacks, target.index);
                    }
                }
            }
        }
        if (TRINKETS_PRESENT) {
            List<Object> slots = getTrinketSlots(player);
            if (flatIndex < slots.size()) return getTrinketStack(slots.get(flatIndex));
        }
        return ItemStack.EMPTY;
    }

    /**
     * Writes through the same mapping as getCurioItem; a null stack is written as EMPTY. Once the
     * Curios slot exists, the method returns without touching Trinkets, so with both libraries
     * installed the Trinkets slot at that index is written only when the Curios slot is missing.
     */
    public static void setCurioItem(Player player, int flatIndex, ItemStack stack) {
        if (player == null || flatIndex < 0) return;

        if (CURIOS_PRESENT) {
            Object handler = getCuriosHandler(player);
            if (handler != null) {
                Map<String, Object> map = getCuriosMap(handler);
                SlotTarget target = getTargetForFlatIndex(flatIndex);
                Object stacksHandler = map.get(target.key);
                if (stacksHandler != null) {
                    Object stacks = getCuriosStacks(stacksHandler);
                    if (stacks != null && target.index < getItemHandlerSlots(stacks)) {
                        boolean set = false;
                        try {
                            // setEquippedCurio on the handler is preferred; if it is missing or
                            // throws, the value is written directly to the stacks handler instead.
                            Method setEquipped = handler.getClass().getMethod("setEquippedCurio", String.class, int.class, ItemStack.class);
                            setEquipped.invoke(handler, target.key, target.index, stack != null ? stack : ItemStack.EMPTY);
                            set = true;
                        } catch (Throwable ignored) {}
                        if (!set) setItemHandlerStack(stacks, target.index, stack);
                        invokeUpdate(stacksHandler);
                        return;
                    }
                }
            }
        }

        if (TRINKETS_PRESENT) {
            List<Object> slots = getTrinketSlots(player);
            if (flatIndex < slots.size()) {
                setTrinketStack(slots.get(flatIndex), stack);
            }
        }
    }

    /**
     * Normalizes a result that may be a lazy wrapper, an Optional or a plain object. resolve() is
     * called when it exists; a missing resolve leaves the object as is, and any other failure
     * yields null. An Optional, whether passed in or returned by resolve, is then unwrapped to its
     * value or null.
     */
    private static Object unwrapOptionalOrLazy(Object obj) {
        if (obj == null) return null;
        try {
            Method resolveMethod = obj.getClass().getMethod("resolve");
            obj = resolveMethod.invoke(obj);
        } catch (NoSuchMethodException e) {
        } catch (Throwable t) {
            return null;
        }
        if (obj instanceof Optional<?> opt) return opt.orElse(null);
        return obj;
    }

    /**
     * Any failure, including a missing update method, is ignored, so calling this on an object
     * without update does nothing.
     */
    private static void invokeUpdate(Object target) {
        if (target == null) return;
        try {
            Method updateMethod = target.getClass().getMethod("update");
            updateMethod.invoke(target);
        } catch (Throwable ignored) {}
    }

    /**
     * Returns the player's Curios inventory handler after unwrapping, or null when Curios is
     * absent, the entity is null or the lookup fails in any way. Callers treat null as no Curios
     * data and may fall back to Trinkets.
     */
    private static Object getCuriosHandler(LivingEntity entity) {
        if (!CURIOS_PRESENT || entity == null) return null;
        try {
            Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            Method getInvMethod = apiClass.getMethod("getCuriosInventory", LivingEntity.class);
            Object result = getInvMethod.invoke(null, entity);
            return unwrapOptionalOrLazy(result);
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Returns the map from slot key to stacks handler given by getCurios. The cast is unchecked,
     * and any failure gives an immutable empty map; callers here only read from it.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> getCuriosMap(Object curiosHandler) {
        if (curiosHandler == null) return Collections.emptyMap();
        try {
            Method m = curiosHandler.getClass().getMethod("getCurios");
            return (Map<String, Object>) m.invoke(curiosHandler);
        } catch (Throwable ignored) {}
        return Collections.emptyMap();
    }

    /**
     * Returns the item handler holding one key's slot stacks, or null; the helpers below all
     * accept null and return 0 or EMPTY.
     */
    private static Object getCuriosStacks(Object curioStacksHandler) {
        if (curioStacksHandler == null) return null;
        try {
            Method m = curioStacksHandler.getClass().getMethod("getStacks");
            return m.invoke(curioStacksHandler);
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Any failure, including a null or non-Integer result, reads as zero slots, so loops over the
     * handler do nothing.
     */
    private static int getItemHandlerSlots(Object itemHandler) {
        if (itemHandler == null) return 0;
        try {
            Method m = itemHandler.getClass().getMethod("getSlots");
            return (Integer) m.invoke(itemHandler);
        } catch (Throwable ignored) {}
        return 0;
    }

    /**
     * Null or failed lookups read as EMPTY, so callers can call isEmpty on the result directly.
     */
    private static ItemStack getItemHandlerStack(Object itemHandler, int slot) {
        if (itemHandler == null) return ItemStack.EMPTY;
        try {
            Method m = itemHandler.getClass().getMethod("getStackInSlot", int.class);
            ItemStack s = (ItemStack) m.invoke(itemHandler, slot);
            return s != null ? s : ItemStack.EMPTY;
        } catch (Throwable ignored) {}
        return ItemStack.EMPTY;
    }

    /**
     * Null is written as EMPTY. Errors are ignored, so callers cannot tell whether the write
     * happened.
     */
    private static void setItemHandlerStack(Object itemHandler, int slot, ItemStack stack) {
        if (itemHandler == null) return;
        try {
            Method m = itemHandler.getClass().getMethod("setStackInSlot", int.class, ItemStack.class);
            m.invoke(itemHandler, slot, stack != null ? stack : ItemStack.EMPTY);
        } catch (Throwable ignored) {}
    }

    /**
     * Decides whether an equipped Curios item stays with the player. The curio object is found
     * through CuriosApi.getCurio or, when that method does not exist, through the helper's
     * getCurio. Any failure, or no curio at all, means the item is extracted.
     */
    private static boolean shouldCurioKeep(Player player, String id, int index, ItemStack stack) {
        try {
            Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            Object curio = null;
            try {
                Method getCurioMethod = apiClass.getMethod("getCurio", ItemStack.class);
                curio = unwrapOptionalOrLazy(getCurioMethod.invoke(null, stack));
            } catch (NoSuchMethodException e) {
                Method helperMethod = apiClass.getMethod("getCuriosHelper");
                Object helper = helperMethod.invoke(null);
                if (helper != null) {
                    Method getCurioMethod = helper.getClass().getMethod("getCurio", ItemStack.class);
                    curio = unwrapOptionalOrLazy(getCurioMethod.invoke(helper, stack));
                }
            }

            if (curio != null) {
                Class<?> ctxClass = Class.forName("top.theillusivec4.curios.api.SlotContext");
                Constructor<?> ctor = ctxClass.getConstructor(String.class, LivingEntity.class, int.class, boolean.class, boolean.class);
                Object ctx = ctor.newInstance(id, player, index, false, true);
                Class<?> lookupCls = curio.getClass();
                // Methods are looked up on the ICurio interface when it loads, so the Method
                // objects come from that interface rather than the runtime class; otherwise the
                // concrete class is used.
                try { lookupCls = Class.forName("top.theillusivec4.curios.api.type.capability.ICurio"); } catch (Throwable ignored) {}

                // Every getDropRule overload is invoked in turn. The first argument is the slot
                // context when its type accepts one, and every other argument is null, or zero or
                // false for a primitive. The first rule whose string form contains "KEEP" returns
                // true, and an overload that throws ends the whole check with false.
                for (Method m : lookupCls.getMethods()) {
                    if (m.getName().equals("getDropRule")) {
                        Object[] args = new Object[m.getParameterCount()];
                        for (int i = 0; i < args.length; i++) {
                            Class<?> type = m.getParameterTypes()[i];
                            if (type.isPrimitive()) args[i] = Array.get(Array.newInstance(type, 1), 0);
                        }
                        if (args.length >= 1 && m.getParameterTypes()[0].isAssignableFrom(ctxClass)) {
                            args[0] = ctx;
                        }
                        Object dropRule = m.invoke(curio, args);
                        if (dropRule != null && dropRule.toString().contains("KEEP")) return true;
                    }
                }
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Puts preferred keys first in PREFERRED_SLOT_ORDER order, then the rest alphabetically. For
     * example, {"ring", "zz", "head", "aa"} becomes head, ring, aa, zz.
     */
    private static List<String> getSortedSlotKeys(Set<String> keys) {
        List<String> sorted = new ArrayList<>();
        for (String pref : PREFERRED_SLOT_ORDER) {
            if (keys.contains(pref)) sorted.add(pref);
        }
        List<String> remaining = new ArrayList<>();
        for (String k : keys) {
            if (!PREFERRED_SLOT_ORDER.contains(k)) remaining.add(k);
        }
        Collections.sort(remaining);
        sorted.addAll(remaining);
        return sorted;
    }

    /**
     * Returns the entity's Trinkets component when the returned Optional holds one, otherwise
     * null.
     */
    private static Object getTrinketComponent(LivingEntity entity) {
        if (!TRINKETS_PRESENT || entity == null) return null;
        try {
            Class<?> apiClass = getTrinketsApiClass();
            if (apiClass == null) return null;
            Method getComp = apiClass.getMethod("getTrinketComponent", LivingEntity.class);
            Object opt = getComp.invoke(null, entity);
            if (opt instanceof Optional<?> o && o.isPresent()) return o.get();
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Collects slot references from the component's forEach callback, ignoring the paired stack,
     * and sorts them by preferred rank, then slot id, then index. That gives the flat order every
     * Trinkets path relies on. With no component, or if forEach fails, the list is empty.
     */
    private static List<Object> getTrinketSlots(LivingEntity entity) {
        List<Object> slots = new ArrayList<>();
        Object component = getTrinketComponent(entity);
        if (component == null) return slots;

        try {
            Method forEachMethod = component.getClass().getMethod("forEach", BiConsumer.class);
            forEachMethod.invoke(component, (BiConsumer<Object, Object>) (slotRef, stack) -> {
                if (slotRef != null) slots.add(slotRef);
            });

            // For example, ids "hand/ring" index 1, "hand/ring" index 0 and "chest/necklace" sort
            // as necklace (rank 1), then ring 0 and ring 1 (rank 6).
            slots.sort((a, b) -> {
                String idA = getTrinketSlotId(a);
                String idB = getTrinketSlotId(b);
                int rankA = getPreferredTrinketRank(idA);
                int rankB = getPreferredTrinketRank(idB);
                if (rankA != rankB) return Integer.compare(rankA, rankB);
                int cmp = idA.compareTo(idB);
                if (cmp != 0) return cmp;
                return Integer.compare(getTrinketIndex(a), getTrinketIndex(b));
            });
        } catch (Throwable ignored) {}
        return slots;
    }

    /**
     * Uses getId on the slot reference, then falls back to inventory, then slot type, then getId.
     * An empty string means unknown and sorts with the unranked ids.
     */
    private static String getTrinketSlotId(Object slotRef) {
        if (slotRef == null) return "";
        try {
            Method m = slotRef.getClass().getMethod("getId");
            Object res = m.invoke(slotRef);
            if (res != null) return res.toString();
        } catch (Throwable ignored) {}
        try {
            Object inv = getTrinketInventory(slotRef);
            if (inv == null) return "";
            Object slotType = inv.getClass().getMethod("getSlotType").invoke(inv);
            if (slotType == null) return "";
            Object id = slotType.getClass().getMethod("getId").invoke(slotType);
            if (id == null) return "";
            return id.toString();
        } catch (Throwable ignored) {}
        return "";
    }

    /**
     * Lowercases the id and checks the preferred entries in order, accepting either an exact last
     * segment or the entry appearing anywhere in the id. The earliest entry wins, so
     * "head/necklace" ranks 0 through "head", not 1. Null or empty ids, and ids matching nothing,
     * rank after all entries.
     */
    private static int getPreferredTrinketRank(String slotId) {
        if (slotId == null || slotId.isEmpty()) return PREFERRED_SLOT_ORDER.size();
        String lower = slotId.toLowerCase(Locale.ROOT);
        String leaf = lower.contains("/") ? lower.substring(lower.lastIndexOf('/') + 1) : lower;
        for (int i = 0; i < PREFERRED_SLOT_ORDER.size(); i++) {
            String pref = PREFERRED_SLOT_ORDER.get(i);
            if (leaf.equals(pref) || lower.contains(pref)) return i;
        }
        return PREFERRED_SLOT_ORDER.size();
    }

    /**
     * Tries the accessor inventory() and then getInventory(); returns null when neither works.
     */
    private static Object getTrinketInventory(Object slotRef) {
        if (slotRef == null) return null;
        try {
            Method m = slotRef.getClass().getMethod("inventory");
            return m.invoke(slotRef);
        } catch (Throwable ignored) {}
        try {
            Method m = slotRef.getClass().getMethod("getInventory");
            return m.invoke(slotRef);
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Reads the position inside the slot's inventory from index() or getIndex(). Failure gives 0,
     * which makes such slots read and write position 0.
     */
    private static int getTrinketIndex(Object slotRef) {
        if (slotRef == null) return 0;
        try {
            Method m = slotRef.getClass().getMethod("index");
            return (Integer) m.invoke(slotRef);
        } catch (Throwable ignored) {}
        try {
            Method m = slotRef.getClass().getMethod("getIndex");
            return (Integer) m.invoke(slotRef);
        } catch (Throwable ignored) {}
        return 0;
    }

    /**
     * Reads only when the inventory is a Container and the index is within its size; anything else
     * reads as EMPTY.
     */
    private static ItemStack getTrinketStack(Object slotRef) {
        if (slotRef == null) return ItemStack.EMPTY;
        Object inv = getTrinketInventory(slotRef);
        int idx = getTrinketIndex(slotRef);
        if (inv instanceof Container container) {
            if (idx >= 0 && idx < container.getContainerSize()) {
                ItemStack stack = container.getItem(idx);
                return stack != null ? stack : ItemStack.EMPTY;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Uses the same bounds rule as getTrinketStack; out-of-range or non-Container inventories are
     * left unchanged without any signal. markUpdate is called after each successful write.
     */
    private static void setTrinketStack(Object slotRef, ItemStack stack) {
        if (slotRef == null) return;
        // Null and empty stacks both become EMPTY.
        ItemStack toSet = stack != null && !stack.isEmpty() ? stack : ItemStack.EMPTY;
        Object inv = getTrinketInventory(slotRef);
        int idx = getTrinketIndex(slotRef);
        if (inv instanceof Container container) {
            if (idx >= 0 && idx < container.getContainerSize()) {
                container.setItem(idx, toSet);
                try { inv.getClass().getMethod("markUpdate").invoke(inv); } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Uses the Trinkets slot class's static canInsert, looked up with the slot reference's runtime
     * class as the parameter type. If that lookup or call fails, or returns a non-Boolean, it
     * falls back to isCurioItem, which ignores the slot.
     */
    private static boolean canTrinketInsert(ItemStack stack, Object slotRef, LivingEntity entity) {
        if (stack == null || stack.isEmpty() || slotRef == null || entity == null) return false;
        try {
            Class<?> trinketSlotCls = getTrinketSlotClass();
            if (trinketSlotCls != null) {
                Method canInsert = trinketSlotCls.getMethod("canInsert", ItemStack.class, slotRef.getClass(), LivingEntity.class);
                Object res = canInsert.invoke(null, stack, slotRef, entity);
                if (res instanceof Boolean b) return b;
            }
        } catch (Throwable ignored) {}
        return isCurioItem(stack);
    }

    /**
     * Resolves the Trinkets drop rule in three stages and reports keep when the final rule's
     * string form contains "KEEP". The stages are the item's own trinket rule, then any
     * drop-callback override, then the slot type's rule when the result is still null or
     * "DEFAULT". Any exception anywhere yields false, meaning the item is extracted.
     */
    private static boolean shouldTrinketKeep(Player player, Object slotRef, ItemStack stack) {
        if (player == null || slotRef == null || stack == null || stack.isEmpty()) return false;
        try {
            Class<?> apiClass = getTrinketsApiClass();
            Object dropRule = null;

            if (apiClass != null) {
                Method getTrinketMethod = apiClass.getMethod("getTrinket", Item.class);
                Object trinket = getTrinketMethod.invoke(null, stack.getItem());
                if (trinket != null) {
                    Class<?> trinketItf = null;
                    for (String itfName : new String[] { "dev.emi.trinkets.api.Trinket", "eu.pb4.trinkets.api.Trinket" }) {
                        try { trinketItf = Class.forName(itfName, false, CuriosCompat.class.getClassLoader()); break; }
                        catch (Throwable ignored) {}
                    }
                    // getDropRule is looked up on the Trinket interface when the trinket
                    // implements it, otherwise on its runtime class.
                    Class<?> lookupCls = (trinketItf != null && trinketItf.isInstance(trinket)) ? trinketItf : trinket.getClass();
                    Method getDropRule = lookupCls.getMethod("getDropRule", ItemStack.class, slotRef.getClass(), LivingEntity.class);
                    dropRule = getDropRule.invoke(trinket, stack, slotRef, player);
                }
            }

            if (dropRule != null) {
                for (String cbName : new String[] { "dev.emi.trinkets.api.event.TrinketDropCallback", "eu.pb4.trinkets.api.event.TrinketDropCallback" }) {
                    try {
                        Class<?> cbCls = Class.forName(cbName, false, CuriosCompat.class.getClassLoader());
                        Object eventObj = cbCls.getField("EVENT").get(null);
                        if (eventObj != null) {
                            Method invokerM = eventObj.getClass().getMethod("invoker");
                            invokerM.setAccessible(true);
                            Object invoker = invokerM.invoke(eventObj);
                            if (invoker != null) {
                                Method dropM = cbCls.getMethod("drop", dropRule.getClass(), ItemStack.class, slotRef.getClass(), LivingEntity.class);
                                Object overridden = dropM.invoke(invoker, dropRule, stack, slotRef, player);
                                if (overridden != null) dropRule = overridden;
                            }
                        }
                        // The loop stops at the first callback class that loads, whether or not
                        // its event produced an override. A class that fails to load, or a call
                        // that throws, moves on to the next name.
                        break;
                    } catch (Throwable ignored) {}
                }
            }

            // A rule whose string is "DEFAULT", or no rule at all, is replaced by the slot type's
            // rule when one can be read; a null slot rule keeps the previous value.
            if (dropRule == null || "DEFAULT".equals(dropRule.toString())) {
                Object inv = getTrinketInventory(slotRef);
                if (inv != null) {
                    Object slotType = inv.getClass().getMethod("getSlotType").invoke(inv);
                    if (slotType != null) {
                        Object slotRule = slotType.getClass().getMethod("getDropRule").invoke(slotType);
                        if (slotRule != null) dropRule = slotRule;
                    }
                }
            }

            if (dropRule != null && dropRule.toString().contains("KEEP")) return true;
        } catch (Throwable ignored) {}
        return false;
    }
}
