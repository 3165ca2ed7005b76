// Stand-in for net.minecraftforge.common.capabilities.CapabilityDispatcher (Forge 47): combines attached providers, asking each in turn and saving each under its key.
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;
import net.jodah.typetools.TypeResolver;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

public class CapabilityDispatcher implements ICapabilitySerializable<CompoundTag> {
    private final Map<ResourceLocation, ICapabilityProvider> providers;

    public CapabilityDispatcher(Map<ResourceLocation, ICapabilityProvider> providers) {
        this.providers = new LinkedHashMap<>(providers);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        for (ICapabilityProvider provider : providers.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found != null && found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : providers.entrySet()) {
            if (e.getValue() instanceof INBTSerializable<?> serializable) {
                tag.m_128365_(e.getKey().toString(), serializable.serializeNBT());
            }
        }
        return tag;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void deserializeNBT(CompoundTag nbt) {
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : providers.entrySet()) {
            String key = e.getKey().toString();
            // Only providers whose tag type accepts a CompoundTag are restored here; Forge passes
            // each stored tag, of any type, to its provider.
            if (e.getValue() instanceof INBTSerializable<?> serializable && takesCompound(serializable) && nbt.m_128441_(key)) {
                ((INBTSerializable<CompoundTag>) serializable).deserializeNBT(nbt.m_128469_(key));
            }
        }
    }

    /** Whether the provider's tag type accepts a CompoundTag (assumed when it cannot be resolved). */
    private static boolean takesCompound(INBTSerializable<?> serializable) {
        Class<?> tagType = TypeResolver.resolveRawArgument(INBTSerializable.class, serializable.getClass());
        return tagType == TypeResolver.Unknown.class || tagType.isAssignableFrom(CompoundTag.class);
    }
}
