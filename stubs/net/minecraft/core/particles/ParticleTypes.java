// Stand-in for net.minecraft.core.particles.ParticleTypes (Minecraft 1.20.1): the particles the mod spawns.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123798_ = new SimpleParticleType("damage_indicator");
    public static final SimpleParticleType f_123766_ = new SimpleParticleType("sweep_attack");
}
