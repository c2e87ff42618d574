// Stand-in for Minecraft DamageSources: makes the damage sources of a level.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

public class DamageSources {
    /**
     * DamageType here is just its tag set, so GENERIC equals PLAYER_ATTACK and ARROW equals
     * TRIDENT, unlike the game's distinct types.
     */
    private static final DamageType GENERIC = new DamageType(Set.of());
    private static final DamageType IN_FIRE = new DamageType(Set.of(DamageTypeTags.IS_FIRE));
    private static final DamageType EXPLOSION = new DamageType(Set.of(DamageTypeTags.IS_EXPLOSION));
    private static final DamageType PLAYER_ATTACK = new DamageType(Set.of());
    private static final DamageType ARROW = new DamageType(Set.of(DamageTypeTags.IS_PROJECTILE));
    private static final DamageType TRIDENT = new DamageType(Set.of(DamageTypeTags.IS_PROJECTILE));

    public DamageSource generic() { return new DamageSource(GENERIC, null, null); }
    public DamageSource inFire() { return new DamageSource(IN_FIRE, null, null); }
    public DamageSource explosion(Entity direct, Entity causing) { return new DamageSource(EXPLOSION, direct, causing); }
    public DamageSource playerAttack(Player player) { return new DamageSource(PLAYER_ATTACK, player, player); }
    public DamageSource arrow(AbstractArrow arrow, Entity owner) { return new DamageSource(ARROW, arrow, owner); }
    public DamageSource trident(Entity trident, Entity owner) { return new DamageSource(TRIDENT, trident, owner); }
}
