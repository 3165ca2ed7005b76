// Stand-in for net.minecraft.core.particles.SimpleParticleType (Minecraft 1.20.1): a particle with no options.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    private final String name;

    public SimpleParticleType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
