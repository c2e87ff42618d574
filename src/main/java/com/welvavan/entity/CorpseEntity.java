/*
 * Keeps a dead player's items in a standing entity that holds them, syncs the owner, skin, pose,
 * weapon and skeleton look to clients, and removes itself on config rules. Items live in a 51-slot
 * container, plus an overflow list that refillInventoryFromAdditional and checkEmptyAndDiscard
 * move into free main and hotbar slots. Every server tick counts the corpse's age, the time it has
 * been empty, skeleton decay and timed despawn. Access, damage, pushing and mob targeting are all
 * read live from ModConfig on each call, so config changes apply without reloading the corpse.
 * Save data stores the synced values, both timers and both item collections.
 */
package com.welvavan.entity;

import com.welvavan.compat.CuriosCompat;
import com.welvavan.compat.VersionCompat;
import com.welvavan.config.ModConfig;
import com.welvavan.gui.CorpseMenu;
import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class CorpseEntity extends LivingEntity {

    /**
     * The owner UUID is synced as a string, so an empty string means no owner and getOwnerUuid
     * turns it into an empty Optional.
     */
    private static final EntityDataAccessor<String>    OWNER_UUID_STR = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String>    OWNER_NAME     = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Boolean>   IS_SLIM        = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer>   POSE_ID        = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<ItemStack> STUCK_WEAPON = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<Boolean> IS_SKELETON = SynchedEntityData.defineId(CorpseEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Indices 0 to 50 follow the slot mapping above getItemBySlot: hotbar, main inventory, four
     * armor slots, offhand, then ten curio slots from 41.
     */
    private final SimpleContainer inventory = new SimpleContainer(CorpseMenu.CONTAINER_SIZE);

    /**
     * Items that found no slot in the container; they count toward emptiness, are dropped and
     * saved like container items, and are moved into free slots on refill.
     */
    private final NonNullList<ItemStack> additionalItems = NonNullList.create();

    /**
     * Total server ticks since the corpse appeared, kept across saves; it drives both skeleton
     * decay and the full-corpse despawn, even if the corpse was emptied and refilled.
     */
    private int corpseAgeTicks = 0;
    
    /**
     * Counts consecutive server ticks with no items and goes back to zero as soon as anything is
     * stored.
     */
    private int emptyAgeTicks = 0;

    /**
     * Set through setForcedSkeleton; it keeps the skeleton look when decay is turned off in the
     * config.
     */
    private boolean forcedSkeleton = false;

    public CorpseEntity(EntityType<? extends LivingEntity> entityType, Level level) {
        super(entityType, level);
        // Gravity is set from the config here and checked again on every tick, so a changed config
        // also reaches corpses that already exist.
        this.setNoGravity(!ModConfig.get().hasGravity);
        this.noPhysics       = false;
        this.blocksBuilding  = true;
    }

    public SimpleContainer getInventory() { return inventory; }

    /** Returns the list of items that overflowed beyond the standard inventory slots. */
    public NonNullList<ItemStack> getAdditionalItems() { return additionalItems; }

    /**
     * Null and empty stacks are dropped here, so the overflow list only gains real items through
     * this method.
     */
    public void addAdditionalItem(ItemStack stack) {
        if (stack != null && !stack.isEmpty()) {
            additionalItems.add(stack);
        }
    }

    /** Returns true if the corpse contains no items in both the inventory and additional list. */
    public boolean isCorpseEmpty() {
        // The container and the overflow list must both be free of items for the corpse to count
        // as empty; null entries in the overflow list are skipped.
        if (!inventory.isEmpty()) return false;
        for (ItemStack s : additionalItems) {
            if (s != null && !s.isEmpty()) return false;
        }
        return true;
    }

    public void dropAllCorpseItems() {
        // Only the server spawns item entities; on the client the method does nothing and leaves
        // both collections as they are.
        if (this.level().isClientSide()) return;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) {
                // Each stack is copied before its slot is emptied, so the dropped item entity does
                // not share a stack with the container. Items come out a quarter block above the
                // corpse's feet.
                Containers.dropItemStack(this.level(), this.getX(), this.getY() + 0.25, this.getZ(), stack.copy());
                inventory.setItem(i, ItemStack.EMPTY);
            }
        }
        for (ItemStack stack : additionalItems) {
            if (stack != null && !stack.isEmpty()) {
                Containers.dropItemStack(this.level(), this.getX(), this.getY() + 0.25, this.getZ(), stack.copy());
            }
        }
        // The list is cleared only after every stack has been dropped, so nothing is lost if the
        // loop ends early.
        additionalItems.clear();
    }

    /**
     * Refills the standard inventory slots (Hotbar and Main) from the overflow list.
     */
    public void refillInventoryFromAdditional() {
        // If Curios isn't loaded, swipe any leftover items from the curio slots (41+) into the overflow list.
        if (!CuriosCompat.isCuriosLoaded()) {
            // Slots 41 to 50 hold curio items; without Curios nothing can show them, so their
            // contents join the overflow list and can be moved into normal slots below.
            for (int c = CorpseMenu.CURIOS_SLOT_START; c < inventory.getContainerSize(); c++) {
                ItemStack curioLeftover = inventory.getItem(c);
                if (!curioLeftover.isEmpty()) {
                    additionalItems.add(curioLeftover);
                    inventory.setItem(c, ItemStack.EMPTY);
                }
            }
        }

        // Remove any empty stacks from the overflow list to prevent a false "not empty" check
        additionalItems.removeIf(ItemStack::isEmpty);

        // Nothing to place, so no slot is scanned.
        if (additionalItems.isEmpty()) return;

        // Slots 9-35 are Main Inventory; 0-8 are Hotbar. 36+ are armor/curios.
        // DO NOT FILL SLOTS 36+ AUTOMATICALLY.
        for (int i = 9; i <= 35 && !additionalItems.isEmpty(); i++) {
            // Items are always taken from the front of the list. For example, with three overflow
            // items and only slots 9 and 12 free, slot 9 gets the first item, slot 12 the second,
            // and the third goes to the first free hotbar slot; anything left stays in the list.
            if (inventory.getItem(i).isEmpty())
                inventory.setItem(i, additionalItems.remove(0));
        }
        for (int i = 0; i <= 8 && !additionalItems.isEmpty(); i++) {
            if (inventory.getItem(i).isEmpty())
                inventory.setItem(i, additionalItems.remove(0));
        }
    }

    /**
     * Zero movement speed and full knockback resistance keep the body in place when hit; the 20
     * health is what fire damage in hurtServer uses up.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
            .add(Attributes.MAX_HEALTH,              20.0D)
            .add(Attributes.MOVEMENT_SPEED,           0.0D)
            .add(Attributes.KNOCKBACK_RESISTANCE,      1.0D);
    }

    @Override
    public void tick() {
        ModConfig cfg = ModConfig.get();

        // Sync live config value to the entity instance field.
        boolean wantNoGravity = !cfg.hasGravity;
        // The gravity flag is written only when it differs from the config, so the synced value
        // does not change on every tick.
        if (this.isNoGravity() != wantNoGravity) this.setNoGravity(wantNoGravity);

        super.tick();

        // Freeze the body rotation so the corpse faces the stored angle.
        this.yBodyRot  = this.getYRot();
        // Body and head yaw, and their previous-tick values, are copied from the entity's yaw
        // after super.tick(), which undoes any turning done there and keeps clients from showing a
        // blend between frames.
        this.yBodyRotO = this.getYRot();
        this.yHeadRot  = this.getYRot();
        this.yHeadRotO = this.getYRot();

        if (!this.level().isClientSide()) {
            // Count ticks only on the server
            corpseAgeTicks++;

            // Void protection: teleport up if fallen below the level minimum.
            if (cfg.voidProtection) {
                double minY = VersionCompat.getMinY(this.level());
                // The four-block margin lets the corpse drop a little below the minimum before it
                // is rescued. If the minimum were -64, a corpse below -68 is put at -62 with its
                // motion reset, so it does not keep falling.
                if (this.getY() < minY - 4.0) {
                    this.setPos(this.getX(), minY + 2.0, this.getZ());
                    this.setDeltaMovement(Vec3.ZERO);
                    this.setOnGround(true);
                }
            }

            // Server-side skeleton decay logic (at least one second).
            if (cfg.enableSkeletonDecay) {
                // The configured seconds are changed to ticks at 20 per second, with at least one
                // second: 300 gives 6000 ticks, while 0 or a negative value gives 20.
                long decayThresholdTicks = Math.max(1, cfg.skeletonDecaySeconds) * 20L;
                if (!this.isSkeleton() && corpseAgeTicks >= decayThresholdTicks) {
                    // Decay only ever turns the skeleton look on; once set it stays on while decay
                    // is enabled.
                    this.setSkeleton(true);
                }
            } else if (this.isSkeleton() && !this.forcedSkeleton) {
                // If it was a decayed skeleton but shouldn't be now, change it back.
                // (Only if it wasn't a forced skeleton)
                this.setSkeleton(false);
            }

            // Empty-corpse logic: 0 = disabled.
            if (isCorpseEmpty()) {
                emptyAgeTicks++;
                // This timer only runs while despawnWhenEmpty is off, because when it is on,
                // checkEmptyAndDiscard removes the corpse right away instead. For example, 60
                // seconds makes an empty corpse vanish after 1200 ticks.
                if (!cfg.despawnWhenEmpty && cfg.emptyCorpseDespawnSeconds > 0) {
                    long emptyLimitTicks = cfg.emptyCorpseDespawnSeconds * 20L;
                    if (emptyAgeTicks >= emptyLimitTicks) {
                        discard();
                    }
                }
            } else {
                emptyAgeTicks = 0; // Reset empty timer if items are stored
                // Full corpse logic: 0 = disabled.
                if (cfg.fullCorpseDespawnSeconds > 0) {
                    // The limit is checked against the corpse's total age, not the time it has
                    // been full. A setting of 3600 seconds removes a corpse still holding items
                    // once it is 72000 ticks old, dropping its items first if dropItemsOnDespawn
                    // is on.
                    long fullLimitTicks = cfg.fullCorpseDespawnSeconds * 20L;
                    if (corpseAgeTicks >= fullLimitTicks) {
                        if (cfg.dropItemsOnDespawn) {
                            dropAllCorpseItems();
                        }
                        discard();
                    }
                }
            }
        }
    }

    /**
     * Access is open when owner-only mode is off or when an allowed operator can bypass
     * protection. Otherwise only a matching UUID is let in, and a corpse with no readable owner
     * UUID is open to anyone.
     */
    public boolean canPlayerAccess(Player player) {
        ModConfig cfg = ModConfig.get();
        if (!cfg.onlyOwnerCanAccess) return true;
        if (cfg.allowOpsBypass && VersionCompat.canPlayerBypassProtection(player)) return true;
        return getOwnerUuid().map(uuid -> uuid.equals(player.getUUID())).orElse(true);
    }

    @Override protected void pushEntities() {
        // When entities may not push the corpse, the base push pass is skipped entirely, so the
        // corpse also never pushes others.
        if (ModConfig.get().pushableByEntities) {
            super.pushEntities();
        }
        // When not pushable, do nothing - no entity pushing calculation at all
    }

    @Override public void aiStep() {
        ModConfig cfg = ModConfig.get();
        
        // The lock only applies when neither entities nor fluids may move the corpse. A grounded
        // corpse moving slower than 0.01 blocks per tick (squared length below 0.0001) has its
        // motion zeroed and skips the base AI step, and with it the base movement update.
        if (!cfg.pushableByEntities && !cfg.pushedByFluids) {
            // Lock the corpse only when no push sources are active.
            if (this.onGround() && this.getDeltaMovement().lengthSqr() < 0.0001) {
                this.setDeltaMovement(Vec3.ZERO);
                return;
            }
        }

        super.aiStep();
    }

    // Synced entity data
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Every accessor declared above must be given a default here; the empty strings stand for
        // no owner and no name.
        super.defineSynchedData(builder);
        builder.define(OWNER_UUID_STR, "");
        builder.define(OWNER_NAME, "");
        builder.define(IS_SLIM, false);
        builder.define(POSE_ID,  0);
        builder.define(STUCK_WEAPON, ItemStack.EMPTY);
        builder.define(IS_SKELETON, false);
    }

    public void setOwner(GameProfile profile) {
        if (profile != null) {
            // A null profile leaves the current owner unchanged, and a missing id or name is
            // stored as an empty string.
            entityData.set(OWNER_UUID_STR, profile.id() != null ? profile.id().toString() : "");
            entityData.set(OWNER_NAME, profile.name() != null ? profile.name() : "");
        }
    }
    public Optional<UUID> getOwnerUuid() {
        String str = entityData.get(OWNER_UUID_STR);
        if (str == null || str.isEmpty()) return Optional.empty();
        // A stored string that is not a valid UUID is treated as having no owner instead of
        // throwing.
        try { return Optional.of(UUID.fromString(str)); }
        catch (Exception e) { return Optional.empty(); }
    }
    public String getOwnerName() { return entityData.get(OWNER_NAME); }
    
    /**
     * Built lazily by getCachedNameTag and cleared by setOwnerName so the next call builds it
     * again with the new name.
     */
    private Component cachedNameTag = null;
    
    public Component getCachedNameTag() {
        if (cachedNameTag == null) {
            String name = getOwnerName();
            // While the owner name is empty nothing is cached and null is returned, so each call
            // tries again until a name exists.
            if (name != null && !name.isEmpty()) {
                cachedNameTag = Component.translatable("playercorpse.corpse.nametag", name);
            }
        }
        return cachedNameTag;
    }
    public void setOwnerName(String name) { 
        entityData.set(OWNER_NAME, name); 
        this.cachedNameTag = null;
    }
    public boolean isSlim() { return entityData.get(IS_SLIM); }
    public void setSlim(boolean slim) { entityData.set(IS_SLIM, slim); }
    public int getPoseId() { return entityData.get(POSE_ID); }
    public void setPoseId(int id) { entityData.set(POSE_ID, id); }
    
    public ItemStack getStuckWeapon() { return entityData.get(STUCK_WEAPON); }
    /**
     * A null stack is stored as an empty stack, since synced item data is expected to be non-null
     * and the save code calls isEmpty on it.
     */
    public void setStuckWeapon(ItemStack stack) { entityData.set(STUCK_WEAPON, stack != null ? stack : ItemStack.EMPTY); }

    public boolean isSkeleton() { return entityData.get(IS_SKELETON); }
    public void setSkeleton(boolean skeleton) { entityData.set(IS_SKELETON, skeleton); }

    /**
     * Forcing also sets the synced flag right away; passing false clears both, after which decay
     * can make the corpse a skeleton again.
     */
    public void setForcedSkeleton(boolean forced) { 
        this.forcedSkeleton = forced; 
        setSkeleton(forced);
    }

    public int getCorpseAgeTicks() { return corpseAgeTicks; }

    // Physics / config reads
    @Override public boolean isPushedByFluid() { return ModConfig.get().pushedByFluids; }
    @Override public boolean isPushable() { return ModConfig.get().pushableByEntities; }
    /**
     * Nothing collides with the corpse as if it were a solid body, while isPickable below still
     * lets players aim at it to open or break it.
     */
    @Override public boolean canBeCollidedWith(Entity other) { return false; }
    @Override public boolean fireImmune() { return ModConfig.get().fireImmune; }
    /**
     * Whenever mobsIgnoreCorpse is on, the corpse reports itself as invulnerable; otherwise the
     * base flag decides.
     */
    @Override public boolean isInvulnerable() { return ModConfig.get().mobsIgnoreCorpse || super.isInvulnerable(); }
    
    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Damage caused by a player always gets through so hurtServer can apply the break rules;
        // explosions and fire follow their immunity options, and every other damage type is
        // blocked.
        if (source.getEntity() instanceof Player) return false; // Allow players to destroy
        ModConfig cfg = ModConfig.get();
        if (source.is(DamageTypeTags.IS_EXPLOSION)) return cfg.explosionImmune;
        if (source.is(DamageTypeTags.IS_FIRE)) return cfg.fireImmune;
        return true; // All other damage types are ignored completely
    }

    // Target mobs / Sculk
    @Override public boolean attackable() { return !ModConfig.get().mobsIgnoreCorpse; }
    /**
     * With mobsIgnoreCorpse on, the corpse is neither attackable nor a target, so mobs do not go
     * after it.
     */
    @Override public boolean canBeSeenAsEnemy() { return !ModConfig.get().mobsIgnoreCorpse; }
    @Override public boolean canBeSeenByAnyone() { return !ModConfig.get().mobsIgnoreCorpse; }
    /**
     * The config decides whether the corpse blocks sculk vibrations.
     */
    @Override public boolean dampensVibrations() { return ModConfig.get().dampenSculkVibrations; }
    @Override public boolean isPickable() { return true; }

    // Drops and Discard
    /** Call after editing the inventory directly so that if it becomes empty the corpse discards itself.
     *  If the "despawnWhenEmpty" config option is false, it safely bypasses the instant despawn. */
    public void checkEmptyAndDiscard() {
        // Item changes and despawning are decided on the server only.
        if (this.level().isClientSide()) return;
        // Re-pull fresh items from overflow
        additionalItems.removeIf(ItemStack::isEmpty);
        // Overflow items are first moved into free slots, so the corpse is judged empty only after
        // the overflow list is used up too.
        if (!additionalItems.isEmpty()) {
            refillInventoryFromAdditional();
        }
        // Despawn if config allows and inventory is now empty
        if (ModConfig.get().despawnWhenEmpty && isCorpseEmpty()) {
            discard();
        }
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 hitPos) {
        // Only the server, and only the main hand, opens the menu; this stops a second call for
        // the off hand.
        if (!this.level().isClientSide() && hand == InteractionHand.MAIN_HAND) {
            if (!canPlayerAccess(player)) {
                VersionCompat.sendTheftMessage(player, this.getOwnerName());
                // A denied player still gets CONSUME, so the click is used up without opening
                // anything.
                return InteractionResult.CONSUME;
            }
            // Send absolute current name without any stale cache interference
            String name = getOwnerName();
            // When the name is empty, the fallback text is resolved to a plain string on the
            // server and passed in as an argument of the title.
            Component title = Component.translatable("playercorpse.corpse.title",
                (name != null && !name.isEmpty()) ? name : Component.translatable("playercorpse.corpse.unknown").getString());

            // The menu works directly on this corpse's container, so changes made in the menu land
            // in the corpse right away.
            player.openMenu(new SimpleMenuProvider(
                (id, playerInv, p) -> new CorpseMenu(id, playerInv, this.inventory, this),
                title));
            return InteractionResult.CONSUME;
        }
        // Client-side and off-hand calls return SUCCESS without opening anything.
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (source.getEntity() instanceof Player player) {
            // Creative players remove the corpse instantly; spectators cannot break it
            if (player.isCreative()) {
                this.discard();
                return true;
            }
            if (!player.isSpectator()) {
                ModConfig cfg = ModConfig.get();
                boolean empty = isCorpseEmpty();
                
                // Config check for survival interaction
                if ((empty && cfg.allowSurvivalBreakEmpty) || (!empty && cfg.allowSurvivalBreakFull)) {
                    if (canPlayerAccess(player)) {
                        // Items are dropped only when the corpse has any and dropItemsOnDespawn is
                        // on; otherwise they are removed with the corpse.
                        if (!empty && cfg.dropItemsOnDespawn) dropAllCorpseItems();
                        discard();
                        return true;
                    } else {
                        VersionCompat.sendTheftMessage(player, this.getOwnerName());
                    }
                }
            }
            // Any player hit that does not break the corpse does no damage at all.
            return false;
        }

        // Handle explosions
        ModConfig cfg = ModConfig.get();
        // An explosion either does nothing or removes the corpse at once, with no health involved.
        if (source.is(DamageTypeTags.IS_EXPLOSION)) {
            if (cfg.explosionImmune) return false;
            if (!isCorpseEmpty() && cfg.dropItemsOnDespawn) dropAllCorpseItems();
            this.discard();
            return true;
        }

        // Handle Fire -> use Health
        if (source.is(DamageTypeTags.IS_FIRE)) {
            if (cfg.fireImmune) return false;
            
            // Fire wears down health first: starting from 20 health, a hit of 1 leaves 19, and the
            // corpse is removed when health reaches zero or below.
            float nextHealth = this.getHealth() - amount;
            if (nextHealth <= 0) {
                if (!isCorpseEmpty() && cfg.dropItemsOnDespawn) dropAllCorpseItems();
                this.discard();
            } else {
                this.setHealth(nextHealth);
            }
            return true;
        }

        // Other damage types are ignored, matching isInvulnerableTo.
        return false;
    }

    // NBT persistence
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // The raw UUID string is saved, so an owner-less corpse saves an empty string.
        output.putString("OwnerUUID",           entityData.get(OWNER_UUID_STR));
        output.putString("OwnerName",            getOwnerName());
        output.putBoolean("IsSlim",             isSlim());
        output.putInt("PoseId",          getPoseId());
        output.putBoolean("IsSkeleton",         isSkeleton());
        output.putBoolean("ForcedSkeleton",     forcedSkeleton);
        output.putInt("CorpseAgeTicks",         corpseAgeTicks);
        output.putInt("EmptyAgeTicks",          emptyAgeTicks);
        // The weapon key is left out when no weapon is stuck; on load its absence leaves the
        // synced default.
        if (!getStuckWeapon().isEmpty()) {
            output.store("StuckWeapon", ItemStack.CODEC, getStuckWeapon());
        }
        // Save inventory
        ValueOutput.ValueOutputList invList = output.childrenList("Inventory");
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) {
                ValueOutput itemOut = invList.addChild();
                // Only filled slots are written, each with its index so it returns to the same
                // slot.
                itemOut.putInt("Slot", i);
                itemOut.store("Item", ItemStack.CODEC, stack);
            }
        }
        // Save additional overflow items
        if (!additionalItems.isEmpty()) {
            ValueOutput.ValueOutputList additionalList = output.childrenList("AdditionalItems");
            for (ItemStack stack : additionalItems) {
                if (!stack.isEmpty()) {
                    ValueOutput itemOut = additionalList.addChild();
                    itemOut.store("Item", ItemStack.CODEC, stack);
                }
            }
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        String uuidStr = input.getStringOr("OwnerUUID", "");
        // An empty saved UUID leaves the current value untouched instead of writing an empty
        // string.
        if (!uuidStr.isEmpty()) entityData.set(OWNER_UUID_STR, uuidStr);
        entityData.set(OWNER_NAME, input.getStringOr("OwnerName", ""));
        entityData.set(IS_SLIM,           input.getBooleanOr("IsSlim", false));
        entityData.set(POSE_ID,    input.getIntOr("PoseId", 0));
        // This goes through setSkeleton, so the synced flag reaches clients after loading.
        setSkeleton(input.getBooleanOr("IsSkeleton", false));
        forcedSkeleton = input.getBooleanOr("ForcedSkeleton", false);
        corpseAgeTicks = input.getIntOr("CorpseAgeTicks", 0);
        emptyAgeTicks = input.getIntOr("EmptyAgeTicks", 0);
        
        input.read("StuckWeapon", ItemStack.CODEC).ifPresent(this::setStuckWeapon);
        // Load inventory
        input.childrenList("Inventory").ifPresent(invList -> {
            for (ValueInput itemIn : invList) {
                int slot = itemIn.getIntOr("Slot", -1);
                // Missing or out-of-range slot indices are skipped, which protects against a
                // smaller container or bad data.
                if (slot >= 0 && slot < inventory.getContainerSize()) {
                    itemIn.read("Item", ItemStack.CODEC)
                        .ifPresent(stack -> inventory.setItem(slot, stack));
                }
            }
        });
        // Load additional overflow items
        additionalItems.clear();
        // The list was cleared just before this, so loading twice does not duplicate overflow
        // items; empty stacks are not added back.
        input.childrenList("AdditionalItems").ifPresent(additionalList -> {
            for (ValueInput itemIn : additionalList) {
                itemIn.read("Item", ItemStack.CODEC).ifPresent(stack -> {
                    if (!stack.isEmpty()) additionalItems.add(stack);
                });
            }
        });
    }

    // Equipment slots
    //
    // Slot mapping:
    //   inventory index  0          → MAINHAND
    //   inventory index  1–8        → hotbar (stored, not displayed)
    //   inventory index  9–35       → inventory (stored, not displayed)
    //   inventory index 36          → HEAD   (armor)
    //   inventory index 37          → CHEST  (armor)
    //   inventory index 38          → LEGS   (armor)
    //   inventory index 39          → FEET   (armor)
    //   inventory index 40          → OFFHAND slot (shield)
    //   inventory indices 41–50     → CURIO slot (Curios compat)
    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        // Only hand and armor slots map to container slots; any other equipment slot reads as
        // empty.
        return switch (slot) {
            case MAINHAND -> inventory.getItem(0);
            case OFFHAND  -> inventory.getItem(CorpseMenu.OFFHAND_SLOT);
            case FEET     -> inventory.getItem(CorpseMenu.BOOTS_SLOT);
            case LEGS     -> inventory.getItem(CorpseMenu.LEGGINGS_SLOT);
            case CHEST    -> inventory.getItem(CorpseMenu.CHESTPLATE_SLOT);
            case HEAD     -> inventory.getItem(CorpseMenu.HELMET_SLOT);
            default       -> ItemStack.EMPTY;
        };
    }

    /**
     * Other equipment slots are ignored, so stacks given to them are not stored.
     */
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(0, stack);
            case OFFHAND  -> inventory.setItem(CorpseMenu.OFFHAND_SLOT, stack);
            case FEET     -> inventory.setItem(CorpseMenu.BOOTS_SLOT, stack);
            case LEGS     -> inventory.setItem(CorpseMenu.LEGGINGS_SLOT, stack);
            case CHEST    -> inventory.setItem(CorpseMenu.CHESTPLATE_SLOT, stack);
            case HEAD     -> inventory.setItem(CorpseMenu.HELMET_SLOT, stack);
            default       -> {}
        }
    }

    // Corpses are always right-handed.
    @Override public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
}
