// Stand-in for Minecraft Entity: id, UUID, position, rotations, motion that stops on the level's
// ground, synced data, a box from the type's size, plain save/load through ValueOutput/ValueInput,
// and removal.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);

    private final EntityType<?> type;
    private final Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid;
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private boolean onGround;
    private boolean removed;
    private boolean invulnerable;
    public boolean noPhysics;
    public boolean blocksBuilding;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Two raw random longs, without the version bits the game's insecure UUIDs set.
        this.uuid = new UUID(level.getRandom().nextLong(), level.getRandom().nextLong());
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        // Only this base value is defined, so a subclass's first id is 1, not after the game's
        // base Entity values.
        builder.define(DATA_NO_GRAVITY, false);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void addAdditionalSaveData(ValueOutput output);
    protected abstract void readAdditionalSaveData(ValueInput input);

    public Level level() { return level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    protected void setUUID(UUID uuid) { this.uuid = uuid; }

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(getX(), getY(), getZ()); }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return entityData.get(DATA_NO_GRAVITY); }
    public void setNoGravity(boolean noGravity) { entityData.set(DATA_NO_GRAVITY, noGravity); }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + type.getHeight(), getZ() + half);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.getX(), other.getY(), other.getZ()); }
    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }

    /** One tick: remembers last tick's rotations, then moves by its motion under plain gravity. */
    public void tick() {
        baseTick();
        // Every entity falls by 0.04 and keeps 98% of its motion each tick here; the game's
        // Entity.tick leaves motion to subclasses.
        if (!isNoGravity() && !onGround) deltaMovement = deltaMovement.add(0, -0.04, 0);
        move();
        deltaMovement = deltaMovement.scale(0.98);
    }

    protected void baseTick() {
        tickCount++;
        yRotO = yRot;
        xRotO = xRot;
    }

    /** Moves by the motion; reaching the ground from above, the entity lands there and stops falling. */
    protected void move() {
        Vec3 next = position.add(deltaMovement);
        // The flat plane at Level.GROUND_Y is the only collision; blocks never stop movement here.
        onGround = position.y >= Level.GROUND_Y && next.y <= Level.GROUND_Y;
        if (onGround) {
            next = new Vec3(next.x, Level.GROUND_Y, next.z);
            if (deltaMovement.y < 0) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        }
        position = next;
    }

    /** Pushes this entity and the other apart, as touching entities do. */
    public void push(Entity other) {
        double dx = other.getX() - getX(), dz = other.getZ() - getZ();
        double dist = Math.max(Math.abs(dx), Math.abs(dz));
        if (dist < 0.01) return;
        double f = 0.05 / dist;
        if (isPushable()) setDeltaMovement(deltaMovement.add(-dx * f, 0, -dz * f));
        if (other.isPushable()) other.setDeltaMovement(other.deltaMovement.add(dx * f, 0, dz * f));
    }

    /**
     * Only sets a flag; the game also removes the entity from its level.
     */
    public void discard() { removed = true; }
    public boolean isRemoved() { return removed; }

    public boolean isPushable() { return false; }
    public boolean isPushedByFluid() { return true; }
    public boolean canBeCollidedWith(Entity other) { return false; }
    public boolean isPickable() { return false; }
    public boolean fireImmune() { return false; }
    public boolean isInvulnerable() { return invulnerable; }
    /**
     * The source is ignored, so fire immunity and creative or bypassing sources change nothing,
     * unlike the game.
     */
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) { return isRemoved() || isInvulnerable(); }
    public boolean dampensVibrations() { return false; }
    public boolean isSpectator() { return false; }

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    public InteractionResult interact(Player player, InteractionHand hand, Vec3 hitPos) { return InteractionResult.PASS; }

    /** Writes the base data, then the entity's own data. */
    public void saveWithoutId(ValueOutput output) {
        // These keys differ from the game's format, which saves Pos, Motion and Rotation as lists
        // and UUID as an int array.
        output.putString("UUID", uuid.toString());
        output.putDouble("X", getX());
        output.putDouble("Y", getY());
        output.putDouble("Z", getZ());
        output.putDouble("MotionX", deltaMovement.x);
        output.putDouble("MotionY", deltaMovement.y);
        output.putDouble("MotionZ", deltaMovement.z);
        output.putFloat("Yaw", yRot);
        output.putFloat("Pitch", xRot);
        output.putBoolean("OnGround", onGround);
        output.putBoolean("NoGravity", isNoGravity());
        output.putBoolean("Invulnerable", invulnerable);
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        uuid = UUID.fromString(input.getStringOr("UUID", uuid.toString()));
        setPos(input.getDoubleOr("X", 0), input.getDoubleOr("Y", 0), input.getDoubleOr("Z", 0));
        deltaMovement = new Vec3(input.getDoubleOr("MotionX", 0), input.getDoubleOr("MotionY", 0), input.getDoubleOr("MotionZ", 0));
        yRot = yRotO = input.getFloatOr("Yaw", 0);
        xRot = xRotO = input.getFloatOr("Pitch", 0);
        onGround = input.getBooleanOr("OnGround", false);
        setNoGravity(input.getBooleanOr("NoGravity", false));
        invulnerable = input.getBooleanOr("Invulnerable", false);
        readAdditionalSaveData(input);
    }
}
