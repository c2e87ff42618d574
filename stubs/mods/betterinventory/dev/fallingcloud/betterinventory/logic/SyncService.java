// Stand-in for Better Inventory SyncService: sends a player's loadout to their client; here a send
// is counted per player (read back with sent) and clears the loadout's dirty flag.
package dev.fallingcloud.betterinventory.logic;

import dev.fallingcloud.betterinventory.inv.PlayerLoadout;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

public final class SyncService {
    private static final Map<Player, Integer> SENT = new WeakHashMap<>();

    private SyncService() {}

    public static synchronized void syncNow(Player player) {
        PlayerLoadout.of(player).dirty = false;
        SENT.merge(player, 1, Integer::sum);
    }

    public static void syncIfDirty(Player player) {
        if (PlayerLoadout.of(player).dirty) syncNow(player);
    }

    public static synchronized int sent(Player player) { return SENT.getOrDefault(player, 0); }
}
