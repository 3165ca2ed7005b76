// Stand-in for net.minecraft.world.entity.player.Inventory (Minecraft 1.20.1): 36 item slots (0-8 the hotbar),
// 4 armor slots and the off-hand slot.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.withSize(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.withSize(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.withSize(1, ItemStack.f_41583_);
    public int f_35977_;

    public ItemStack getSelected() { return f_35974_.get(f_35977_); }

    @Override public int m_6643_() { return 41; }

    @Override public ItemStack m_8020_(int slot) {
        return slot < 36 ? f_35974_.get(slot) : slot < 40 ? f_35975_.get(slot - 36) : f_35976_.get(0);
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        if (slot < 36) f_35974_.set(slot, stack); else if (slot < 40) f_35975_.set(slot - 36, stack); else f_35976_.set(0, stack);
    }

    /** Adds the stack to stacks of the same item (the selected slot first), then to empty slots; true when all of it went in. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Only the main slots are searched for a matching stack; Minecraft also tries the off-hand
        // after the selected slot and compares tags as well.
        for (int i = -1; i < 36 && !stack.m_41619_(); i++) {
            ItemStack slot = f_35974_.get(i < 0 ? f_35977_ : i);
            if (!slot.m_41619_() && ItemStack.m_150942_(slot, stack)) {
                int moved = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                if (moved > 0) { slot.m_41764_(slot.m_41613_() + moved); stack.m_41774_(moved); }
            }
        }
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                int moved = Math.min(stack.m_41613_(), stack.m_41741_());
                ItemStack put = stack.m_41777_();
                put.m_41764_(moved);
                f_35974_.set(i, put);
                stack.m_41774_(moved);
            }
        }
        return stack.m_41619_();
    }
}
