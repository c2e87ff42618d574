// Stand-in for Better Inventory TabService: the inventory tab each player has open.
package dev.fallingcloud.betterinventory.logic;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

public final class TabService {
    public static final String DEFAULT = "inventory";
    private static final Map<Player, String> TABS = new WeakHashMap<>();

    private TabService() {}

    public static synchronized void open(Player player, String tab) { TABS.put(player, tab); }
    public static synchronized String current(Player player) { return TABS.getOrDefault(player, DEFAULT); }
    public static synchronized void resetToDefault(Player player) { TABS.remove(player); }
}
