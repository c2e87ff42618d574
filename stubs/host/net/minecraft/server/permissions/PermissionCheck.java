// Stand-in for Minecraft PermissionCheck: passes a permission set of at least the required level.
package net.minecraft.server.permissions;

public record PermissionCheck(int requiredLevel) {
    public boolean check(PermissionSet permissions) { return permissions.level() >= requiredLevel; }
}
