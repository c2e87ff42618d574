// Stand-in for Minecraft RandomSource: a seeded random number source.
package net.minecraft.util;

import java.util.Random;

/**
 * Only nextInt and nextLong; the game's RandomSource has more.
 */
public interface RandomSource {
    int nextInt(int bound);
    long nextLong();

    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public int nextInt(int bound) { return random.nextInt(bound); }
            @Override public long nextLong() { return random.nextLong(); }
        };
    }
}
