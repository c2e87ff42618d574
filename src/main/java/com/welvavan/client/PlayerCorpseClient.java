/*
 * Client-side setup that attaches two mod-bus listeners: one binds the corpse entity type to
 * CorpseEntityRenderer, and the other binds the corpse menu type to CorpseScreen, so opening that
 * menu shows this screen. Both read the mod's holders inside the events, after registration has
 * filled them.
 */
package com.welvavan.client;

import com.welvavan.PlayerCorpseMod;
import com.welvavan.client.gui.CorpseScreen;
import com.welvavan.client.renderer.CorpseEntityRenderer;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public class PlayerCorpseClient {

    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(PlayerCorpseClient::registerRenderers);
        modEventBus.addListener(PlayerCorpseClient::registerScreens);
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(PlayerCorpseMod.CORPSE_ENTITY_HOLDER.get(), CorpseEntityRenderer::new);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(PlayerCorpseMod.CORPSE_MENU_HOLDER.get(),
                (menu, playerInventory, title) ->
                        new CorpseScreen(menu, playerInventory, title));
    }
}
