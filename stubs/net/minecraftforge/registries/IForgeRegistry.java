// Stand-in for net.minecraftforge.registries.IForgeRegistry (Forge 47): values registered under names.
package net.minecraftforge.registries;

import java.util.Collection;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    void register(ResourceLocation key, T value);

    ResourceLocation getKey(T value);

    T getValue(ResourceLocation key);

    Collection<ResourceLocation> getKeys();
}
