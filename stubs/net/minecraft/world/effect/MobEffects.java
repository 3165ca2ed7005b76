// Stand-in for net.minecraft.world.effect.MobEffects (Minecraft 1.20.1): the effects the mod gives.
package net.minecraft.world.effect;

/**
 * These are plain named records with no registry entry, and two are equal whenever their names
 * match.
 */
public class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect("speed");
    public static final MobEffect f_19597_ = new MobEffect("slowness");
    public static final MobEffect f_19599_ = new MobEffect("mining_fatigue");
    public static final MobEffect f_19603_ = new MobEffect("jump_boost");
    public static final MobEffect f_19604_ = new MobEffect("nausea");
    public static final MobEffect f_19610_ = new MobEffect("blindness");
    public static final MobEffect f_19612_ = new MobEffect("hunger");
    public static final MobEffect f_19613_ = new MobEffect("weakness");
    public static final MobEffect f_19614_ = new MobEffect("poison");
    public static final MobEffect f_19591_ = new MobEffect("slow_falling");
    public static final MobEffect f_216964_ = new MobEffect("darkness");
}
