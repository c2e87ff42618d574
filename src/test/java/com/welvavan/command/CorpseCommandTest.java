/*
 * Exercises the corpse command tree through the real dispatcher, mostly as a level 2 operator
 * named Steve and sometimes as the server console. Each test instance gets a fresh server and
 * default settings, so chat history and corpse lists start empty. Helpers run a line, read the
 * last n chat lines, find corpses near the operator and gather tab completions. The tests pin down
 * the test, clear, list, reload and config subcommands: their return values and chat text, the
 * permission and player-only checks, and how config values are clamped, parsed, saved and
 * suggested.
 */
package com.welvavan.command;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.welvavan.GameHarness;
import com.welvavan.PlayerCorpseMod;
import com.welvavan.config.ModConfig;
import com.welvavan.entity.CorpseEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Jobs 9-13: lines typed by an operator or the console, run by the dispatcher given to RegisterCommandsEvent. */
class CorpseCommandTest {
    private final MinecraftServer server = GameHarness.startServer();
    private final CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
    /**
     * Level 2 passes the permission check. A level 1 player is refused in a later test.
     */
    private final ServerPlayer op = GameHarness.join(server, "Steve", 2);

    private int run(String line) throws CommandSyntaxException { return dispatcher.execute(line, op.createCommandSourceStack()); }
    /**
     * The last n chat lines, oldest first.
     */
    private List<String> tail(int n) { List<String> c = GameHarness.chat(op); return c.subList(c.size() - n, c.size()); }
    private List<CorpseEntity> corpsesNear(double r) { return server.overworld().getEntitiesOfClass(CorpseEntity.class, op.getBoundingBox().inflate(r)); }
    private List<String> suggest(String line) throws Exception {
        // Parsing and then completing the whole line gives what tab completion would offer at its
        // end.
        return dispatcher.getCompletionSuggestions(dispatcher.parse(line, op.createCommandSourceStack())).get().getList().stream().map(Suggestion::getText).toList();
    }

    @Test
    void testCorpseCopiesTheKitInTheAskedPoseAsSkeleton() throws Exception {
        // An x of 10.25 is off the block centre, so equal positions show the corpse takes the
        // exact spot.
        op.setPos(10.25, 64, -3.5);
        op.getInventory().setItem(0, new ItemStack(Items.BREAD, 5));
        op.getInventory().setItem(7, new ItemStack(Items.COBBLESTONE, 20));
        op.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        op.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));

        // The argument 3 gives pose id 2, named Lying 2 in the reply, and true makes the corpse a
        // skeleton.
        assertEquals(1, run("corpse test 3 true"));

        CorpseEntity corpse = corpsesNear(1).get(0);
        assertEquals(op.position(), corpse.position());
        assertEquals(2, corpse.getPoseId());
        assertTrue(corpse.isSkeleton());
        // ItemStack.matches compares counts too, so the stuck weapon is a single bread while slot
        // 0 holds 5.
        assertTrue(ItemStack.matches(new ItemStack(Items.BREAD), corpse.getStuckWeapon()));
        // Main inventory slots keep their indices in the corpse, while the helmet is stored at 36
        // and the offhand at 40.
        Map<Integer, ItemStack> expected = Map.of(0, op.getInventory().getItem(0), 7, op.getInventory().getItem(7),
                36, op.getItemBySlot(EquipmentSlot.HEAD), 40, op.getItemBySlot(EquipmentSlot.OFFHAND));
        expected.forEach((slot, mine) -> {
            assertTrue(ItemStack.matches(mine, corpse.getInventory().getItem(slot)), "slot " + slot);
            // The corpse holds copies, and the count check below shows the player keeps all 5
            // bread.
            assertNotSame(mine, corpse.getInventory().getItem(slot));
        });
        assertEquals(5, op.getInventory().getItem(0).getCount());
        assertEquals(List.of("Spawned a test corpse: Pose 3 (Lying 2) [Skeleton], stuck weapon: Bread."), tail(1));
    }

    @Test
    void testPoseFallsBackToForcedPoseAndWeaponToIronSword() throws Exception {
        // An explicit 2 gives id 1 for the first corpse. With no argument, the forced pose 3 gives
        // id 2 for the second.
        ModConfig.get().forcedPose = 3;
        run("corpse test 2");
        run("corpse test");

        List<CorpseEntity> all = corpsesNear(1);
        assertEquals(1, all.get(0).getPoseId());
        assertEquals(2, all.get(1).getPoseId());
        assertFalse(all.get(0).isSkeleton());
        // The operator's main hand is empty here, and the weapon falls back to an iron sword.
        assertTrue(ItemStack.matches(new ItemStack(Items.IRON_SWORD), all.get(0).getStuckWeapon()));
        assertEquals("Spawned a test corpse: Pose 2 (Lying 1), stuck weapon: Iron Sword.", GameHarness.chat(op).get(0));
        // Pose 4 is outside the accepted range and is rejected by the parser.
        assertThrows(CommandSyntaxException.class, () -> run("corpse test 4"));
    }

    @Test
    void nonOperatorIsRefusedAndConsoleCannotTestOrClear() throws Exception {
        ServerPlayer moderator = GameHarness.join(server, "Alex", 1);
        // At level 1 even list fails to parse, so the refusal arrives as an exception rather than
        // a message.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("corpse list", moderator.createCommandSourceStack()));

        CommandSourceStack console = server.createCommandSourceStack();
        // The console gets 0 and a message instead of an exception, and no corpse is spawned.
        assertEquals(0, dispatcher.execute("corpse test", console));
        assertEquals(0, dispatcher.execute("corpse clear", console));
        assertEquals(List.of("Only a player can use this command.", "Only a player can use this command."),
                server.getConsoleMessages().stream().map(Component::getString).toList());
        assertTrue(corpsesNear(100).isEmpty());
    }

    @Test
    void clearRemovesOnlyCorpsesInsideTheRadius() throws Exception {
        run("corpse test");
        CorpseEntity home = corpsesNear(1).get(0);
        // Moves 20 blocks along x, so a 5-block radius reaches only the second corpse and the
        // default 50 reaches the first.
        op.setPos(20, 0, 0);
        run("corpse test");
        CorpseEntity here = corpsesNear(1).get(0);

        assertEquals(1, run("corpse clear 5"));
        assertTrue(here.isRemoved());
        assertFalse(home.isRemoved());
        assertEquals(List.of("Within 5 blocks, 1 corpses were removed."), tail(1));
        assertEquals(1, run("corpse clear"));
        assertTrue(home.isRemoved());
        assertEquals(List.of("Within 50 blocks, 1 corpses were removed."), tail(1));
    }

    @Test
    void listGivesOwnerRoundedPositionAndItemCountNearPlayerOrWholeWorld() throws Exception {
        assertEquals(0, run("corpse list"));
        assertEquals(List.of("There are no corpses."), tail(1));
        // Added straight to the level with no owner, so the list names it Unknown.
        CorpseEntity blank = corpseAt(12.5, 64.4, -12.5);
        blank.getInventory().setItem(3, new ItemStack(Items.ARROW, 64));
        blank.getInventory().setItem(40, new ItemStack(Items.SHIELD));
        blank.addAdditionalItem(new ItemStack(Items.DIAMOND, 3));
        // The operator's list leaves this far corpse out, while the console's list covers the
        // whole world.
        corpseAt(5000, 70, 0).setOwner(new GameProfile(UUID.randomUUID(), "Alex"));

        assertEquals(1, run("corpse list"));
        // The position is rounded, and the values agree with half-up rounding as Math.round gives:
        // 12.5 to 13, 64.4 to 64, -12.5 to -12. The count is 3 because it counts stacks: 64
        // arrows, the shield and 3 extra diamonds.
        assertEquals(List.of("Corpses found: 1", "1. Unknown at 13, 64, -12 (3 items)"), tail(2));
        assertEquals(2, dispatcher.execute("corpse list", server.createCommandSourceStack()));
        assertEquals(List.of("Corpses found: 2", "1. Unknown at 13, 64, -12 (3 items)", "2. Alex at 5000, 70, 0 (0 items)"),
                server.getConsoleMessages().stream().map(Component::getString).toList());
    }

    private CorpseEntity corpseAt(double x, double y, double z) {
        CorpseEntity corpse = new CorpseEntity(PlayerCorpseMod.CORPSE_ENTITY_TYPE, server.overworld());
        corpse.setPos(x, y, z);
        server.overworld().addFreshEntity(corpse);
        return corpse;
    }

    @Test
    void reloadPicksUpAnEditOnDisk() throws Exception {
        // Changes the file directly on disk. Reload reads it back and replies with one line.
        Files.writeString(Path.of("config", "playercorpse.json"), "{\"forcedPose\": 2, \"hasGravity\": false}");
        assertEquals(1, run("corpse reload"));
        assertEquals(2, ModConfig.get().forcedPose);
        assertFalse(ModConfig.get().hasGravity);
        assertEquals(List.of("Corpse settings reloaded."), tail(1));
    }

    @Test
    void configShowsChangesAndSavesSettings() throws Exception {
        // The return value 26 is the number of settings. With a header line above them, that makes
        // 27 chat lines, ending with keepInventoryEffects.
        assertEquals(26, run("corpse config"));
        assertEquals("Corpse settings:", tail(27).get(0));
        assertEquals("keepInventoryEffects = sleeplessness:well_rested", tail(1).get(0));
        run("corpse config nameTagMaxDistance");
        assertEquals(List.of("nameTagMaxDistance = 16.0"), tail(1));

        ModConfig.get().forcedPose = 2;
        // An out-of-range 7 is stored as 0, and the reply reports the stored value.
        assertEquals(1, run("corpse config forcedPose 7"));
        assertEquals(0, ModConfig.get().forcedPose);
        assertEquals(List.of("forcedPose is now 0."), tail(1));
        // Values are split on commas and blank entries are dropped. Reloading from disk shows the
        // list was saved, and none clears it.
        run("corpse config keepInventoryEffects a:b, ,c:d");
        ModConfig.load();
        assertEquals(List.of("a:b", "c:d"), ModConfig.get().keepInventoryEffects);
        run("corpse config keepInventoryEffects none");
        assertEquals(List.of(), ModConfig.get().keepInventoryEffects);
        // Reading back after each change shows what was saved: 0.0 for NaN and Double.MAX_VALUE
        // for Infinity. Plain JSON has no NaN or Infinity.
        run("corpse config nameTagMaxDistance NaN");
        ModConfig.load();
        assertEquals(0.0, ModConfig.get().nameTagMaxDistance, "the saved file stays whole");
        run("corpse config nameTagMaxDistance Infinity");
        ModConfig.load();
        assertEquals(Double.MAX_VALUE, ModConfig.get().nameTagMaxDistance);

        // Invalid values and unknown keys return 0 and leave the setting unchanged.
        assertEquals(0, run("corpse config hasGravity yes"));
        assertTrue(ModConfig.get().hasGravity);
        assertEquals(0, run("corpse config noSuchKey"));
        assertEquals(0, run("corpse config noSuchKey 1"));
        assertEquals(List.of("Invalid value 'yes' for hasGravity.", "Unknown setting: noSuchKey", "Unknown setting: noSuchKey"), tail(3));
    }

    @Test
    void configSuggestsKeysByPrefixAndValuesForTheKey() throws Exception {
        // Key matching ignores case, so ALLOW finds the three keys that begin with allow.
        assertEquals(List.of("allowOpsBypass", "allowSurvivalBreakEmpty", "allowSurvivalBreakFull"), suggest("corpse config ALLOW"));
        assertEquals(26, suggest("corpse config ").size());
        // Value suggestions depend on the key: true and false for booleans, 0 to 3 for the pose,
        // and fixed preset numbers elsewhere, including -1 for the despawn settings.
        Map<String, List<String>> values = Map.of("hasGravity", List.of("true", "false"), "forcedPose", List.of("0", "1", "2", "3"),
                "skeletonDecaySeconds", List.of("60", "300", "1200"), "emptyCorpseDespawnSeconds", List.of("-1", "300", "1800"),
                "fullCorpseDespawnSeconds", List.of("-1", "300", "1800"), "nameTagMaxDistance", List.of("8.0", "16.0", "32.0"));
        for (var e : values.entrySet()) assertEquals(e.getValue(), suggest("corpse config " + e.getKey() + " "), e.getKey());
    }
}
