/*
 * What CorpseEntityRenderer copies out of a corpse each frame. Equipment, camera distance and the
 * name tag live in the humanoid base state; the fields here are the corpse's own, read by the
 * corpse and armor models (pose, skeleton, overlay visibility) and the stuck weapon layer.
 */
package com.welvavan.client.renderer;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;

public class CorpseRenderState extends HumanoidRenderState {
    public boolean isSkeleton;
    public int poseId;
    public ItemStack stuckWeapon = ItemStack.EMPTY;
    /** Filled by the item model resolver when the weapon is drawn, cleared otherwise. */
    public final ItemStackRenderState stuckWeaponRenderState = new ItemStackRenderState();
    public String corpseOwnerName;
    public int id;
    public int seed;
    /** Null for skeletons, which ignore the skin. */
    public PlayerSkin skin;
    public boolean showHat;
    public boolean showJacket;
    public boolean showLeftPants;
    public boolean showRightPants;
    public boolean showLeftSleeve;
    public boolean showRightSleeve;
}
