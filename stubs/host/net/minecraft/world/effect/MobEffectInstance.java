// Stand-in for Minecraft MobEffectInstance: an active effect on an entity.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;

    public MobEffectInstance(Holder<MobEffect> effect) { this.effect = effect; }

    public Holder<MobEffect> getEffect() { return effect; }
    public String getDescriptionId() { return effect.value().getDescriptionId(); }
}
