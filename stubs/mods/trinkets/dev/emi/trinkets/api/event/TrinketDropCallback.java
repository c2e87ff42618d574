// Stand-in for Trinkets TrinketDropCallback: lets other mods change a trinket's drop rule on death.
// EVENT.invoker() runs the registered callbacks in order, each given the rule the one before returned.
package dev.emi.trinkets.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.TrinketEnums.DropRule;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface TrinketDropCallback {
    Callbacks EVENT = new Callbacks();

    DropRule drop(DropRule rule, ItemStack stack, SlotReference ref, LivingEntity entity);

    final class Callbacks {
        private final List<TrinketDropCallback> callbacks = new CopyOnWriteArrayList<>();

        public void register(TrinketDropCallback callback) { callbacks.add(callback); }

        public TrinketDropCallback invoker() {
            return (rule, stack, ref, entity) -> {
                for (TrinketDropCallback c : callbacks) rule = c.drop(rule, stack, ref, entity);
                return rule;
            };
        }
    }
}
