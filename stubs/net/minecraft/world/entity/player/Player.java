// Stand-in for net.minecraft.world.entity.player.Player (Minecraft 1.20.1): inventory, abilities, menus,
// messages (kept for the game console to print) and dropping items.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    public final InventoryMenu f_36095_ = new InventoryMenu();
    public AbstractContainerMenu f_36096_ = f_36095_;
    public final List<String> messages = new ArrayList<>();

    public Player(Level level) { super(EntityType.PLAYER, level, 20, 0.1, 1); }

    /**
     * This is always the fixed text "Player", unlike Minecraft, which gives the profile's name as
     * a Component.
     */
    public String getName() { return "Player"; }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public boolean m_7500_() { return abilities.f_35937_; }

    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.getIndex());
        };
    }

    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = m_6844_(slot);
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.getIndex(), stack);
        }
        onEquipmentChanged(slot, old, stack);
    }

    @Override public void m_213846_(Component message) { messages.add(message.getString()); }

    public void m_5661_(Component message, boolean actionBar) {
        messages.add(actionBar ? "[action bar] " + message.getString() : message.getString());
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_9236_().m_6263_(this, m_20185_(), m_20186_(), m_20189_(), sound, source, volume, pitch);
    }

    public void openMenu(AbstractContainerMenu menu) {
        f_36096_ = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
    }

    public void m_6915_() {
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, f_36096_));
        f_36096_ = f_36095_;
    }

    /** Throws the stack into the world, unless Forge's toss event is cancelled. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // includeThrowerName is ignored here; Minecraft records the thrower when it is true, and
        // also gives the item a pickup delay and a random throw motion.
        ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.5, m_20189_(), stack);
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(this))) return null;
        m_9236_().m_7967_(entity);
        return entity;
    }
}
