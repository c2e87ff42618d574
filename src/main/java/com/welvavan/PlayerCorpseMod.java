/*
 * Sets up the corpse mod at load time: it loads the config, registers a corpse entity type and a
 * corpse menu type through deferred registers, and wires listeners onto the mod bus and the game
 * event bus. When a server player dies, the death listener passes the player, the damage source
 * and the registered entity type to PlayerDeathHandler to spawn a corpse. The resolved entity type
 * is cached in a static field, filled from its holder by whichever listener runs first, because
 * the holder has no value until registration is done. Client-only renderer and screen setup starts
 * only on the client side.
 */
package com.welvavan;

import com.welvavan.client.PlayerCorpseClient;
import com.welvavan.command.CorpseCommand;
import com.welvavan.config.ModConfig;
import com.welvavan.entity.CorpseEntity;
import com.welvavan.event.PlayerDeathHandler;
import com.welvavan.gui.CorpseMenu;
import com.welvavan.gui.ModMenuTypes;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("playercorpse")
public class PlayerCorpseMod {

    public static final String MOD_ID = "playercorpse";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * The key's path matches the "corpse" name registered below, so the built type carries the
     * same id it is registered under.
     */
    public static final ResourceKey<EntityType<?>> CORPSE_KEY = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(MOD_ID, "corpse"));

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, MOD_ID);
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(Registries.MENU, MOD_ID);

    /**
     * Hitbox 0.6 blocks wide and 0.9 tall; clients track it within 10 chunks and receive position
     * updates every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CorpseEntity>> CORPSE_ENTITY_HOLDER =
            ENTITY_TYPES.register("corpse", () ->
                    EntityType.Builder.<CorpseEntity>of(CorpseEntity::new, MobCategory.MISC)
                            .sized(0.6f, 0.9f)
                            .clientTrackingRange(10)
                            .updateInterval(3)
                            .build(CORPSE_KEY));

    public static final DeferredHolder<MenuType<?>, MenuType<CorpseMenu>> CORPSE_MENU_HOLDER =
            MENU_TYPES.register("corpse_menu", () -> new MenuType<>(CorpseMenu::new, FeatureFlagSet.of()));

    /**
     * Stays null until one of the listeners below copies the registered type out of the holder, so
     * read it only after registration has run.
     */
    public static EntityType<CorpseEntity> CORPSE_ENTITY_TYPE;

    public PlayerCorpseMod(IEventBus modEventBus) {
        LOGGER.info("[PlayerCorpse] NeoForge 26.1-26.3 baslatiliyor...");

        ModConfig.load();

        // Deferred registers must be attached to the mod bus here in the constructor, or their
        // entries never register and the holders never resolve.
        ENTITY_TYPES.register(modEventBus);
        MENU_TYPES.register(modEventBus);

        // Attribute creation is a mod-bus event, while deaths and command registration are
        // game-bus events, hence the two buses.
        modEventBus.addListener(this::registerEntityAttributes);
        NeoForge.EVENT_BUS.addListener(this::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);

        // Client classes are touched only on the client, so a dedicated server never loads
        // renderer or screen code.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            PlayerCorpseClient.init(modEventBus);
        }

        LOGGER.info("[PlayerCorpse] NeoForge 26.1-26.3 basariyla yuklendi!");
    }

    /**
     * Runs once registries are filled, so both holders resolve here. It also publishes the menu
     * type to ModMenuTypes for code that reads that static field, and gives the corpse type its
     * attribute set from CorpseEntity.createAttributes.
     */
    private void registerEntityAttributes(EntityAttributeCreationEvent event) {
        CORPSE_ENTITY_TYPE = CORPSE_ENTITY_HOLDER.get();
        ModMenuTypes.CORPSE_MENU = CORPSE_MENU_HOLDER.get();
        event.put(CORPSE_ENTITY_TYPE, CorpseEntity.createAttributes().build());
    }

    private void onLivingDeath(LivingDeathEvent event) {
        // Only server-side players get a corpse; deaths of other living entities are ignored.
        if (event.getEntity() instanceof ServerPlayer player) {
            if (CORPSE_ENTITY_TYPE == null) CORPSE_ENTITY_TYPE = CORPSE_ENTITY_HOLDER.get();
            PlayerDeathHandler.spawnCorpse(player, event.getSource(), CORPSE_ENTITY_TYPE);
        }
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        // Resolves the cached type if no earlier listener has, so command code that reads the
        // static field finds a value.
        if (CORPSE_ENTITY_TYPE == null) CORPSE_ENTITY_TYPE = CORPSE_ENTITY_HOLDER.get();
        CorpseCommand.register(event.getDispatcher());
    }
}
