// Stand-in for NeoForge EntityRenderersEvent: RegisterRenderers is posted on the mod bus; the
// providers it receives are kept so the host can make the renderer for an entity type.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {

    public static class RegisterRenderers extends EntityRenderersEvent {
        private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new ConcurrentHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            PROVIDERS.put(type, provider);
        }

        /** Host side: a new renderer for the type, from the provider registered for it. */
        @SuppressWarnings("unchecked")
        public static <T extends Entity> EntityRenderer<T, ?> createRenderer(EntityType<T> type, EntityRendererProvider.Context context) {
            EntityRendererProvider<T> provider = (EntityRendererProvider<T>) PROVIDERS.get(type);
            if (provider == null) throw new IllegalStateException("No renderer registered for " + type.key());
            return provider.create(context);
        }
    }
}
