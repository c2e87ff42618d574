// Stand-in for Curios ICurio: an item's accessory behaviour, here only what happens to it when the
// wearer dies.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.damagesource.DamageSource;
import top.theillusivec4.curios.api.SlotContext;

@FunctionalInterface
public interface ICurio {
    DropRule getDropRule(SlotContext slotContext, DamageSource source, boolean recentlyHit);

    enum DropRule { DEFAULT, KEEP }
}
