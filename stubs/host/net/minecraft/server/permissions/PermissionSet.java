// Stand-in for Minecraft PermissionSet: the operator level a player or source holds.
package net.minecraft.server.permissions;

public record PermissionSet(int level) {}
