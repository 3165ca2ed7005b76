// Stand-in for net.minecraftforge.items.IItemHandler (Forge 47): item slots that a capability hands out.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike Forge, no insert or extract.
 */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);
}
