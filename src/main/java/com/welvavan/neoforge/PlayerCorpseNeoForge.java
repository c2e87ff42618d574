/*
 * Registers the corpse entity type and corpse menu type under the "playercorpse" namespace through
 * deferred registers tied to the mod event bus, and adds game-bus listeners for deaths and command
 * registration. When the attribute event fires, it copies the resolved holders into static fields
 * that other classes read. The death and command handlers fill the entity field themselves if it
 * is still null. Each server player death hands the player and damage source to the death handler
 * so it can spawn a corpse.
 */
package com.welvavan.neoforge;

import com.welvavan.PlayerCorpseMod;
import com.welvavan.command.CorpseCommand;
import com.welvavan.config.ModConfig;
import com.welvavan.entity.CorpseEntity;
import com.welvavan.event.PlayerDeathHandler;
import com.welvavan.gui.CorpseMenu;
import com.welvavan.gui.ModMenuTypes;
import com.welvavan.neoforge.client.PlayerCorpseNeoForgeClient;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * PlayerCorpse — NeoForge giris noktasi: entity/menu kayitlari ve olay dinleyicileri.
 */
public class PlayerCorpseNeoForge {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "playercorpse");

    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "playercorpse");

    /**
     * The hitbox is 0.6 wide by 0.9 tall. Clients track the corpse within 10 chunks and get
     * updates every 3 ticks. The holder has no value until the entity registry is populated.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CorpseEntity>> CORPSE_ENTITY_HOLDER =
            ENTITY_TYPES.register("corpse", () ->
                    EntityType.Builder.of(CorpseEntity::new, MobCategory.MISC)
                            .sized(0.6f, 0.9f)
                            .clientTrackingRange(10)
                            .updateInterval(3)
                            .build(PlayerCorpseMod.CORPSE_KEY));

    /**
     * The empty feature flag set keeps this menu type enabled whatever features are toggled. The
     * factory builds the menu from only a window id and the player inventory.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CorpseMenu>> CORPSE_MENU_HOLDER =
            MENU_TYPES.register("corpse_menu",
                    () -> new MenuType<>((id, inv) -> new CorpseMenu(id, inv), FeatureFlagSet.of()));

    public PlayerCorpseNeoForge(IEventBus modEventBus) {
        PlayerCorpseMod.LOGGER.info("[PlayerCorpse] NeoForge baslatiliyor...");

        // The config is loaded before any listener is registered, so the handlers already see its
        // values.
        ModConfig.load();

        // Both deferred registers must be attached during construction. Otherwise their entries
        // are never registered and the holders stay unbound.
        ENTITY_TYPES.register(modEventBus);
        MENU_TYPES.register(modEventBus);

        modEventBus.addListener(this::registerEntityAttributes);
        // Deaths and commands arrive on the game bus, while attribute creation arrives on the mod
        // bus.
        NeoForge.EVENT_BUS.addListener(this::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);

        // The renderer and screen classes are client-only, so they are wired up only on the client
        // distribution.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            PlayerCorpseNeoForgeClient.init(modEventBus);
        }

        PlayerCorpseMod.LOGGER.info("[PlayerCorpse] NeoForge basariyla yuklendi!");
    }

    /**
     * This event runs after the registries are filled, so the holders can be resolved here. Every
     * living entity type needs its attributes supplied at this point.
     */
    private void registerEntityAttributes(EntityAttributeCreationEvent event) {
        PlayerCorpseMod.CORPSE_ENTITY_TYPE = CORPSE_ENTITY_HOLDER.get();
        ModMenuTypes.CORPSE_MENU = CORPSE_MENU_HOLDER.get();
        event.put(PlayerCorpseMod.CORPSE_ENTITY_TYPE, CorpseEntity.createAttributes().build());
    }

    private void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // This fallback covers a death handled before the attribute event has set the shared
            // field.
            if (PlayerCorpseMod.CORPSE_ENTITY_TYPE == null) {
                PlayerCorpseMod.CORPSE_ENTITY_TYPE = CORPSE_ENTITY_HOLDER.get();
            }
            PlayerDeathHandler.spawnCorpse(player, event.getSource(),
                    PlayerCorpseMod.CORPSE_ENTITY_TYPE);
        }
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        // The shared entity field is set before the command tree is built, so it is not null by
        // then.
        if (PlayerCorpseMod.CORPSE_ENTITY_TYPE == null) {
            PlayerCorpseMod.CORPSE_ENTITY_TYPE = CORPSE_ENTITY_HOLDER.get();
        }
        CorpseCommand.register(event.getDispatcher());
    }
}
