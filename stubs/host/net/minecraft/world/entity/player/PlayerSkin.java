// Stand-in for Minecraft PlayerSkin: a skin's body texture, its model type and whether it was signed.
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Texture body, PlayerModelType model, boolean secure) {

    /** A texture asset: id "ns:entity/x" lives at "ns:textures/entity/x.png". */
    public record Texture(Identifier id) {
        public Identifier texturePath() { return Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/" + id.getPath() + ".png"); }
    }
}
