// Stand-in for Minecraft DefaultPlayerSkin: the built-in skins, one picked from a player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};
    private static final PlayerSkin[] SKINS = new PlayerSkin[NAMES.length * 2];
    static {
        // Slim and wide skins alternate in this array, whereas Minecraft lists every slim skin
        // before every wide one, so get picks a different skin for the same UUID.
        for (int i = 0; i < NAMES.length; i++) {
            SKINS[2 * i] = create(NAMES[i], PlayerModelType.SLIM);
            SKINS[2 * i + 1] = create(NAMES[i], PlayerModelType.WIDE);
        }
    }
    private static final PlayerSkin DEFAULT = create("steve", PlayerModelType.WIDE);

    private DefaultPlayerSkin() {}

    private static PlayerSkin create(String name, PlayerModelType model) {
        String kind = model == PlayerModelType.SLIM ? "slim" : "wide";
        return new PlayerSkin(new PlayerSkin.Texture(Identifier.withDefaultNamespace("entity/player/" + kind + "/" + name)), model, true);
    }

    public static PlayerSkin getDefaultSkin() { return DEFAULT; }

    public static PlayerSkin get(UUID id) { return SKINS[Math.floorMod(id.hashCode(), SKINS.length)]; }
}
