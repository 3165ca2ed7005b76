// Stand-in for net.minecraftforge.common.capabilities.ICapabilitySerializable (Forge 47): a capability provider that is also saved as NBT.
package net.minecraftforge.common.capabilities;

import net.minecraft.nbt.Tag;
import net.minecraftforge.common.util.INBTSerializable;

public interface ICapabilitySerializable<T extends Tag> extends ICapabilityProvider, INBTSerializable<T> {
}
