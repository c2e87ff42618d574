/*
 * Collects version-sensitive Minecraft calls behind small static helpers, so callers never depend
 * on the exact shape of those APIs. Most helpers take nullable input and return a fixed fallback
 * instead of throwing. The only shared state is the pose-stack rotation method, which is looked up
 * once by reflection when the class initializes and reused by every rotate call. The
 * keep-inventory effect check combines built-in name fragments with the configured list and
 * matches by case-insensitive substring.
 */
package com.welvavan.compat;

import com.welvavan.config.ModConfig;
import com.mojang.brigadier.builder.ArgumentBuilder;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Single chokepoint for Minecraft APIs whose shape differs between versions.
 * Call sites in the mod route through here so the version-specific surface is
 * confined to one place.
 *
 * <p>All methods are {@code public static}. Reflection is used where a direct
 * call could not be resolved reliably.
 */
public class VersionCompat {

    // ---------------------------------------------------------------
    // PoseStack.rotate / mulPose — resolved via reflection once at class
    // init and cached.
    //
    // Strategy: take the first public method named rotate or mulPose with
    // one parameter whose type name contains "Quaternion".
    // ---------------------------------------------------------------
    private static final Method ROTATE_METHOD = resolveRotateMethod();

    /**
     * getMethods does not promise any order, so if several quaternion overloads exist, any one of
     * them may be the one chosen.
     */
    private static Method resolveRotateMethod() {
        try {
            Class<?> poseStackCls = Class.forName("com.mojang.blaze3d.vertex.PoseStack");
            for (var m : poseStackCls.getMethods()) {
                if ((m.getName().equals("rotate") || m.getName().equals("mulPose"))
                    && m.getParameterCount() == 1) {
                    Class<?> pType = m.getParameterTypes()[0];
                    // Only quaternion-based overloads are accepted.
                    if (pType.getName().contains("Quaternion")) {
                        m.setAccessible(true);
                        return m;
                    }
                }
            }
            // Null disables rotate for the whole run, since the cached field is final and is never
            // resolved again.
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Rotate the pose stack using a quaternion object.
     * Does nothing if no matching method was found.
     */
    public static void rotate(Object poseStack, Object quaternion) {
        if (poseStack == null || quaternion == null) return;
        // Failures inside the reflective call are swallowed, so an argument of the wrong type does
        // nothing.
        if (ROTATE_METHOD != null) {
            try {
                ROTATE_METHOD.invoke(poseStack, quaternion);
            } catch (Throwable ignored) {}
        }
    }

    // ---------------------------------------------------------------
    // Restricts a command node to game-master permission level.
    // ---------------------------------------------------------------
    public static <T extends ArgumentBuilder<CommandSourceStack, T>> T
    requireOpPermission(T builder) {
        // Returns the same builder with the gamemaster-level requirement attached, so it can still
        // be chained.
        return builder.requires(
            Commands.hasPermission(
                Commands.LEVEL_GAMEMASTERS));
    }

    // ---------------------------------------------------------------
    // Level.getMinY() as double; -64 when there is no level.
    // ---------------------------------------------------------------
    public static double getMinY(Level level) {
        return level != null ? level.getMinY() : -64.0;
    }

    // ---------------------------------------------------------------
    // Level.dimension() → Identifier.toString() format ("minecraft:overworld")
    // ---------------------------------------------------------------
    public static String getDimensionId(Level level) {
        // Without a level the overworld id is returned.
        return level != null
            ? level.dimension().identifier().toString()
            : "minecraft:overworld";
    }

    // ---------------------------------------------------------------
    // keepInventory game rule read.
    // ---------------------------------------------------------------
    public static boolean shouldKeepInventory(ServerPlayer player) {
        // Boolean.TRUE.equals treats a null rule value as false.
        return player != null
            && Boolean.TRUE.equals(player.level().getGameRules().get(GameRules.KEEP_INVENTORY));
    }

    // ---------------------------------------------------------------
    // Status-effect keep-inventory probe — true if any active effect's
    // registered name or description id matches a built-in or configured
    // keep-inventory effect.
    // ---------------------------------------------------------------
    public static boolean hasKeepInventoryEffect(ServerPlayer player) {
        // Each effect is tested twice, by registered name and then by description id, and the
        // first match returns true.
        if (player == null) return false;
        Collection<MobEffectInstance> effects =
            player.getActiveEffects();
        if (effects == null || effects.isEmpty()) return false;
        // The configured list is fetched once per call and reused for every active effect.
        List<String> configured = ModConfig.get().getKeepInventoryEffects();
        for (var inst : effects) {
            if (inst == null) continue;
            String effectId = getEffectId(inst);
            // checkModId is false here, so the sleeplessness fragment applies only to description
            // ids.
            if (matchesKeepEffect(effectId, configured, false)) return true;
            // Also try descriptionId for modded effects
            String descId = inst.getDescriptionId();
            // Passing true adds the sleeplessness fragment to the built-in matches for this check.
            if (matchesKeepEffect(descId, configured, true)) return true;
        }
        return false;
    }

    /**
     * Case-insensitive substring match against the configured keep-inventory
     * effects. {@code well_rested} / {@code wellrested} always match, and
     * {@code sleeplessness} also matches when {@code checkModId} is set.
     */
    private static boolean matchesKeepEffect(String value, List<String> configured,
                                             boolean checkModId) {
        if (value == null || value.isEmpty()) return false;
        // Both sides are lowercased before comparing. Example: a configured pattern SPEED matches
        // any id containing speed.
        String lower = value.toLowerCase();
        // Built-in matches, independent of the config
        if (lower.contains("well_rested") || lower.contains("wellrested")
            || (checkModId && lower.contains("sleeplessness"))) {
            return true;
        }
        if (configured != null) {
            for (String pattern : configured) {
                // Blank entries are skipped; an empty pattern would otherwise match every value,
                // because contains with an empty string is always true.
                if (pattern == null || pattern.isEmpty()) continue;
                if (lower.contains(pattern.toLowerCase())) return true;
            }
        }
        return false;
    }

    private static String getEffectId(MobEffectInstance inst) {
        // A missing effect gives null, which matchesKeepEffect rejects.
        if (inst == null || inst.getEffect() == null) return null;
        return inst.getEffect().getRegisteredName();
    }

    // ---------------------------------------------------------------
    // Projectile weapon item — a trident for thrown tridents, an arrow for
    // other arrows, otherwise empty.
    // ---------------------------------------------------------------
    public static ItemStack getProjectileWeapon(Entity directEntity) {
        // The trident check must come first: ThrownTrident is a subclass of AbstractArrow, so with
        // the checks reversed tridents would be reported as arrows. Both branches return a new
        // single item, not the projectile's own stack.
        if (directEntity instanceof ThrownTrident) {
            return new ItemStack(Items.TRIDENT);
        }
        if (directEntity instanceof AbstractArrow) {
            return new ItemStack(Items.ARROW);
        }
        return ItemStack.EMPTY;
    }

    // ---------------------------------------------------------------
    // Creative-mode players and game masters bypass corpse protection.
    // ---------------------------------------------------------------
    public static boolean canPlayerBypassProtection(Player player) {
        // Either creative mode or gamemaster permission is enough to bypass protection.
        return player != null && (player.isCreative()
            || Commands.LEVEL_GAMEMASTERS.check(player.permissions()));
    }

    // ---------------------------------------------------------------
    // Theft-protected overlay message with the owner's name.
    // ---------------------------------------------------------------
    public static void sendTheftMessage(Player player, String ownerName) {
        if (player == null) return;
        // A null or empty owner name falls back to the text of the unknown-owner translation key.
        String name = ownerName != null && !ownerName.isEmpty()
            ? ownerName
            : Component.translatable("playercorpse.corpse.unknown").getString();
        Component msg = Component.translatable("playercorpse.message.theft_protected", name);
        // The message appears in the overlay, not in chat.
        player.sendOverlayMessage(msg);
    }
    // ---------------------------------------------------------------
    // Item tags of a stack as a stream; empty for empty stacks.
    // ---------------------------------------------------------------
    public static Stream<TagKey<Item>>
    getItemTags(ItemStack stack) {
        // Null and empty stacks give an empty stream instead of the empty item's tags.
        if (stack == null || stack.isEmpty()) return Stream.empty();
        return stack.typeHolder().tags();
    }

    // ---------------------------------------------------------------
    // Null-safe TagKey location accessors.
    // ---------------------------------------------------------------
    public static String getTagNamespace(TagKey<?> tag) {
        // A null tag gives an empty string instead of throwing.
        return tag != null ? tag.location().getNamespace() : "";
    }

    public static String getTagPath(TagKey<?> tag) {
        return tag != null ? tag.location().getPath() : "";
    }

    // ---------------------------------------------------------------
    // ItemStack.isSameItemSameComponents — false if either stack is null
    // or empty.
    // ---------------------------------------------------------------
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        // These checks make two empty stacks compare unequal, even though their items would
        // otherwise match.
        if (a == null || b == null || a.isEmpty() || b.isEmpty()) return false;
        return ItemStack.isSameItemSameComponents(a, b);
    }
}
