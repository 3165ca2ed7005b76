// Stand-in for net.minecraft.world.item.Item (Minecraft 1.20.1): a kind of item; food is eaten over 32 ticks.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    private final int maxStackSize;
    private final int maxDamage;
    private final boolean edible;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.edible = properties.edible;
    }

    public int getMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }
    public boolean isEdible() { return edible; }

    public String m_5524_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return "item." + id.getNamespace() + "." + id.m_135815_();
    }

    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return ImmutableMultimap.of(); }

    /**
     * Food always takes 32 ticks here, unlike Minecraft, where fast food takes 16.
     */
    public int m_8105_(ItemStack stack) { return edible ? 32 : 0; }

    public UseAnim m_6164_(ItemStack stack) { return edible ? UseAnim.EAT : UseAnim.NONE; }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!edible) return InteractionResultHolder.m_19098_(stack);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    /** Eating takes one of the stack (not in creative). */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Only the count drops here; in Minecraft, eating also restores the player's food.
        if (edible && !(entity instanceof Player p && p.m_150110_().f_35937_)) stack.m_41774_(1);
        return stack;
    }

    public static class Properties {
        private int maxStackSize = 64;
        private int maxDamage;
        private boolean edible;

        /**
         * Nothing is checked against durability here; Minecraft throws when a damageable item is
         * given a stack size.
         */
        public Properties m_41487_(int size) { maxStackSize = size; return this; }

        public Properties m_41503_(int durability) { maxDamage = durability; maxStackSize = 1; return this; }

        public Properties food() { edible = true; return this; }
    }
}
