// Stand-in for Minecraft Attributes: the attributes living entities here use.
package net.minecraft.world.entity.ai.attributes;

import java.util.Set;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = attribute("max_health", 20.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = attribute("movement_speed", 0.7);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = attribute("knockback_resistance", 0.0);

    private Attributes() {}

    private static Holder<Attribute> attribute(String name, double defaultValue) {
        return Holder.direct(new Attribute(defaultValue), "minecraft:" + name, Set.of());
    }
}
