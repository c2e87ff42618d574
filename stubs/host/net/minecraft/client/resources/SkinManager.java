// Stand-in for Minecraft SkinManager: skins the host has "downloaded" per profile id; a lookup gives
// that skin once present (and signed, when asked), otherwise the UUID's default skin.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.PlayerSkin;

public class SkinManager {
    private final Map<UUID, PlayerSkin> loaded = new ConcurrentHashMap<>();

    /** Host side: the skin the skin server would give for this profile id. */
    public void register(UUID profileId, PlayerSkin skin) { loaded.put(profileId, skin); }

    public Supplier<PlayerSkin> createLookup(GameProfile profile, boolean requireSecure) {
        UUID id = profile.id();
        return () -> {
            PlayerSkin skin = loaded.get(id);
            return skin != null && (skin.secure() || !requireSecure) ? skin : DefaultPlayerSkin.get(id);
        };
    }
}
