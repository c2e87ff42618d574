// Stand-in for Minecraft LivingEntity: attributes from the type's registered supplier, health that
// starts at max health, equipment by slot, effects, body/head yaw, a movement step (aiStep) with
// gravity and pushing, damage, and death, which posts LivingDeathEvent.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final AttributeSupplier attributes;
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    protected boolean dead;

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier((EntityType<? extends LivingEntity>) type);
        setHealth(getMaxHealth());
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.KNOCKBACK_RESISTANCE);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH, 1.0f);
    }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getHealth() { return entityData.get(DATA_HEALTH); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH, Math.max(0, Math.min(health, getMaxHealth()))); }
    public boolean isDeadOrDying() { return getHealth() <= 0; }
    public boolean isAlive() { return !isRemoved() && !isDeadOrDying(); }

    public RandomSource getRandom() { return random; }

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);
    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);
    public abstract HumanoidArm getMainArm();
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    /** The slot an item is worn in: its equipment slot, otherwise the main hand. */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        EquipmentSlot slot = stack.getItem().getEquipmentSlot();
        return slot != null ? slot : EquipmentSlot.MAINHAND;
    }

    /**
     * Every call appends a new entry here, so the same effect can be listed twice; Minecraft keeps
     * one instance per effect and merges a new one into it.
     */
    public boolean addEffect(MobEffectInstance effect) { return effects.add(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return effects; }

    public void setYHeadRot(float rot) { yHeadRot = rot; }
    public void setYBodyRot(float rot) { yBodyRot = rot; }

    @Override public boolean isPushable() { return isAlive() && !isSpectator(); }
    public boolean attackable() { return true; }
    public boolean canBeSeenAsEnemy() { return attackable(); }
    public boolean canBeSeenByAnyone() { return isAlive(); }

    @Override
    public void tick() {
        baseTick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        aiStep();
    }

    /** Falls under gravity unless grounded, moves by the motion, slows down and pushes neighbours. */
    public void aiStep() {
        if (!isNoGravity() && !onGround()) setDeltaMovement(getDeltaMovement().add(0, -0.08, 0));
        move();
        setDeltaMovement(getDeltaMovement().multiply(0.91, 0.98, 0.91));
        pushEntities();
    }

    protected void pushEntities() {
        for (Entity other : level().getEntitiesOfClass(Entity.class, getBoundingBox())) {
            if (other != this && other.isPushable()) push(other);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Health drops by the raw amount in this stub; Minecraft first applies the invulnerability
        // cooldown, armor, enchantments and effects to reduce it.
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        setHealth(getHealth() - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Posts LivingDeathEvent; unless it is cancelled, the entity is dead and drops its loot. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        setHealth(0);
        if (level() instanceof ServerLevel serverLevel) dropAllDeathLoot(serverLevel, source);
    }

    /**
     * Drops nothing in this stub, unlike Minecraft, which drops the type's loot table and
     * equipment here.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {}

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", getHealth());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        setHealth(input.getFloatOr("Health", getMaxHealth()));
    }
}
