// Stand-in for net.minecraft.world.entity.animal.horse.AbstractHorse (Minecraft 1.20.1): a rideable animal whose
// inventory is a field of it, not a Container, as in the game.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends LivingEntity {
    public final NonNullList<ItemStack> inventory = NonNullList.withSize(17, ItemStack.f_41583_);

    protected AbstractHorse(Level level) { super(EntityType.HORSE, level, 30, 0.225, 1); }
}
