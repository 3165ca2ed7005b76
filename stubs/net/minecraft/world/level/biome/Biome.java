// Stand-in for net.minecraft.world.level.biome.Biome (Minecraft 1.20.1): a biome and its tags.
package net.minecraft.world.level.biome;

import java.util.Set;
import net.minecraft.tags.TagKey;

public record Biome(String name, Set<TagKey<Biome>> tags) {
}
