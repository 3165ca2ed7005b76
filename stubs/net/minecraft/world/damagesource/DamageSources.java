// Stand-in for net.minecraft.world.damagesource.DamageSources (Minecraft 1.20.1): the common damage sources.
package net.minecraft.world.damagesource;

public class DamageSources {
    public DamageSource m_269264_() { return new DamageSource("generic", null, null); }

    public DamageSource m_269387_() { return new DamageSource("inFire", null, null); }
}
