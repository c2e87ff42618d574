// Stand-in for Minecraft Items: the items the mod names, plus a few plain ones for runs and tests.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;

public final class Items {
    /**
     * Each item here carries a fixed English name, so getName gives literal text instead of the
     * translatable item key Minecraft uses.
     */
    public static final Item AIR = registerItem("minecraft:air", new Item.Properties().name("Air"));
    public static final Item TRIDENT = registerItem("minecraft:trident", new Item.Properties().stacksTo(1).name("Trident"));
    public static final Item ARROW = registerItem("minecraft:arrow", new Item.Properties().name("Arrow"));
    public static final Item IRON_SWORD = registerItem("minecraft:iron_sword", new Item.Properties().stacksTo(1).name("Iron Sword"));
    public static final Item DIAMOND = registerItem("minecraft:diamond", new Item.Properties().name("Diamond"));
    public static final Item BREAD = registerItem("minecraft:bread", new Item.Properties().name("Bread"));
    public static final Item COBBLESTONE = registerItem("minecraft:cobblestone", new Item.Properties().name("Cobblestone"));
    public static final Item ENDER_PEARL = registerItem("minecraft:ender_pearl", new Item.Properties().stacksTo(16).name("Ender Pearl"));
    public static final Item SHIELD = registerItem("minecraft:shield", new Item.Properties().stacksTo(1).name("Shield"));
    public static final Item IRON_HELMET = registerItem("minecraft:iron_helmet", new Item.Properties().equipment(EquipmentSlot.HEAD).name("Iron Helmet"));
    public static final Item IRON_CHESTPLATE = registerItem("minecraft:iron_chestplate", new Item.Properties().equipment(EquipmentSlot.CHEST).name("Iron Chestplate"));
    public static final Item IRON_LEGGINGS = registerItem("minecraft:iron_leggings", new Item.Properties().equipment(EquipmentSlot.LEGS).name("Iron Leggings"));
    public static final Item IRON_BOOTS = registerItem("minecraft:iron_boots", new Item.Properties().equipment(EquipmentSlot.FEET).name("Iron Boots"));

    private Items() {}

    public static Item registerItem(String id, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.parse(id), new Item(properties));
    }
}
