// Stand-in for Minecraft Level: holds live entities, ticks them and drops removed ones; knows its
// dimension, minimum height, flat ground, game rules and side.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;

public class Level {
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("overworld"));
    /** The height of the flat ground every level has; below it there is only air down to the void. */
    public static final double GROUND_Y = 64;

    private final ResourceKey<Level> dimension;
    private final int minY;
    private final boolean clientSide;
    private final GameRules gameRules = new GameRules();
    private final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();
    private final List<Entity> entities = new ArrayList<>();

    public Level(ResourceKey<Level> dimension, int minY, boolean clientSide) {
        this.dimension = dimension;
        this.minY = minY;
        this.clientSide = clientSide;
    }

    public boolean isClientSide() { return clientSide; }
    public int getMinY() { return minY; }
    public ResourceKey<Level> dimension() { return dimension; }
    public GameRules getGameRules() { return gameRules; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return damageSources; }

    public boolean addFreshEntity(Entity entity) {
        if (entity.level() != this || entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    public List<Entity> getAllEntities() { return List.copyOf(entities); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved() && type.isInstance(entity) && entity.getBoundingBox().intersects(box)) found.add(type.cast(entity));
        }
        return found;
    }

    /** Ticks every live entity, then forgets the removed ones. */
    public void tick() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }
}
