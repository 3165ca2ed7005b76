// Stand-in for net.minecraft.sounds.SoundEvents (Minecraft 1.20.1): the sounds the mod plays.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent f_11699_ = new SoundEvent("block.bell.use");
    public static final SoundEvent f_12018_ = new SoundEvent("entity.item.break");
    public static final SoundEvent f_12237_ = new SoundEvent("entity.pig.step");
}
