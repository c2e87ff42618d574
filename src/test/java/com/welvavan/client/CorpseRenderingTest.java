/*
 * Drives the registered corpse renderer as a frame would. A camera is placed at an offset from the
 * corpse, extractRenderState fills a CorpseRenderState, and submit writes into a collector whose
 * submissions are grouped by kind. Helpers build corpses with or without an owner and skins under
 * test-only ids, and read an arm cube's width to tell which model was drawn. The tests cover the
 * owner's skin and armour layers, the choice of skin and model, the three poses, the stuck
 * weapon's conditions and placement, and the name tag and armour settings.
 */
package com.welvavan.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.welvavan.GameHarness;
import com.welvavan.PlayerCorpseMod;
import com.welvavan.client.model.CorpseEntityModel;
import com.welvavan.client.renderer.CorpseEntityRenderer;
import com.welvavan.client.renderer.CorpseRenderState;
import com.welvavan.config.ModConfig;
import com.welvavan.entity.CorpseEntity;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart.PartPose;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector.Kind;
import net.minecraft.client.renderer.SubmitNodeCollector.Submission;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

/** Job 15: the renderer registered for the corpse type, extractRenderState then submit. */
class CorpseRenderingTest {
    /**
     * Three blocks along x, inside every distance limit the tests below rely on.
     */
    static final Vec3 NEAR = new Vec3(3, 0, 0);
    /**
     * Field initialisers run once per test instance, so each test gets a new server and reset
     * settings.
     */
    final MinecraftServer server = GameHarness.startServer();
    final Minecraft mc = Minecraft.getInstance();

    static SubmitNodeCollector render(CorpseEntity corpse, Vec3 cameraOffset) {
        CameraRenderState camera = new CameraRenderState();
        camera.pos = corpse.position().add(cameraOffset);
        // Builds a new renderer on each call through the factory the mod registered, with this
        // camera in its context.
        var renderer = (CorpseEntityRenderer) EntityRenderersEvent.RegisterRenderers.createRenderer(PlayerCorpseMod.CORPSE_ENTITY_TYPE, new EntityRendererProvider.Context(camera));
        CorpseRenderState state = renderer.createRenderState();
        renderer.extractRenderState(corpse, state, 0f);
        SubmitNodeCollector c = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), c, camera);
        return c;
    }

    static List<Submission> render(CorpseEntity corpse, Vec3 cameraOffset, Kind kind) { return render(corpse, cameraOffset).submissions(kind); }

    /**
     * The first MODEL submission is the corpse body, and any armour layers follow it.
     */
    static Submission body(CorpseEntity corpse) { return render(corpse, NEAR, Kind.MODEL).get(0); }

    /**
     * The width of the arm cube tells the models apart: 4 for wide, 3 for slim and 2 for the
     * skeleton, as the asserts below expect.
     */
    static float armWidth(Submission model) { return ((CorpseEntityModel) model.subject()).rightArm.cubes.get(0).width(); }

    /**
     * A skin with id test:entity/name is expected to be drawn from test:textures/entity/name.png,
     * the path that texture() builds.
     */
    static PlayerSkin skin(String name, PlayerModelType type) { return new PlayerSkin(new PlayerSkin.Texture(Identifier.parse("test:entity/" + name)), type, true); }

    static Identifier texture(String name) { return Identifier.parse("test:textures/entity/" + name + ".png"); }

    /**
     * A null owner leaves the corpse without an owner, and such a corpse is drawn with the overall
     * default skin.
     */
    CorpseEntity corpse(UUID owner) {
        CorpseEntity corpse = PlayerCorpseMod.CORPSE_ENTITY_TYPE.create(server.overworld());
        if (owner != null) corpse.setOwner(new GameProfile(owner, "Owner"));
        return corpse;
    }

    @Test
    void deadPlayersCorpseIsDrawnWithSkinArmourWeaponAndNameTag() {
        // The killer holds an iron sword, and the ITEM submission below expects that sword on the
        // corpse.
        ServerPlayer steve = GameHarness.join(server, "RenderedSteve", 0), killer = GameHarness.join(server, "RenderKiller", 0);
        steve.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        steve.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.IRON_LEGGINGS));
        killer.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        // The skin is registered and the player listed before death, so the corpse created at
        // death can be matched to both.
        mc.getSkinManager().register(steve.getUUID(), skin("steve", PlayerModelType.WIDE));
        mc.getConnection().addPlayerInfo(new PlayerInfo(steve.getGameProfile()));
        steve.hurtServer(steve.level(), steve.level().damageSources().playerAttack(killer), Float.MAX_VALUE);
        CorpseEntity corpse = steve.level().getEntitiesOfClass(CorpseEntity.class, steve.getBoundingBox().inflate(5)).get(0);

        SubmitNodeCollector c = render(corpse, NEAR);
        List<Submission> models = c.submissions(Kind.MODEL);
        assertEquals(texture("steve"), models.get(0).asset());
        assertEquals(4, armWidth(models.get(0)));
        // Armour layers follow the body in a fixed order, leggings first and helmet second, each
        // using its iron equipment texture.
        assertEquals(List.of("minecraft:textures/entity/equipment/humanoid_leggings/iron.png", "minecraft:textures/entity/equipment/humanoid/iron.png"),
                models.stream().skip(1).map(s -> s.asset().toString()).toList());
        // Equal part poses show that the armour models copy the corpse model's posed parts.
        assertEquals(models.get(0).parts().get("right_leg"), models.get(1).parts().get("right_leg"), "leggings follow the corpse pose");
        assertEquals(models.get(0).parts().get("head"), models.get(2).parts().get("head"), "helmet follows the corpse pose");
        assertEquals(Identifier.parse("minecraft:item/iron_sword"), c.submissions(Kind.ITEM).get(0).asset());
        assertEquals(1, c.submissions(Kind.NAME_TAG).size());
    }

    @Test
    void skinComesFromPlayerListOrLookupOrDefaultsAndPicksTheModel() {
        UUID listed = UUID.randomUUID(), looked = UUID.randomUUID(), unknown = new UUID(0, 1) /* default skin != no-owner skin */, bare = UUID.randomUUID();
        mc.getSkinManager().register(listed, skin("listed", PlayerModelType.SLIM));
        mc.getConnection().addPlayerInfo(new PlayerInfo(new GameProfile(listed, "Listed")));
        mc.getSkinManager().register(looked, skin("looked", PlayerModelType.WIDE));
        // bare gets a skin whose texture is null.
        mc.getSkinManager().register(bare, new PlayerSkin(null, PlayerModelType.WIDE, true));

        // The order of sources: the player list first, then the skin manager, then the default
        // skin for the UUID, then the overall default. A skin with no texture falls back to the
        // mod's own corpse texture.
        Submission s = body(corpse(listed));
        assertEquals(texture("listed"), s.asset());
        assertEquals(3, armWidth(s), "slim skin, slim model");
        s = body(corpse(looked));
        assertEquals(texture("looked"), s.asset());
        assertEquals(4, armWidth(s));
        assertEquals(DefaultPlayerSkin.get(unknown).body().texturePath(), body(corpse(unknown)).asset());
        assertEquals(DefaultPlayerSkin.getDefaultSkin().body().texturePath(), body(corpse(null)).asset());
        assertEquals(Identifier.parse("playercorpse:textures/entity/corpse-1.png"), body(corpse(bare)).asset());

        // The skeleton flag overrides the owner's skin and model. The asserts expect the skeleton
        // texture, 2-wide arms, no jacket part and the pose-0 body.
        CorpseEntity skeleton = corpse(listed);
        skeleton.setSkeleton(true);
        s = body(skeleton);
        assertEquals(Identifier.parse("minecraft:textures/entity/skeleton/skeleton.png"), s.asset());
        assertEquals(2, armWidth(s));
        assertNull(((CorpseEntityModel) s.subject()).jacket);
        assertEquals(new PartPose(0, 0, 4, -0.3927f, 0, 0), s.parts().get("body"), "skeleton posed");
    }

    @Test
    void poseIdPicksOneOfThreePoses() {
        // Each array holds the expected poses for ids 0, 1 and 2. Rotations are in radians, so
        // -0.3927 is about -22.5 degrees.
        PartPose[] body = {new PartPose(0, 0, 4, -0.3927f, 0, 0), new PartPose(0.5234f, 10.9551f, 11.9430f, -1.4834f, 0.0435f, 0.0038f),
                new PartPose(0, 10.4766f, 11.9886f, -1.5272f, -0.0f, 0)};
        PartPose[] leftLeg = {new PartPose(1.9f, 12, 0, -1.6057f, -0.3145f, 0), new PartPose(1.9f, 12, -1, -1.6046f, -0.1833f, -0.0046f),
                new PartPose(1.9f, 11, 0, -1.6041f, -0.0961f, -0.0076f)};
        PartPose[] rightArm = {new PartPose(-5, 2, 4, 0.2880f, 0, 0), new PartPose(-4.5590f, 11.1103f, 10.1697f, -1.4519f, 0.3035f, 0.0345f),
                new PartPose(-5, 10.5638f, 9.9905f, 1.4117f, -0.7536f, 0.0434f)};
        CorpseEntity corpse = corpse(UUID.randomUUID());
        // One corpse is rendered again after each setPoseId, so only the id changes between
        // rounds.
        for (int id = 0; id < 3; id++) {
            corpse.setPoseId(id);
            var parts = body(corpse).parts();
            assertEquals(body[id], parts.get("body"));
            assertEquals(leftLeg[id], parts.get("left_leg"));
            assertEquals(rightArm[id], parts.get("right_arm"));
        }
    }

    @Test
    void stuckWeaponNeedsOptionWeaponAndCameraWithin32AndIsPlacedByEntityIdOnly() {
        CorpseEntity a = corpse(null), b = corpse(null), none = corpse(null);
        a.setStuckWeapon(new ItemStack(Items.IRON_SWORD));
        b.setStuckWeapon(new ItemStack(Items.IRON_SWORD));
        // 31.5 blocks lies inside the 32-block limit named in the test, and 32.5 below lies
        // outside it.
        Vec3 near = new Vec3(31.5, 0, 0);
        Matrix4f placed = render(a, near, Kind.ITEM).get(0).pose();
        // The camera keeps its offset from the corpse, so an unchanged matrix after the move shows
        // placement depends on the id and not on the world position.
        a.setPos(100.5, 70, -40.5);
        assertEquals(placed, render(a, near, Kind.ITEM).get(0).pose(), "same id elsewhere: same placement");
        assertNotEquals(placed, render(b, near, Kind.ITEM).get(0).pose(), "another id: another placement");
        assertEquals(List.of(), render(a, new Vec3(32.5, 0, 0), Kind.ITEM));
        // A corpse with no stuck weapon submits no item.
        assertEquals(List.of(), render(none, near, Kind.ITEM));
        // The setting is changed only in memory. The next test's harness resets it.
        ModConfig.get().renderStuckWeapon = false;
        assertEquals(List.of(), render(a, near, Kind.ITEM));
    }

    @Test
    void nameTagAndArmourFollowTheirSettings() {
        CorpseEntity corpse = corpse(UUID.randomUUID());
        corpse.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        // With a 5-block limit, the tag shows at 4.5 blocks away and is gone at 5.5.
        ModConfig.get().nameTagMaxDistance = 5;
        assertEquals(1, render(corpse, new Vec3(0, 0, 4.5), Kind.NAME_TAG).size());
        assertEquals(List.of(), render(corpse, new Vec3(0, 0, 5.5), Kind.NAME_TAG));
        ModConfig.get().showNameTag = false;
        assertEquals(List.of(), render(corpse, NEAR, Kind.NAME_TAG));
        // Two models means the body plus one helmet layer. With renderEquipment off, only the body
        // remains.
        assertEquals(2, render(corpse, NEAR, Kind.MODEL).size());
        ModConfig.get().renderEquipment = false;
        assertEquals(1, render(corpse, NEAR, Kind.MODEL).size());
    }
}
