// Stand-in for net.minecraft.world.level.block.entity.ChestBlockEntity (Minecraft 1.20.1): a chest of 27 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.f_41583_);

    public ChestBlockEntity(BlockPos pos) { super(pos); }

    @Override public int m_6643_() { return items.size(); }
    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }
    /**
     * Vanilla also caps the count and marks the chest changed; this stub only stores.
     */
    @Override public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); }
}
