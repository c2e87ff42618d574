/*
 * Registers an operator-only /corpse command tree through Brigadier, with a private handler for
 * each branch that reads the command source and replies with translatable messages. Two suggestion
 * providers offer config keys and values. Showing, changing and reloading all read or write the
 * same shared ModConfig instance. The test branch builds a corpse from the calling player's
 * position, rotation, inventory, armor, offhand and optional curio slots, then adds it to the
 * level. Clear and list search for corpse entities inside a box around the caller, and each
 * handler returns a count, or 1 on success and 0 on failure, as the command result.
 */
package com.welvavan.command;

import com.welvavan.PlayerCorpseMod;
import com.welvavan.compat.CuriosCompat;
import com.welvavan.compat.VersionCompat;
import com.welvavan.config.ModConfig;
import com.welvavan.entity.CorpseEntity;
import com.welvavan.gui.CorpseMenu;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

/**
 * /corpse 커맨드 등록
 * 
 * 서브커맨드:
 * /corpse test [1-3] [true/false] - 현재 위치에 테스트용 시체 소환
 * /corpse clear [반경] - 주변 시체 제거
 * /corpse reload - 설정 리로드
 * /corpse list - 주변 시체 목록 보기
 * /corpse config - 모든 설정값 보기
 * /corpse config <key> - 특정 설정값 보기
 * /corpse config <key> <value> - 설정값 변경
 */
public class CorpseCommand {

    // 키 자동완성
    private static final SuggestionProvider<CommandSourceStack> CONFIG_KEY_SUGGESTIONS = (context, builder) -> {
        // Matching is a case-insensitive prefix test, so typing "skel" offers every key starting
        // with those letters whatever their case, and an empty remainder matches every key.
        String remaining = builder.getRemaining().toLowerCase();
        for (String key : ModConfig.getAllKeys()) {
            if (key.toLowerCase().startsWith(remaining)) {
                // The key is suggested in its original spelling, not lowercased, because the
                // handlers pass the typed key on unchanged.
                builder.suggest(key);
            }
        }
        return builder.buildFuture();
    };

    // 값 자동완성
    private static final SuggestionProvider<CommandSourceStack> CONFIG_VALUE_SUGGESTIONS = (context, builder) -> {
        try {
            // Reading the earlier "key" argument lets the value hints depend on which key was
            // typed.
            String key = StringArgumentType.getString(context, "key");
            // These values are only hints: the value argument is a greedy string, so any text can
            // still be entered, and setValueFromString checks it later.
            if (ModConfig.isBooleanKey(key)) {
                builder.suggest("true");
                builder.suggest("false");
            } else if ("forcedPose".equals(key)) {
                builder.suggest("0");
                builder.suggest("1");
                builder.suggest("2");
                builder.suggest("3");
            } else if ("skeletonDecaySeconds".equals(key)) {
                builder.suggest("60");
                builder.suggest("300");
                builder.suggest("1200");
            } else if ("emptyCorpseDespawnSeconds".equals(key) || "fullCorpseDespawnSeconds".equals(key)) {
                builder.suggest("-1");
                builder.suggest("300");
                builder.suggest("1800");
            } else if ("nameTagMaxDistance".equals(key)) {
                builder.suggest("8.0");
                builder.suggest("16.0");
                builder.suggest("32.0");
            }
        } catch (Exception ignored) {
            // 아직 key 인수가 입력되지 않은 경우
        }
        return builder.buildFuture();
    };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The root literal is wrapped by VersionCompat.requireOpPermission, so every subcommand
        // inherits that requirement. Each optional argument level has its own executes, so leaving
        // out trailing arguments uses defaults: test without a pose passes -1, and clear without a
        // radius uses 50.
        dispatcher.register(VersionCompat.requireOpPermission(Commands.literal("corpse"))
                // /corpse test
                .then(Commands.literal("test")
                        .executes(ctx -> spawnTestCorpse(ctx.getSource(), -1, false))
                        .then(Commands.argument("pose", IntegerArgumentType.integer(1, 3))
                                .executes(ctx -> spawnTestCorpse(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "pose"), false))
                                .then(Commands.argument("skeleton", BoolArgumentType.bool())
                                        .executes(ctx -> spawnTestCorpse(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "pose"),
                                                BoolArgumentType.getBool(ctx, "skeleton"))))))
                // /corpse clear
                .then(Commands.literal("clear")
                        .executes(ctx -> clearCorpses(ctx.getSource(), 50))
                        .then(Commands.argument("radius", IntegerArgumentType.integer(1, 500))
                                .executes(ctx -> clearCorpses(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "radius")))))
                // /corpse reload
                .then(Commands.literal("reload")
                        .executes(ctx -> reloadConfig(ctx.getSource())))
                // /corpse list
                .then(Commands.literal("list")
                        .executes(ctx -> listCorpses(ctx.getSource())))
                // /corpse config
                .then(Commands.literal("config")
                        .executes(ctx -> showAllConfig(ctx.getSource()))
                        .then(Commands.argument("key", StringArgumentType.word())
                                .suggests(CONFIG_KEY_SUGGESTIONS)
                                .executes(ctx -> showSingleConfig(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "key")))
                                .then(Commands.argument("value", StringArgumentType.greedyString())
                                        .suggests(CONFIG_VALUE_SUGGESTIONS)
                                        .executes(ctx -> updateConfigValue(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "key"),
                                                StringArgumentType.getString(ctx, "value")))))));
    }

    /**
     * The skeleton flag only forces the skeleton state when true, and false leaves the corpse's
     * default untouched.
     */
    private static int spawnTestCorpse(CommandSourceStack source, int requestedPose, boolean skeleton) {
        // getPlayer returns null for console or command-block sources. This handler needs a
        // player's position, rotation and inventory, so those sources get a failure and result 0.
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("playercorpse.command.player_only"));
            return 0;
        }

        int poseId;
        // The command takes 1-based poses while the entity stores 0-based ids, so /corpse test 2
        // gives poseId 1. The -1 from the argument-less form skips this branch.
        if (requestedPose >= 1 && requestedPose <= 3) {
            poseId = requestedPose - 1;
        } else {
            // Without an explicit pose, the configured forcedPose is used when it is 1 to 3. Any
            // other value, such as 0, leads to a random id from 0 to 2.
            int forced = ModConfig.get().forcedPose;
            if (forced >= 1 && forced <= 3) {
                poseId = forced - 1;
            } else {
                poseId = player.getRandom().nextInt(3);
            }
        }

        CorpseEntity corpse = new CorpseEntity(PlayerCorpseMod.CORPSE_ENTITY_TYPE, player.level());
        // The corpse copies the player's position and yaw but gets pitch 0. The setters and the
        // previous-tick fields (yRotO, yBodyRotO, yHeadRotO) all receive the same yaw, so the old
        // and current rotations agree and no turn is interpolated between them.
        corpse.setPos(player.getX(), player.getY(), player.getZ());
        corpse.setYRot(player.getYRot());
        corpse.setXRot(0);
        corpse.setYHeadRot(player.getYRot());
        corpse.setYBodyRot(player.getYRot());
        corpse.yRotO = player.getYRot();
        corpse.yBodyRot = player.getYRot();
        corpse.yBodyRotO = player.getYRot();
        corpse.yHeadRot = player.getYRot();
        corpse.yHeadRotO = player.getYRot();

        corpse.setOwner(player.getGameProfile());
        corpse.setPoseId(poseId);

        if (skeleton) {
            corpse.setForcedSkeleton(true);
        }

        // The held stack is copied and trimmed to one item, so the player's own stack count is
        // unchanged. An empty hand falls back to a new iron sword.
        ItemStack held = player.getMainHandItem();
        ItemStack stuckWeapon;
        if (!held.isEmpty()) {
            stuckWeapon = held.copy();
            stuckWeapon.setCount(1);
        } else {
            stuckWeapon = new ItemStack(Items.IRON_SWORD);
        }
        corpse.setStuckWeapon(stuckWeapon);

        // Items are copied, not moved, so the test leaves the player's inventory intact. Slots 0
        // to 35 mirror the player's main inventory indices, and empty stacks are skipped.
        Inventory inv = player.getInventory();
        for (int i = 0; i < 36; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty()) {
                corpse.getInventory().setItem(i, stack.copy());
            }
        }
        // Armor fills corpse slots 36 to 39 in the order head, chest, legs, feet, and the offhand
        // goes to 40. These are copied even when empty.
        corpse.getInventory().setItem(CorpseMenu.BOOTS_SLOT, player.getItemBySlot(EquipmentSlot.FEET).copy());
        corpse.getInventory().setItem(CorpseMenu.LEGGINGS_SLOT, player.getItemBySlot(EquipmentSlot.LEGS).copy());
        corpse.getInventory().setItem(CorpseMenu.CHESTPLATE_SLOT, player.getItemBySlot(EquipmentSlot.CHEST).copy());
        corpse.getInventory().setItem(CorpseMenu.HELMET_SLOT, player.getItemBySlot(EquipmentSlot.HEAD).copy());
        corpse.getInventory().setItem(CorpseMenu.OFFHAND_SLOT, player.getItemBySlot(EquipmentSlot.OFFHAND).copy());

        // When Curios is loaded, curio indices 0 to 9 map to corpse slots 41 to 50, so curio 3
        // lands in slot 44.
        if (CuriosCompat.isCuriosLoaded()) {
            for (int c = 0; c < CorpseMenu.CURIOS_SLOT_COUNT; c++) {
                ItemStack curio = CuriosCompat.getCurioItem(player, c);
                if (!curio.isEmpty()) {
                    corpse.getInventory().setItem(CorpseMenu.CURIOS_SLOT_START + c, curio.copy());
                }
            }
        }

        // The entity is added only after owner, pose, weapon and inventory are set, so it enters
        // the level already populated.
        player.level().addFreshEntity(corpse);

        // The message maps the 0-based id back to the 1-based number the user typed.
        String poseName = switch (poseId) {
            case 0 -> "Pose 1 (Sitting / Leaning)";
            case 1 -> "Pose 2 (Lying 1)";
            case 2 -> "Pose 3 (Lying 2)";
            default -> "Pose " + (poseId + 1);
        };
        String modelName = poseName + (skeleton ? " [Skeleton]" : "");
        
        String weaponName = stuckWeapon.getHoverName().getString();
        // The true flag sends the feedback to other operators as well as the caller.
        source.sendSuccess(() -> Component.translatable("playercorpse.command.spawn_success", modelName, weaponName), true);
        return 1;
    }

    private static int clearCorpses(CommandSourceStack source, int radius) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("playercorpse.command.player_only"));
            return 0;
        }

        // inflate grows the player's bounding box by the radius on every side, including
        // vertically. The default 50 therefore covers roughly a 100-block cube plus the player's
        // own size.
        AABB box = player.getBoundingBox().inflate(radius);
        List<CorpseEntity> corpses = player.level().getEntitiesOfClass(CorpseEntity.class, box);

        for (CorpseEntity corpse : corpses) {
            // Corpses are removed with discard directly, and no drop logic runs in this method.
            // The number removed becomes the command result.
            corpse.discard();
        }

        int count = corpses.size();
        source.sendSuccess(() -> Component.translatable("playercorpse.command.clear_success", radius, count), true);
        return count;
    }

    private static int listCorpses(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        ServerLevel level = source.getLevel();

        AABB box;
        // A player source searches 1000 blocks around itself. Other sources search a fixed box
        // spanning ±30,000,000 horizontally and heights from -64 to 320.
        if (player != null) {
            box = player.getBoundingBox().inflate(1000);
        } else {
            box = new AABB(-30000000, -64, -30000000, 30000000, 320, 30000000);
        }

        List<CorpseEntity> corpses = level.getEntitiesOfClass(CorpseEntity.class, box);

        if (corpses.isEmpty()) {
            source.sendSuccess(() -> Component.translatable("playercorpse.command.list_empty"), false);
            return 0;
        }

        source.sendSuccess(() -> Component.translatable("playercorpse.command.list_header", corpses.size()), false);

        for (int i = 0; i < corpses.size(); i++) {
            CorpseEntity corpse = corpses.get(i);
            String ownerName = corpse.getOwnerName();
            if (ownerName == null || ownerName.isEmpty()) {
                ownerName = Component.translatable("playercorpse.corpse.unknown").getString();
            }

            // Coordinates are rounded, not truncated, so 12.5 becomes 13 and -12.5 becomes -12.
            int x = (int) Math.round(corpse.getX());
            int y = (int) Math.round(corpse.getY());
            int z = (int) Math.round(corpse.getZ());

            // The count is the number of non-empty slots plus non-empty additional items, not the
            // total stack size. A slot holding 64 arrows counts as 1.
            int itemCount = 0;
            for (int s = 0; s < corpse.getInventory().getContainerSize(); s++) {
                if (!corpse.getInventory().getItem(s).isEmpty()) {
                    itemCount++;
                }
            }
            for (ItemStack extra : corpse.getAdditionalItems()) {
                if (!extra.isEmpty()) {
                    itemCount++;
                }
            }

            // The message lambdas need effectively final values, so loop values are copied into
            // final locals. The index is 1-based for display.
            final int index = i + 1;
            final String fOwner = ownerName;
            final int fItemCount = itemCount;
            source.sendSuccess(() -> Component.translatable("playercorpse.command.list_entry", index, fOwner, x, y, z, fItemCount), false);
        }
        return corpses.size();
    }

    private static int reloadConfig(CommandSourceStack source) {
        // The result of load is not checked here, so success is always reported once it returns.
        ModConfig.load();
        source.sendSuccess(() -> Component.translatable("playercorpse.command.reload_success"), true);
        return 1;
    }

    // =======================================================================
    // /corpse config
    // =======================================================================

    private static int showAllConfig(CommandSourceStack source) {
        // Each key and its display text are sent as separate lines in the iteration order of the
        // returned map. The entry count becomes the command result.
        Map<String, String> entries = ModConfig.get().toDisplayMap();

        source.sendSuccess(() -> Component.translatable("playercorpse.command.config_header"), false);

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            source.sendSuccess(() -> Component.translatable("playercorpse.command.config_entry", entry.getKey(), entry.getValue()), false);
        }

        return entries.size();
    }

    private static int showSingleConfig(CommandSourceStack source, String key) {
        // A null value is how an unknown key is detected, here and in updateConfigValue.
        String val = ModConfig.get().getValueAsString(key);

        if (val == null) {
            source.sendFailure(Component.translatable("playercorpse.command.config_unknown_key", key));
            return 0;
        }

        source.sendSuccess(() -> Component.translatable("playercorpse.command.config_entry", key, val), false);
        return 1;
    }

    private static int updateConfigValue(CommandSourceStack source, String key, String rawValue) {
        ModConfig cfg = ModConfig.get();

        // 키 존재 여부 확인
        if (cfg.getValueAsString(key) == null) {
            source.sendFailure(Component.translatable("playercorpse.command.config_unknown_key", key));
            return 0;
        }

        // A known key can still be rejected. setValueFromString signals this with false, and the
        // failure message shows both the raw text and the key.
        if (!cfg.setValueFromString(key, rawValue)) {
            source.sendFailure(Component.translatable("playercorpse.command.config_invalid_value", rawValue, key));
            return 0;
        }

        // 성공 메시지
        String newVal = cfg.getValueAsString(key);
        // The value is read back after the set, so the message shows the stored form rather than
        // the typed text.
        // The change is sent to operators because the flag is true. No save or load call is made
        // in this method.
        source.sendSuccess(() -> Component.translatable("playercorpse.command.config_updated", key, newVal), true);
        return 1;
    }
}
