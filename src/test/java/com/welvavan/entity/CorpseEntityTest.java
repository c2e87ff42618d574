/*
 * Runs CorpseEntity inside a live server level and checks its timers, its movement rules, its
 * damage handling and a save and load round trip. Each test starts the harness server, and the
 * corpse helper spawns a grounded corpse at 0, 64, 0 owned by a profile named Owner. Tests then
 * change fields on the shared ModConfig object and advance whole server ticks. The timers count
 * ticks, so a setting of 1 second takes 20 ticks. Dropped items are counted as a running total
 * over every ItemEntity in the overworld.
 */
package com.welvavan.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.welvavan.GameHarness;
import com.welvavan.PlayerCorpseMod;
import com.welvavan.config.ModConfig;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 6, 7, 8: a corpse ticked by the level, damaged, and saved and loaded. */
class CorpseEntityTest {
    private MinecraftServer server;
    private ServerLevel level;
    /**
     * The object returned by ModConfig.get, so writing its fields changes the corpse's behaviour
     * at its next tick without any reload.
     */
    private ModConfig cfg;

    @BeforeEach
    void start() {
        server = GameHarness.startServer();
        level = server.overworld();
        cfg = ModConfig.get();
    }

    /** A grounded corpse as the mod makes one, holding the given items in slots 0, 1, ... */
    private CorpseEntity corpse(ItemStack... items) {
        CorpseEntity corpse = new CorpseEntity(PlayerCorpseMod.CORPSE_ENTITY_TYPE, level);
        corpse.setPos(0, 64, 0);
        corpse.setOnGround(true);
        // The UUID comes from the bytes of "Owner", and the survival break test relies on its
        // player joined as Owner being accepted as this owner.
        corpse.setOwner(new GameProfile(UUID.nameUUIDFromBytes("Owner".getBytes()), "Owner"));
        for (int i = 0; i < items.length; i++) corpse.getInventory().setItem(i, items[i]);
        level.addFreshEntity(corpse);
        return corpse;
    }

    /**
     * Each call is one full server tick, so 20 calls make one configured second.
     */
    private void tick(int n) { for (int i = 0; i < n; i++) server.tickServer(); }

    private int dropped() {
        // Sums stack counts over every ItemEntity in the level; earlier drops stay in the level,
        // so later checks compare against running totals.
        return level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum();
    }

    private boolean hit(CorpseEntity corpse, ServerPlayer player) {
        // Deals one point of player-attack damage; the boolean is hurtServer's answer to whether
        // the hit was taken.
        return corpse.hurtServer(level, level.damageSources().playerAttack(player), 1f);
    }

    @Test
    void decayTurnsSkeletonOnTimeAndBackWhenOffUnlessForced() {
        cfg.skeletonDecaySeconds = 1;
        CorpseEntity corpse = corpse(new ItemStack(Items.BREAD));
        // With skeletonDecaySeconds 1, tick 19 still shows a fresh corpse and tick 20 turns it
        // into a skeleton.
        tick(19);
        assertFalse(corpse.isSkeleton());
        tick(1);
        assertTrue(corpse.isSkeleton());
        // Switching decay off reverts the look on the very next tick, unless setForcedSkeleton
        // holds it, as the next step shows.
        cfg.enableSkeletonDecay = false;
        tick(1);
        assertFalse(corpse.isSkeleton());
        corpse.setForcedSkeleton(true);
        tick(2);
        assertTrue(corpse.isSkeleton());
    }

    @Test
    void emptyCorpseTimerRestartsWhenItemsReturnAndMinusOneDisables() {
        // With despawnWhenEmpty off, an empty corpse is not removed at once but only after
        // emptyCorpseDespawnSeconds of staying empty.
        cfg.despawnWhenEmpty = false;
        cfg.emptyCorpseDespawnSeconds = 1;
        CorpseEntity corpse = corpse();
        tick(15);
        // An item arriving at tick 15 resets the empty count, so once the list is cleared a full
        // 20 empty ticks are needed: 19 keep the corpse and the 20th removes it.
        corpse.addAdditionalItem(new ItemStack(Items.DIAMOND));
        tick(1);
        corpse.getAdditionalItems().clear();
        tick(19);
        assertFalse(corpse.isRemoved(), "count restarts once items come back");
        tick(1);
        assertTrue(corpse.isRemoved());

        // -1 turns the empty timer off, and 40 ticks, twice the earlier limit, still leave the
        // corpse.
        cfg.emptyCorpseDespawnSeconds = -1;
        CorpseEntity kept = corpse();
        tick(40);
        assertFalse(kept.isRemoved());
    }

    @Test
    void fullCorpseGoesAtAgeDroppingItemsOnlyWhenAsked() {
        cfg.fullCorpseDespawnSeconds = 1;
        // Three diamonds, two bread and five overflow cobblestone make the 10 dropped items
        // expected at tick 20.
        CorpseEntity corpse = corpse(new ItemStack(Items.DIAMOND, 3), new ItemStack(Items.BREAD, 2));
        corpse.addAdditionalItem(new ItemStack(Items.COBBLESTONE, 5));
        tick(19);
        assertFalse(corpse.isRemoved());
        assertEquals(0, dropped());
        tick(1);
        assertTrue(corpse.isRemoved());
        assertEquals(10, dropped());

        // With drops off the corpse is still removed at 20 ticks, and the running total stays at
        // 10.
        cfg.dropItemsOnDespawn = false;
        CorpseEntity silent = corpse(new ItemStack(Items.DIAMOND));
        tick(20);
        assertTrue(silent.isRemoved());
        assertEquals(10, dropped());

        cfg.fullCorpseDespawnSeconds = -1;
        CorpseEntity kept = corpse(new ItemStack(Items.DIAMOND));
        tick(40);
        assertFalse(kept.isRemoved());
    }

    @Test
    void voidRescueGravityAndPushLock() {
        // A corpse below y -68 is put back at -62 with its motion zeroed, while one at -67.5 just
        // falls and ends between -67.5 and -68 after one tick.
        CorpseEntity fallen = corpse();
        fallen.setOnGround(false);
        fallen.setPos(3, -68.5, 3);
        fallen.setDeltaMovement(new Vec3(0, -2, 0));
        CorpseEntity above = corpse();
        above.setOnGround(false);
        above.setPos(6, -67.5, 6);
        tick(1);
        assertEquals(new Vec3(3, -62, 3), fallen.position());
        assertEquals(Vec3.ZERO, fallen.getDeltaMovement());
        assertTrue(above.getY() < -67.5 && above.getY() > -68, "not rescued above min - 4");

        // Gravity follows the setting as it changes; a falling corpse lands on the ground.
        CorpseEntity air = corpse();
        air.setOnGround(false);
        air.setPos(0, 65, 0);
        // Gravity is re-read each tick: off sets noGravity and holds y at 65, and on lets the
        // corpse fall and land on the floor at 64 within 20 more ticks.
        cfg.hasGravity = false;
        tick(1);
        assertTrue(air.isNoGravity());
        assertEquals(65.0, air.getY());
        cfg.hasGravity = true;
        tick(1);
        assertFalse(air.isNoGravity());
        assertTrue(air.getY() < 65.0);
        tick(20);
        assertEquals(64.0, air.getY());
        assertTrue(air.onGround());

        // Neither push option: a grounded, nearly still corpse stays put; with fluids pushing it moves.
        CorpseEntity still = corpse();
        // With both push options off, a grounded corpse's small 0.005 drift is zeroed and it stays
        // at 0, 64, 0.
        still.setDeltaMovement(new Vec3(0.005, 0, 0.005));
        tick(1);
        assertEquals(new Vec3(0, 64, 0), still.position());
        assertEquals(Vec3.ZERO, still.getDeltaMovement());
        // With pushedByFluids on, the same slight motion moves it along x.
        cfg.pushedByFluids = true;
        still.setDeltaMovement(new Vec3(0.005, 0, 0));
        tick(1);
        assertTrue(still.getX() > 0);

        // A player standing against a grounded corpse pushes it, and is pushed, only when pushableByEntities is on.
        CorpseEntity lone = corpse();
        // The player stands 0.3 blocks away, overlapping the corpse. Five ticks leave both in
        // place, and once pushableByEntities is set they move apart, the corpse toward -x and the
        // player toward +x.
        lone.setPos(20, 64, 0);
        ServerPlayer walker = GameHarness.join(server, "Walker", 0);
        walker.setPos(20.3, 64, 0);
        tick(5);
        assertEquals(List.of(20.0, 20.3), List.of(lone.getX(), walker.getX()));
        cfg.pushableByEntities = true;
        tick(5);
        assertTrue(lone.getX() < 20 && walker.getX() > 20.3);
    }

    @Test
    void creativePlayerRemovesCorpseAtOnce() {
        ServerPlayer player = GameHarness.join(server, "Builder", 0);
        player.setGameMode(GameType.CREATIVE);
        CorpseEntity corpse = corpse(new ItemStack(Items.DIAMOND));
        // A creative attack is not blocked, and one hit of 1 damage removes the corpse at once.
        assertFalse(corpse.isInvulnerableTo(level, level.damageSources().playerAttack(player)));
        assertTrue(hit(corpse, player));
        assertTrue(corpse.isRemoved());
    }

    @Test
    void survivalBreakFollowsConfigAndAccess() {
        ServerPlayer owner = GameHarness.join(server, "Owner", 0);
        ServerPlayer thief = GameHarness.join(server, "Thief", 0);
        CorpseEntity full = corpse(new ItemStack(Items.DIAMOND, 4), new ItemStack(Items.BREAD));
        CorpseEntity empty = corpse();
        // Both survival break options start off, so the owner's hits do nothing to either the full
        // or the empty corpse.
        assertFalse(hit(full, owner) || hit(empty, owner), "break options off");
        assertFalse(full.isRemoved() || empty.isRemoved());

        cfg.allowSurvivalBreakFull = true;
        cfg.onlyOwnerCanAccess = true;
        assertFalse(hit(empty, owner), "empty rule still off");
        // With owner-only access the thief's hit fails and shows an overlay naming the owner,
        // while the owner sees no overlay.
        assertFalse(hit(full, thief));
        assertFalse(full.isRemoved());
        assertEquals(List.of("This corpse belongs to Owner."), GameHarness.overlay(thief));
        assertTrue(GameHarness.overlay(owner).isEmpty());
        // The owner breaks the full corpse, which drops 4 diamonds and 1 bread, 5 in all.
        assertTrue(hit(full, owner));
        assertTrue(full.isRemoved());
        assertEquals(5, dropped());

        // dropItemsOnDespawn also governs breaking: the corpse goes, but the total stays at 5.
        cfg.dropItemsOnDespawn = false;
        CorpseEntity quiet = corpse(new ItemStack(Items.DIAMOND));
        assertTrue(hit(quiet, owner));
        assertTrue(quiet.isRemoved());
        assertEquals(5, dropped());

        // Only allowSurvivalBreakEmpty lets the owner break the empty corpse.
        cfg.allowSurvivalBreakEmpty = true;
        assertTrue(hit(empty, owner));
        assertTrue(empty.isRemoved());
    }

    @Test
    void explosionFireAndOtherDamage() {
        var ds = level.damageSources();
        CorpseEntity corpse = corpse(new ItemStack(Items.DIAMOND, 2));
        // Under the default settings, explosion, fire and generic damage are all refused even at
        // 30, so health stays at 20.
        for (var source : List.of(ds.explosion(null, null), ds.inFire(), ds.generic())) {
            assertTrue(corpse.isInvulnerableTo(level, source));
            assertFalse(corpse.hurtServer(level, source, 30f));
        }
        assertFalse(corpse.isRemoved());
        assertEquals(20f, corpse.getHealth());

        // With fireImmune off, fire brings health from 20 to 5, then 5 more kills the corpse,
        // which drops its 2 diamonds.
        cfg.fireImmune = false;
        assertFalse(corpse.isInvulnerableTo(level, ds.inFire()));
        assertTrue(corpse.hurtServer(level, ds.inFire(), 15f));
        assertEquals(5f, corpse.getHealth());
        assertFalse(corpse.isRemoved());
        assertTrue(corpse.hurtServer(level, ds.inFire(), 5f));
        assertTrue(corpse.isRemoved());
        assertEquals(2, dropped());

        // With explosionImmune off, one point of explosion damage removes a corpse at full health
        // at once, and its 3 bread bring the total to 5. Generic damage stays refused even at 100.
        cfg.explosionImmune = false;
        CorpseEntity blown = corpse(new ItemStack(Items.BREAD, 3));
        assertFalse(blown.isInvulnerableTo(level, ds.explosion(null, null)));
        assertTrue(blown.isInvulnerableTo(level, ds.generic()));
        assertFalse(blown.hurtServer(level, ds.generic(), 100f));
        assertTrue(blown.hurtServer(level, ds.explosion(null, null), 1f));
        assertTrue(blown.isRemoved());
        assertEquals(5, dropped());
    }

    @Test
    @SuppressWarnings("unchecked")
    void saveThenLoadRestoresEverything() {
        CorpseEntity corpse = corpse();
        tick(3); // both timers at 3
        UUID ownerId = UUID.randomUUID();
        corpse.setOwner(new GameProfile(ownerId, "Alex"));
        corpse.setSlim(true);
        corpse.setPoseId(2);
        corpse.setForcedSkeleton(true);
        corpse.setStuckWeapon(new ItemStack(Items.TRIDENT));
        // Slots 0 to 50 get alternating diamonds and bread with counts 1 to 51, so every slot
        // differs from the others.
        for (int i = 0; i < 51; i++) corpse.getInventory().setItem(i, new ItemStack(i % 2 == 0 ? Items.DIAMOND : Items.BREAD, i + 1));
        corpse.addAdditionalItem(new ItemStack(Items.COBBLESTONE, 7));
        corpse.addAdditionalItem(new ItemStack(Items.ENDER_PEARL, 2));

        ValueOutput out = new ValueOutput();
        corpse.saveWithoutId(out);
        ((List<Object>) out.tree().get("Inventory")).add(Map.of("Slot", 51, "Item", ItemStack.CODEC.encode(new ItemStack(Items.SHIELD))));
        CorpseEntity copy = PlayerCorpseMod.CORPSE_ENTITY_TYPE.create(level);
        copy.load(new ValueInput(out.tree()));

        assertEquals(ownerId, copy.getOwnerUuid().orElseThrow());
        assertEquals("Alex", copy.getOwnerName());
        assertTrue(copy.isSlim());
        assertEquals(2, copy.getPoseId());
        assertTrue(copy.isSkeleton());
        assertEquals(3, copy.getCorpseAgeTicks());
        assertTrue(ItemStack.matches(new ItemStack(Items.TRIDENT), copy.getStuckWeapon()));
        for (int i = 0; i < 51; i++) assertTrue(ItemStack.matches(corpse.getInventory().getItem(i), copy.getInventory().getItem(i)), "slot " + i);
        List<ItemStack> overflow = copy.getAdditionalItems();
        assertEquals(2, overflow.size());
        for (int i = 0; i < 2; i++) assertTrue(ItemStack.matches(corpse.getAdditionalItems().get(i), overflow.get(i)));

        // Forced skeleton survives decay off, and the empty count goes on from 3.
        corpse.discard();
        copy.getInventory().clearContent();
        copy.getAdditionalItems().clear();
        cfg.enableSkeletonDecay = false;
        cfg.despawnWhenEmpty = false;
        cfg.emptyCorpseDespawnSeconds = 1;
        level.addFreshEntity(copy);
        // The 3 saved ticks plus 16 make 19, one short of the 20-tick limit, so the next tick
        // removes the corpse.
        tick(16);
        assertTrue(copy.isSkeleton());
        assertFalse(copy.isRemoved());
        tick(1);
        assertTrue(copy.isRemoved());
    }
}
