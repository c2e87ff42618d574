// Stand-in for Minecraft Item: an item kind with its max stack size, equipment slot, tags and name.
package net.minecraft.world.item;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;

public class Item {
    private final int maxStackSize;
    private final EquipmentSlot equipmentSlot;
    private final Set<TagKey<Item>> tags;
    private final String name;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.equipmentSlot = properties.equipmentSlot;
        this.tags = Set.copyOf(properties.tags);
        this.name = properties.name;
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }
    public EquipmentSlot getEquipmentSlot() { return equipmentSlot; }

    public Identifier getId() { return BuiltInRegistries.ITEM.getKey(this); }

    /**
     * Builds a new direct holder carrying the tags fixed at construction on each call, unlike
     * Minecraft, where every item has one registry holder whose tags are bound from data packs.
     */
    public Holder<Item> builtInRegistryHolder() {
        Identifier id = getId();
        return Holder.direct(this, id == null ? "unregistered" : id.toString(), tags);
    }

    public Component getName() {
        if (name != null) return Component.literal(name);
        Identifier id = getId();
        return Component.translatable("item." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }

    @Override public String toString() { return String.valueOf(getId()); }

    public static class Properties {
        private int maxStackSize = 64;
        private EquipmentSlot equipmentSlot;
        private final Set<TagKey<Item>> tags = new LinkedHashSet<>();
        private String name;

        public Properties stacksTo(int max) { this.maxStackSize = max; return this; }
        public Properties equipment(EquipmentSlot slot) { this.equipmentSlot = slot; this.maxStackSize = 1; return this; }
        @SafeVarargs public final Properties tags(TagKey<Item>... tags) { this.tags.addAll(List.of(tags)); return this; }
        public Properties name(String name) { this.name = name; return this; }
    }
}
