// Stand-in for net.minecraft.world.entity.animal.horse.AbstractHorse (Minecraft 1.20.1): a rideable animal whose
// inventory is a field of it, not a Container, as in the game; Forge hands it out as an item handler capability.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

public abstract class AbstractHorse extends LivingEntity {
    public final NonNullList<ItemStack> inventory = NonNullList.withSize(17, ItemStack.f_41583_);
    private final IItemHandler itemHandler = new IItemHandler() {
        @Override public int getSlots() { return inventory.size(); }
        @Override public ItemStack getStackInSlot(int slot) { return inventory.get(slot); }
    };

    protected AbstractHorse(Level level) { super(EntityType.HORSE, level, 30, 0.225, 1); }

    @Override public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return cap == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> itemHandler).cast() : super.getCapability(cap);
    }
}
