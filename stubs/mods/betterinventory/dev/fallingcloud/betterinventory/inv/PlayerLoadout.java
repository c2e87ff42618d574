// Stand-in for Better Inventory PlayerLoadout: one loadout per player (PlayerLoadout.of), holding the
// named item sections (each a LoadoutHandler, also listed by section name in `sections`), the
// furnace with its items, the held pages and upgrades, and the offhand/tool/hotbar2 bookkeeping
// and the dirty flag the sync service reads.
package dev.fallingcloud.betterinventory.inv;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

public class PlayerLoadout {
    private static final Map<Player, PlayerLoadout> LOADOUTS = new WeakHashMap<>();

    /** Section name (as tagged on drained stacks) to its handler. */
    public final Map<String, LoadoutHandler> sections = new LinkedHashMap<>();
    public final LoadoutHandler toolBelt = add("belt", 4), armorPack = add("armor_pack", 4),
            quiver = add("quiver", 2), jukebox = add("jukebox", 1), tools = add("tools", 4),
            armorStore = add("armor", 4), arrows = add("arrows", 4), discs = add("discs", 4),
            offhandStore = add("offhand", 4), hotbar2 = add("hotbar2", 9), gather = add("gather", 9),
            backpacks = add("backpacks", 2), personal = add("personal", 9), toolbox = add("toolbox", 9);
    public final Furnace furnace = new Furnace(add("furnace", 3));
    public final LoadoutHandler heldPages = new LoadoutHandler(2), heldUpgrades = new LoadoutHandler(2);
    /** The offhand store slot currently shown in the vanilla offhand. */
    public int activeOffhand;
    public int lockedTool = -1;
    public boolean hotbar2Swapped;
    public boolean dirty;

    public static synchronized PlayerLoadout of(Player player) {
        return LOADOUTS.computeIfAbsent(player, p -> new PlayerLoadout());
    }

    private LoadoutHandler add(String name, int size) {
        LoadoutHandler handler = new LoadoutHandler(size);
        sections.put(name, handler);
        return handler;
    }

    public static class Furnace {
        public final LoadoutHandler items;

        Furnace(LoadoutHandler items) { this.items = items; }
    }
}
