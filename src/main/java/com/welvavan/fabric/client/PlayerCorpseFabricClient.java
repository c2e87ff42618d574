/*
 * Sets up the client side of the corpse feature when Fabric starts the client: it registers a
 * renderer factory for the corpse entity type, pairs the corpse menu type with the CorpseScreen
 * constructor, then logs that loading finished.
 */
package com.welvavan.fabric.client;

import com.welvavan.PlayerCorpseMod;
import com.welvavan.client.gui.CorpseScreen;
import com.welvavan.client.renderer.CorpseEntityRenderer;
import com.welvavan.gui.ModMenuTypes;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_3929;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric client-side entry point.
 */
public class PlayerCorpseFabricClient implements ClientModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("playercorpse-client");

    @Override
    public void onInitializeClient() {
    // The constructor reference is a factory, so renderer instances are built later by Fabric
    // rather than here.
    EntityRendererRegistry.register(PlayerCorpseMod.CORPSE_ENTITY_TYPE, CorpseEntityRenderer::new);
        class_3929.method_17542(ModMenuTypes.CORPSE_MENU, CorpseScreen::new);
        LOGGER.info("[PlayerCorpse] Fabric istemci basariyla yuklendi!");
    }
}
