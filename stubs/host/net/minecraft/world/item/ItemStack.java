// Stand-in for Minecraft ItemStack: an item, a count and components; CODEC keeps id, count and custom data.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.CustomData;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    @SuppressWarnings("unchecked")
    public static final Codec<ItemStack> CODEC = Codec.of(stack -> {
        Map<String, Object> tree = new LinkedHashMap<>();
        tree.put("id", stack.getItem().getId().toString());
        tree.put("count", stack.getCount());
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data != null) tree.put("custom_data", new LinkedHashMap<>(data.tag()));
        return tree;
    }, tree -> {
        Map<String, Object> map = (Map<String, Object>) tree;
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse((String) map.get("id")));
        if (item == null) throw new IllegalArgumentException("Unknown item " + map.get("id"));
        ItemStack stack = new ItemStack(item, ((Number) map.get("count")).intValue());
        if (map.get("custom_data") instanceof Map<?, ?> data) stack.set(DataComponents.CUSTOM_DATA, new CustomData((Map<String, String>) data));
        return stack;
    });

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { setCount(count - n); }
    /**
     * Reads the item's default only, so no component can change a stack's limit, unlike Minecraft,
     * which reads the max stack size component.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }
    public boolean is(Item other) { return getItem() == other; }
    public Holder<Item> typeHolder() { return getItem().builtInRegistryHolder(); }
    /**
     * Always the item's name, since a custom name component is never consulted here as Minecraft
     * does.
     */
    public Component getHoverName() { return getItem().getName(); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
    public <T> void set(DataComponentType<T> type, T value) { if (value == null) components.remove(type); else components.put(type, value); }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copyWithCount(int n) {
        ItemStack copy = copy();
        copy.setCount(n);
        return copy;
    }

    /** Takes up to n items off this stack into a new one. */
    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || Objects.equals(a.components, b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
