// Stand-in for net.minecraft.world.item.enchantment.EnchantmentHelper (Minecraft 1.20.1). Items in this stand-in
// carry no enchantments, so no armor piece adds protection levels.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static int m_44856_(Iterable<ItemStack> armor, DamageSource source) {
        return 0;
    }
}
