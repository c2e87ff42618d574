// Stand-in for Trinkets TrinketsApi: each player's lasting trinket component, and the trinket of an
// item: items with a trinkets: tag are trinkets, every other item gets the default trinket.
package dev.emi.trinkets.api;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public final class TrinketsApi {
    private static final Map<LivingEntity, TrinketComponent> COMPONENTS = new WeakHashMap<>();
    private static final Trinket DEFAULT_TRINKET = new Trinket() {};
    private static final Trinket TAGGED_TRINKET = new Trinket() {};

    private TrinketsApi() {}

    /** Only players wear trinkets. */
    public static synchronized Optional<TrinketComponent> getTrinketComponent(LivingEntity entity) {
        if (!(entity instanceof Player)) return Optional.empty();
        return Optional.of(COMPONENTS.computeIfAbsent(entity, e -> new TrinketComponent()));
    }

    public static Trinket getTrinket(Item item) {
        boolean tagged = item.builtInRegistryHolder().tags().anyMatch(t -> t.location().getNamespace().equals("trinkets"));
        return tagged ? TAGGED_TRINKET : DEFAULT_TRINKET;
    }

    public static Trinket getDefaultTrinket() { return DEFAULT_TRINKET; }
}
