// Stand-in for net.minecraftforge.registries.ForgeRegistry (Forge 47): a registry of values under unique names.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> implements IForgeRegistry<T> {
    private final String name;
    private final Map<ResourceLocation, T> byName = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public ForgeRegistry(String name) { this.name = name; }

    /** Registering a name or a value twice is an error, as in Forge. */
    @Override public void register(ResourceLocation key, T value) {
        if (byName.containsKey(key) || byValue.containsKey(value))
            throw new IllegalStateException("Duplicate registration in " + name + ": " + key);
        byName.put(key, value);
        byValue.put(value, key);
    }

    @Override public ResourceLocation getKey(T value) { return byValue.get(value); }

    @Override public T getValue(ResourceLocation key) { return byName.get(key); }

    @Override public Collection<ResourceLocation> getKeys() { return byName.keySet(); }
}
