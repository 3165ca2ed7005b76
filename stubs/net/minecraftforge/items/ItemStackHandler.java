// Stand-in for net.minecraftforge.items.ItemStackHandler (Forge 47): a fixed number of item slots, saved as NBT.
package net.minecraftforge.items;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.INBTSerializable;

public class ItemStackHandler implements INBTSerializable<CompoundTag> {
    protected NonNullList<ItemStack> stacks;

    public ItemStackHandler(int size) { stacks = NonNullList.withSize(size, ItemStack.f_41583_); }

    public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }

    public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack); }

    @Override public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        // Each stack goes under its own SlotN key; Forge's handler writes an Items list whose
        // compounds carry a Slot byte.
        for (int i = 0; i < stacks.size(); i++)
            if (!stacks.get(i).m_41619_()) tag.m_128365_("Slot" + i, stacks.get(i).save(new CompoundTag()));
        tag.m_128405_("Size", stacks.size());
        return tag;
    }

    @Override public void deserializeNBT(CompoundTag tag) {
        stacks = NonNullList.withSize(tag.m_128441_("Size") ? tag.m_128451_("Size") : stacks.size(), ItemStack.f_41583_);
        for (int i = 0; i < stacks.size(); i++)
            if (tag.m_128441_("Slot" + i)) stacks.set(i, ItemStack.of(tag.m_128469_("Slot" + i)));
    }
}
