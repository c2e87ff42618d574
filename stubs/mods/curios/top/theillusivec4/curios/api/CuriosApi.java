// Stand-in for Curios CuriosApi: the static entry points PlayerCorpse reaches by reflection.
// Each player gets one lasting accessory handler; an item fits the slots its curios: tags name
// (tag curios:ring = the ring slot) and is a curio when it has any such tag.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.core.component.DataComponents;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.inventory.CuriosItemHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, CuriosItemHandler> HANDLERS = new WeakHashMap<>();

    private CuriosApi() {}

    /** The entity's accessory handler; only players carry one. */
    public static synchronized Optional<CuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) return Optional.empty();
        return Optional.of(HANDLERS.computeIfAbsent(entity, e -> new CuriosItemHandler()));
    }

    /** True when the stack's curios: tags name the slot ("curio" takes any curio). */
    public static boolean isStackValid(SlotContext context, ItemStack stack) {
        Set<String> slots = slotsOf(stack);
        return slots.contains(context.identifier()) || "curio".equals(context.identifier()) && !slots.isEmpty();
    }

    /** The stack's curio behaviour; its drop rule is the stack's custom data "drop_rule" (DEFAULT when unset). */
    public static Optional<ICurio> getCurio(ItemStack stack) {
        if (slotsOf(stack).isEmpty()) return Optional.empty();
        return Optional.of((context, source, recentlyHit) -> {
            CustomData data = stack.get(DataComponents.CUSTOM_DATA);
            String rule = data == null ? null : data.tag().get("drop_rule");
            return rule == null ? ICurio.DropRule.DEFAULT : ICurio.DropRule.valueOf(rule);
        });
    }

    private static Set<String> slotsOf(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return Set.of();
        return stack.typeHolder().tags().filter(t -> t.location().getNamespace().equals("curios"))
                .map(t -> t.location().getPath()).collect(Collectors.toSet());
    }
}
