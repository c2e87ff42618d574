// Stand-in for Trinkets SlotReference: one trinket slot, a position in a slot type's inventory.
package dev.emi.trinkets.api;

public record SlotReference(TrinketInventory inventory, int index) {}
