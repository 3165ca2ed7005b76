// Stand-in for net.minecraft.world.entity.item.ItemEntity (Minecraft 1.20.1): an item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

public class ItemEntity extends Entity {
    private final ItemStack stack;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        this.stack = stack;
    }

    public ItemStack m_32055_() { return stack; }

    public void m_32010_(int ticks) { pickupDelay = ticks; }

    /** An emptied stack is gone at its next tick, as in the game. */
    @Override public void tick() {
        // pickupDelay never counts down here; the game lowers it each tick.
        if (stack.m_41619_()) discard(); else super.tick();
    }

    /** A player touching the item picks it up, as far as Forge's pickup event and the inventory let it. */
    public void playerTouch(Player player) {
        if (pickupDelay > 0 || MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, this))) return;
        if (!stack.m_41619_()) player.m_150109_().m_36054_(stack);
        if (stack.m_41619_()) discard();
    }
}
