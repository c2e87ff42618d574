// Stand-in for Minecraft FeatureFlagSet: the empty set of feature flags (the host has no experimental features).
package net.minecraft.world.flag;

public record FeatureFlagSet() {
    public static FeatureFlagSet of() { return new FeatureFlagSet(); }
}
