// Stand-in for Better Inventory JukeboxService: what the loadout's jukebox section is playing.
package dev.fallingcloud.betterinventory.logic;

import dev.fallingcloud.betterinventory.inv.PlayerLoadout;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class JukeboxService {
    private static final Map<PlayerLoadout, ItemStack> PLAYING = new WeakHashMap<>();

    private JukeboxService() {}

    /** Starts playing the stack in the jukebox slot. */
    public static synchronized void play(Player player, PlayerLoadout loadout) {
        PLAYING.put(loadout, loadout.jukebox.getStackInSlot(0).copy());
    }

    public static synchronized ItemStack playing(PlayerLoadout loadout) {
        return PLAYING.getOrDefault(loadout, ItemStack.EMPTY);
    }

    public static synchronized void forget(Player player, PlayerLoadout loadout) { PLAYING.remove(loadout); }
}
