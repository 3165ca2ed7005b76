// Stand-in for net.minecraft.tags.DamageTypeTags (Minecraft 1.20.1).
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    public static final TagKey<DamageType> f_268490_ = new TagKey<>("minecraft:bypasses_armor");
}
