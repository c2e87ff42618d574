// Stand-in for Minecraft PlayerInfo: a player-list entry whose skin comes from the skin manager.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo {
    private final GameProfile profile;
    private Supplier<PlayerSkin> skinLookup;

    public PlayerInfo(GameProfile profile) { this.profile = profile; }

    public GameProfile getProfile() { return profile; }

    public PlayerSkin getSkin() {
        if (skinLookup == null) skinLookup = Minecraft.getInstance().getSkinManager().createLookup(profile, true);
        return skinLookup.get();
    }
}
