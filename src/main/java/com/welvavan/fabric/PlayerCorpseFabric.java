/*
 * Runs once when Fabric loads the mod and fills shared static state in a fixed order: config
 * first, then the corpse entity type stored in PlayerCorpseMod.CORPSE_ENTITY_TYPE, its default
 * attributes, and the menu type stored in ModMenuTypes.CORPSE_MENU. Commands are hooked to run
 * whenever the command dispatcher is built, and a death listener spawns a corpse for each dying
 * server player. Attribute registration and the listener both use CORPSE_ENTITY_TYPE, so the
 * assignment has to come before them.
 */
package com.welvavan.fabric;

import com.welvavan.PlayerCorpseMod;
import com.welvavan.command.CorpseCommand;
import com.welvavan.config.ModConfig;
import com.welvavan.entity.CorpseEntity;
import com.welvavan.event.PlayerDeathHandler;
import com.welvavan.gui.CorpseMenu;
import com.welvavan.gui.ModMenuTypes;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_7699;
import net.minecraft.class_7923;

/**
 * Fabric Mod Entry Point
 *
 * Ceset entity'sini, menüsünü, komutları ve ölüm dinleyicisini kaydeder.
 */
public class PlayerCorpseFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        PlayerCorpseMod.LOGGER.info("[PlayerCorpse] Fabric mod yukleniyor...");

        // Config yükle
        ModConfig.load();

        // ── EntityType Kaydı ─────────────────────────────────────────────
        PlayerCorpseMod.CORPSE_ENTITY_TYPE = class_2378.method_10230(
                class_7923.field_41177,
                class_2960.method_60655("playercorpse", "corpse"),
                class_1299.class_1300
                        .<CorpseEntity>method_5903(CorpseEntity::new, class_1311.field_17715)
                        .method_17687(0.6f, 0.9f)
                        .method_27299(10)
                        .method_27300(3)
                        .method_5905(class_2960.method_60655("playercorpse", "corpse").toString()));

        // Attribute Registration
        FabricDefaultAttributeRegistry.register(
                PlayerCorpseMod.CORPSE_ENTITY_TYPE,
                CorpseEntity.createAttributes());

        // MenuType (Container GUI)
        ModMenuTypes.CORPSE_MENU = class_2378.method_10230(
                class_7923.field_41187,
                class_2960.method_60655("playercorpse", "corpse_menu"),
                new class_3917<>(CorpseMenu::new, class_7699.method_45397()));

        // ── Komutlar ─────────────────────────────────────────────────────
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> CorpseCommand.register(dispatcher));

        // ── Player Death Event ───────────────────────────────────────────
        // Fabric: ServerLivingEntityEvents.ALLOW_DEATH (true = öldür, false = iptal)
        //
        // Dinleyici, varsayılan fazdan SONRA çalışan özel bir faza kaydedilir;
        // böylece varsayılan fazdaki dinleyiciler önce çalışır.
        class_2960 lateDeathPhase = class_2960.method_60655("playercorpse", "late_death");
        // Orders the custom phase after the default one; if an earlier listener returns false,
        // Fabric stops there, so no corpse is spawned for a cancelled death.
        ServerLivingEntityEvents.ALLOW_DEATH.addPhaseOrdering(Event.DEFAULT_PHASE, lateDeathPhase);
        ServerLivingEntityEvents.ALLOW_DEATH.register(lateDeathPhase, (entity, source, damageAmount) -> {
            // Only server players get a corpse; other living entities fall through to the
            // unconditional true below.
            if (entity instanceof class_3222 player) {
                // CORPSE_ENTITY_TYPE is read when a death happens, not when the listener is
                // registered, so it sees the value assigned above.
                PlayerDeathHandler.spawnCorpse(player, source, PlayerCorpseMod.CORPSE_ENTITY_TYPE);
            }
            // This listener never vetoes a death itself; spawning the corpse is only a side
            // effect.
            return true;
        });

        // Reached only if every registration above finished without throwing.
        PlayerCorpseMod.LOGGER.info("[PlayerCorpse] Fabric mod basariyla yuklendi!");
    }
}
