/*
 * Registers, on the client only, the renderer for corpse entities and the screen opened for the
 * corpse menu, both keyed by the holders from the common entry point. init must get the mod event
 * bus during mod construction so both listeners exist before these events fire.
 */
package com.welvavan.neoforge.client;

import com.welvavan.client.gui.CorpseScreen;
import com.welvavan.client.renderer.CorpseEntityRenderer;
import com.welvavan.neoforge.PlayerCorpseNeoForge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Istemci tarafi kayitlar: ceset renderer'i ve RegisterMenuScreensEvent uzerinden ekran kaydi.
 */
public class PlayerCorpseNeoForgeClient {

    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(PlayerCorpseNeoForgeClient::registerRenderers);
        modEventBus.addListener(PlayerCorpseNeoForgeClient::registerScreens);
    }

    /**
     * The holders are already bound when this event fires, so get() returns the registered entity
     * type.
     */
    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(
                PlayerCorpseNeoForge.CORPSE_ENTITY_HOLDER.get(),
                CorpseEntityRenderer::new);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        // Each time the corpse menu opens on the client, the factory wraps it in a CorpseScreen
        // with the given inventory and title.
        event.register(
                PlayerCorpseNeoForge.CORPSE_MENU_HOLDER.get(),
                (menu, inv, title) -> new CorpseScreen(menu, inv, title));
    }
}
