/*
 * Draws corpse entities with either a player skin or a skeleton look. Each frame,
 * extractRenderState copies entity data, config choices and the resolved skin into a
 * CorpseRenderState. getTextureLocation and submit then read only that state. submit picks one of
 * three prebuilt models before handing off to the base renderer, whose armor and stuck-weapon
 * layers draw on top from the same state. Skins come from the connection's player list first, and
 * otherwise from a lookup cached per owner UUID.
 */
package com.welvavan.client.renderer;

import com.welvavan.client.model.CorpseArmorModel;
import com.welvavan.client.model.CorpseEntityModel;
import com.welvavan.config.ModConfig;
import com.welvavan.entity.CorpseEntity;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class CorpseEntityRenderer extends LivingEntityRenderer<CorpseEntity, CorpseRenderState, CorpseEntityModel> {

    private static final Identifier DEFAULT_CORPSE_TEXTURE =
            Identifier.fromNamespaceAndPath("playercorpse", "textures/entity/corpse-1.png");
    private static final Identifier SKELETON_TEXTURE =
            Identifier.fromNamespaceAndPath("minecraft", "textures/entity/skeleton/skeleton.png");

    /**
     * Three baked models share one renderer; submit repoints the model field inherited from the
     * base class among them on every call.
     */
    private final CorpseEntityModel wideModel;
    private final CorpseEntityModel slimModel;
    private final CorpseEntityModel skeletonModel;
    private final ItemModelResolver itemModelResolver;
    /**
     * Uses a concurrent map so that computeIfAbsent builds at most one skin lookup per owner UUID.
     */
    private final Map<UUID, Supplier<PlayerSkin>> skinLookups = new ConcurrentHashMap<>();

    public CorpseEntityRenderer(EntityRendererProvider.Context context) {
        super(context,
            new CorpseEntityModel(context.bakeLayer(ModelLayers.PLAYER), false),
            0.4F);

        // The wide model was passed to super and is reachable only through this.model, so it is
        // saved here to let submit switch back to it after using another model.
        this.wideModel = this.model;
        this.slimModel = new CorpseEntityModel(context.bakeLayer(ModelLayers.PLAYER_SLIM), true);
        this.skeletonModel = new CorpseEntityModel(context.bakeLayer(ModelLayers.SKELETON));
        this.itemModelResolver = context.getItemModelResolver();

        // Armor is baked from the player armor layers into CorpseArmorModel; layers run in the
        // order they are added, so armor is submitted before the stuck weapon.
        HumanoidArmorLayer<CorpseRenderState, CorpseEntityModel, CorpseArmorModel> armorLayer =
                new HumanoidArmorLayer<>(this,
                        ArmorModelSet.bake(ModelLayers.PLAYER_ARMOR, context.getModelSet(), CorpseArmorModel::new),
                        context.getEquipmentRenderer());

        this.addLayer(armorLayer);
        this.addLayer(new CorpseStuckWeaponLayer(this));
    }

    @Override
    public CorpseRenderState createRenderState() {
        return new CorpseRenderState();
    }

    @Override
    public void extractRenderState(CorpseEntity entity, CorpseRenderState state, float partialTick) {
        // This call must come first: it fills shared fields such as distanceToCameraSq, which the
        // name tag check below reads.
        super.extractRenderState(entity, state, partialTick);

        ModConfig cfg = ModConfig.get();
        state.isSkeleton = entity.isSkeleton();
        state.poseId = entity.getPoseId();
        state.stuckWeapon = entity.getStuckWeapon();
        state.corpseOwnerName = entity.getOwnerName();
        state.id = entity.getId();
        // Multiplication binds tighter than XOR, so this is the XOR of id times 49297, the block
        // position hash times 31, and poseId times 7919; any int overflow simply wraps.
        state.seed = entity.getId() * 49_297 ^ entity.blockPosition().hashCode() * 31 ^ entity.getPoseId() * 7_919;

        // Skeletons skip the skin search, since both their texture and their model ignore the
        // skin.
        state.skin = state.isSkeleton ? null : getPlayerSkin(entity);
        state.showHat = true;
        state.showJacket = true;
        state.showLeftPants = true;
        state.showRightPants = true;
        state.showLeftSleeve = true;
        state.showRightSleeve = true;

        // Both branches assign all four slots, so turning the option off blanks the armor even on
        // a state that held stacks from an earlier extraction.
        if (cfg.renderEquipment) {
            state.headEquipment = entity.getItemBySlot(EquipmentSlot.HEAD);
            state.chestEquipment = entity.getItemBySlot(EquipmentSlot.CHEST);
            state.legsEquipment = entity.getItemBySlot(EquipmentSlot.LEGS);
            state.feetEquipment = entity.getItemBySlot(EquipmentSlot.FEET);
        } else {
            state.headEquipment = ItemStack.EMPTY;
            state.chestEquipment = ItemStack.EMPTY;
            state.legsEquipment = ItemStack.EMPTY;
            state.feetEquipment = ItemStack.EMPTY;
        }

        // The item state is filled only when drawing is enabled and a weapon exists; clearing it
        // otherwise is what makes the layer's isEmpty check skip it.
        if (cfg.renderStuckWeapon && !state.stuckWeapon.isEmpty()) {
            itemModelResolver.updateForLiving(state.stuckWeaponRenderState, state.stuckWeapon, ItemDisplayContext.FIXED, entity);
        } else {
            state.stuckWeaponRenderState.clear();
        }

        // A negative setting clamps to 0, so the tag shows only at zero distance; squaring lets it
        // compare against the squared camera distance, so a setting of 16 gives a limit of 256.
        double maxDist = Math.max(0.0D, cfg.nameTagMaxDistance);
        if (cfg.showNameTag && state.distanceToCameraSq <= maxDist * maxDist) {
            state.nameTag = entity.getCachedNameTag();
        } else {
            state.nameTag = null;
        }
    }

    /**
     * Tries three sources in order: no owner gives the generic default skin, and a player listed
     * on the current connection gives that entry's skin. Anyone else goes through the cached
     * lookup.
     */
    public PlayerSkin getPlayerSkin(CorpseEntity entity) {
        Optional<UUID> uuidOpt = entity.getOwnerUuid();
        if (uuidOpt.isEmpty()) return DefaultPlayerSkin.getDefaultSkin();

        UUID uuid = uuidOpt.get();

        if (Minecraft.getInstance().getConnection() != null) {
            PlayerInfo info = Minecraft.getInstance().getConnection().getPlayerInfo(uuid);
            if (info != null && info.getSkin() != null) {
                return info.getSkin();
            }
        }

        // The lambda runs once per UUID; if creating the lookup throws, the fallback supplier is
        // stored instead, so that owner keeps the UUID-based default skin for the renderer's
        // lifetime.
        Supplier<PlayerSkin> lookup = skinLookups.computeIfAbsent(uuid, id -> {
            GameProfile profile = new GameProfile(id, entity.getOwnerName());
            try {
                return Minecraft.getInstance().getSkinManager().createLookup(profile, true);
            } catch (Exception error) {
                return () -> DefaultPlayerSkin.get(id);
            }
        });

        PlayerSkin skin = lookup.get();
        // The supplier may return null; the default skin derived from the UUID is used then.
        return skin != null ? skin : DefaultPlayerSkin.get(uuid);
    }

    @Override
    public Identifier getTextureLocation(CorpseRenderState state) {
        // The skeleton check comes first because a skeleton state has a null skin; a player skin
        // with no body texture falls back to the mod's own corpse texture.
        if (state.isSkeleton) return SKELETON_TEXTURE;
        if (state.skin != null && state.skin.body() != null) {
            return state.skin.body().texturePath();
        }
        return DEFAULT_CORPSE_TEXTURE;
    }

    @Override
    public Vec3 getRenderOffset(CorpseRenderState state) {
        // A constant downward shift of 0.75 blocks, applied to every corpse regardless of pose.
        return new Vec3(0.0D, -0.75D, 0.0D);
    }

    @Override
    public void submit(CorpseRenderState state, PoseStack poseStack,
                       SubmitNodeCollector collector, CameraRenderState cameraState) {

        // This must be set before super.submit, which draws this.model and whose layers read the
        // parent model, so every pass sees the same choice; a null skin counts as wide.
        if (state.isSkeleton) {
            this.model = skeletonModel;
        } else {
            boolean isSlim = state.skin != null && state.skin.model() == PlayerModelType.SLIM;
            this.model = isSlim ? slimModel : wideModel;
        }
        super.submit(state, poseStack, collector, cameraState);
    }
}
