/*
 * Kills players on the harness server through hurtServer with Float.MAX_VALUE damage and looks for
 * corpses within 30 blocks of the body. The tests cover which deaths yield a corpse and where it
 * is placed. They also cover which corpse slot each item lands in, the chat message giving the
 * coordinates, the stuck weapon and the pose. Players are spread out along x, so each search
 * should find only the corpse of the player just killed, which the only helper asserts.
 */
package com.welvavan.event;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.welvavan.GameHarness;
import com.welvavan.PlayerCorpseMod;
import com.welvavan.config.ModConfig;
import com.welvavan.entity.CorpseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import org.junit.jupiter.api.Test;

/** Job 2: a player dies on the host, whose LivingDeathEvent reaches PlayerDeathHandler.spawnCorpse. */
class PlayerDeathHandlerTest {
    /**
     * Registered under mymod ids; the second test names only the soulbound one in
     * keepInventoryEffects.
     */
    private static final Holder<MobEffect> WELL_RESTED = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Identifier.parse("mymod:well_rested"), new MobEffect());
    private static final Holder<MobEffect> SOULBOUND = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Identifier.parse("mymod:soulbound"), new MobEffect());

    private static ServerPlayer at(MinecraftServer server, String name, double x, double y) {
        ServerPlayer p = GameHarness.join(server, name, 0);
        // Every player stands at z -3.5, which the chat message floors to -4.
        p.setPos(x, y, -3.5);
        return p;
    }

    private static ServerPlayer holding(ServerPlayer p) {
        // One diamond in storage slot 9 gives the player something to leave in a corpse.
        p.getInventory().setItem(9, new ItemStack(Items.DIAMOND));
        return p;
    }

    /** The host's death; returns the corpses near where the player died. */
    private static List<CorpseEntity> kill(ServerPlayer p, DamageSource source) {
        p.hurtServer(p.level(), source, Float.MAX_VALUE);
        // The search box is the dead player's bounding box grown by 30 in every direction.
        return p.level().getEntitiesOfClass(CorpseEntity.class, p.getBoundingBox().inflate(30));
    }

    private static List<CorpseEntity> kill(ServerPlayer p) { return kill(p, p.level().damageSources().generic()); }

    private static CorpseEntity only(List<CorpseEntity> corpses) {
        assertEquals(1, corpses.size());
        return corpses.get(0);
    }

    private static String str(ItemStack s) { return s.getCount() + " " + s.getItem(); }

    @Test
    void deathMovesEveryItemIntoACorpseAndKeepInventoryTurnsItAway() {
        MinecraftServer server = GameHarness.startServer();
        ServerPlayer p = at(server, "Steve", 10.5, 70);
        p.setYRot(135f);
        Inventory inv = p.getInventory();
        inv.setItem(0, new ItemStack(Items.IRON_SWORD));
        inv.setItem(9, new ItemStack(Items.DIAMOND, 5));
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        p.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.IRON_LEGGINGS));
        p.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_BOOTS));
        p.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        p.containerMenu.setCarried(new ItemStack(Items.BREAD, 3));
        p.inventoryMenu.slots.get(1).set(new ItemStack(Items.COBBLESTONE, 4));
        p.inventoryMenu.slots.get(4).set(new ItemStack(Items.ENDER_PEARL, 2));

        // The corpse keeps armour head first in slots 36 to 39 and the off-hand in 40, so the
        // helmet lands at 36 and the boots at 39.
        CorpseEntity c = only(kill(p));

        // Position and yaw are copied from the player at death, including the 135 degree turn.
        assertEquals(List.of(10.5, 70.0, -3.5, 135f), List.of(c.getX(), c.getY(), c.getZ(), c.getYRot()));
        assertEquals(p.getUUID(), c.getOwnerUuid().orElseThrow());
        assertEquals("Steve", c.getOwnerName());
        // carried stack and grid went through the overflow list into the first free storage slots
        assertEquals(List.of("0=1 minecraft:iron_sword", "9=5 minecraft:diamond", "10=3 minecraft:bread", "11=4 minecraft:cobblestone",
                "12=2 minecraft:ender_pearl", "36=1 minecraft:iron_helmet", "37=1 minecraft:iron_chestplate", "38=1 minecraft:iron_leggings",
                "39=1 minecraft:iron_boots", "40=1 minecraft:shield"),
                IntStream.range(0, 51).filter(i -> !c.getInventory().getItem(i).isEmpty()).mapToObj(i -> i + "=" + str(c.getInventory().getItem(i))).toList());
        assertTrue(c.getAdditionalItems().isEmpty());
        assertTrue(c.getStuckWeapon().isEmpty());
        // The inventory, the carried stack and the crafting grid are all emptied, and nothing is
        // dropped as an ItemEntity.
        assertTrue(inv.isEmpty() && p.containerMenu.getCarried().isEmpty() && p.inventoryMenu.craftSlots.isEmpty());
        assertTrue(server.overworld().getAllEntities().stream().noneMatch(e -> e instanceof ItemEntity));
        // The coordinates are floored: 10.5 becomes 10 and -3.5 becomes -4.
        assertEquals(List.of("Your corpse lies at 10, 70, -4 in minecraft:overworld."), GameHarness.chat(p));

        // A carried stack alone, or crafting-grid items alone, are items enough for a corpse.
        ServerPlayer carrier = at(server, "Carrier", 300, 70), crafter = at(server, "Crafter", 400, 70);
        carrier.containerMenu.setCarried(new ItemStack(Items.BREAD, 3));
        crafter.inventoryMenu.slots.get(2).set(new ItemStack(Items.COBBLESTONE, 4));
        // Each lone stack lands in corpse slot 9, the first storage slot.
        assertEquals("3 minecraft:bread", str(only(kill(carrier)).getInventory().getItem(9)));
        assertEquals("4 minecraft:cobblestone", str(only(kill(crafter)).getInventory().getItem(9)));

        // Under the keepInventory game rule the diamond stays in slot 9, no corpse appears and no
        // coordinates are sent.
        server.overworld().getGameRules().set(GameRules.KEEP_INVENTORY, true, server);
        ServerPlayer kept = holding(at(server, "Alex", 200, 70));
        assertTrue(kill(kept).isEmpty());
        assertEquals("1 minecraft:diamond", str(kept.getInventory().getItem(9)));
        assertTrue(GameHarness.chat(kept).isEmpty());
    }

    @Test
    void noCorpseOnClientForSpectatorWithKeepEffectOrEmptyHandsUnlessAskedNorForOtherDeaths() {
        MinecraftServer server = GameHarness.startServer();
        // For this test the effect list holds only the soulbound effect.
        ModConfig.get().keepInventoryEffects = new ArrayList<>(List.of("mymod:soulbound"));
        ServerPlayer spectator = holding(at(server, "Spec", 0, 70));
        spectator.setGameMode(GameType.SPECTATOR);
        ServerPlayer rested = holding(at(server, "Rested", 100, 70));
        rested.addEffect(new MobEffectInstance(WELL_RESTED));
        ServerPlayer bound = holding(at(server, "Bound", 200, 70));
        bound.addEffect(new MobEffectInstance(SOULBOUND));
        ServerPlayer empty = at(server, "Empty", 300, 70);
        // A ServerLevel that reports itself as client side; a death there must spawn no corpse.
        ServerLevel clientLevel = new ServerLevel(server, Level.OVERWORLD, -64) {
            @Override public boolean isClientSide() { return true; }
        };
        ServerPlayer client = new ServerPlayer(server, clientLevel, new GameProfile(UUID.randomUUID(), "Client"));
        clientLevel.addNewPlayer(holding(client));
        // The spectator, both effect holders, the empty-handed player and the client-side player
        // all die without leaving a corpse.
        for (ServerPlayer p : List.of(spectator, rested, bound, empty, client)) assertTrue(kill(p).isEmpty(), p.getGameProfile().name());

        // spawnEmptyCorpse makes an empty-handed death produce a corpse that reports itself empty.
        ModConfig.get().spawnEmptyCorpse = true;
        assertTrue(only(kill(at(server, "Empty2", 400, 70))).isCorpseEmpty());

        CorpseEntity mob = PlayerCorpseMod.CORPSE_ENTITY_TYPE.create(server.overworld());
        mob.setPos(500, 70, 0);
        mob.getInventory().setItem(0, new ItemStack(Items.DIAMOND));
        server.overworld().addFreshEntity(mob);
        // A corpse entity's own death must not spawn another corpse, so the 5-block search finds
        // only the corpse itself.
        mob.die(server.overworld().damageSources().generic());
        assertEquals(List.of(mob), server.overworld().getEntitiesOfClass(CorpseEntity.class, mob.getBoundingBox().inflate(5)));
    }

    @Test
    void voidDeathIsLiftedAboveMinimumAndCoordinatesMessageFollowsConfig() {
        MinecraftServer server = GameHarness.startServer();
        ServerPlayer low = holding(at(server, "Low", 0, -90));
        // A death at y -90 puts the corpse at -62, and the message reports that raised height.
        assertEquals(-62.0, only(kill(low)).getY());
        assertEquals(List.of("Your corpse lies at 0, -62, -4 in minecraft:overworld."), GameHarness.chat(low));

        // With voidProtection off the corpse stays at -90, and with the chat option off no message
        // is sent.
        ModConfig.get().voidProtection = false;
        ModConfig.get().sendDeathCoordinatesChat = false;
        ServerPlayer quiet = holding(at(server, "Quiet", 100, -90));
        assertEquals(-90.0, only(kill(quiet)).getY());
        assertTrue(GameHarness.chat(quiet).isEmpty());
    }

    @Test
    void stuckWeaponFromProjectileOrKillersMainHandAndPoseFromConfig() {
        MinecraftServer server = GameHarness.startServer();
        ServerLevel level = server.overworld();
        ServerPlayer killer = at(server, "Killer", -100, 70);
        killer.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 5));

        // A thrown trident or an arrow becomes the stuck weapon as one item of that kind, while a
        // direct player attack copies one of the killer's main-hand diamonds.
        CorpseEntity byTrident = only(kill(holding(at(server, "A", 0, 70)), level.damageSources().trident(new ThrownTrident(EntityType.TRIDENT, level), killer)));
        CorpseEntity byArrow = only(kill(holding(at(server, "B", 100, 70)), level.damageSources().arrow(new Arrow(EntityType.ARROW, level), killer)));
        // Set only before the third kill, forcedPose 3 shows up as pose id 2 on that corpse.
        ModConfig.get().forcedPose = 3;
        CorpseEntity byHand = only(kill(holding(at(server, "C", 200, 70)), level.damageSources().playerAttack(killer)));

        assertEquals(List.of("1 minecraft:trident", "1 minecraft:arrow", "1 minecraft:diamond"),
                Stream.of(byTrident, byArrow, byHand).map(c -> str(c.getStuckWeapon())).toList());
        assertEquals(2, byHand.getPoseId());
        // The killer still holds all 5 diamonds, so the stuck weapon is a copy and is not taken
        // from the hand.
        assertEquals(5, killer.getMainHandItem().getCount());
    }
}
