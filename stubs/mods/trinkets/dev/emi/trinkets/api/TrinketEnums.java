// Stand-in for Trinkets TrinketEnums: what happens to a worn trinket when its wearer dies.
package dev.emi.trinkets.api;

public final class TrinketEnums {
    private TrinketEnums() {}

    public enum DropRule { DEFAULT, KEEP }
}
