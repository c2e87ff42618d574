// Stand-in for Trinkets SlotType: one kind of trinket slot, group/name (its id), how many a wearer
// has, and its own drop rule.
package dev.emi.trinkets.api;

public final class SlotType {
    private final String group;
    private final String name;
    private final int amount;
    private final TrinketEnums.DropRule dropRule;

    public SlotType(String group, String name, int amount, TrinketEnums.DropRule dropRule) {
        this.group = group;
        this.name = name;
        this.amount = amount;
        this.dropRule = dropRule;
    }

    public String getId() { return group + "/" + name; }
    public int getAmount() { return amount; }
    public TrinketEnums.DropRule getDropRule() { return dropRule; }
}
