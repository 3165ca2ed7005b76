// Stand-in for net.minecraft.world.effect.MobEffectInstance (Minecraft 1.20.1): an effect with its level and time left.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier);
    }

    public MobEffect getEffect() { return effect; }
    public int getAmplifier() { return amplifier; }

    /** A stronger effect, or an as strong and longer one, replaces this one; returns whether it did. */
    public boolean update(MobEffectInstance other) {
        if (other.amplifier > amplifier || other.amplifier == amplifier && other.duration > duration) {
            amplifier = other.amplifier;
            duration = other.duration;
            return true;
        }
        return false;
    }

    /** Counts one tick down; returns whether time is left. */
    public boolean tick() { return --duration > 0; }

    @Override public String toString() { return effect.name() + " " + (amplifier + 1) + " (" + duration + "t)"; }
}
