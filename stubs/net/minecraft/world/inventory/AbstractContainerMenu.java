// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu (Minecraft 1.20.1): an open screen's slots
// and the stack held by the mouse.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private ItemStack carried = ItemStack.f_41583_;

    public ItemStack m_142621_() { return carried; }

    public void m_142503_(ItemStack stack) { carried = stack; }
}
