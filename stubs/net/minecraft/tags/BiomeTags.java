// Stand-in for net.minecraft.tags.BiomeTags (Minecraft 1.20.1).
package net.minecraft.tags;

import net.minecraft.world.level.biome.Biome;

public class BiomeTags {
    public static final TagKey<Biome> f_207605_ = new TagKey<>("minecraft:is_river");
}
