// Stand-in for NeoForge FMLEnvironment: the side the host set for this run.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {}

    public static Dist getDist() { return dist; }
    public static void setDist(Dist side) { dist = side; }
}
