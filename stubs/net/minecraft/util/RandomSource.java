// Stand-in for net.minecraft.util.RandomSource (Minecraft 1.20.1): the game's random numbers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    float m_188501_();

    static RandomSource create() {
        Random random = new Random();
        return new RandomSource() {
            @Override public float m_188501_() { return random.nextFloat(); }
        };
    }
}
