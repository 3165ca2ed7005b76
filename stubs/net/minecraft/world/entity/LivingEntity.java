// Stand-in for net.minecraft.world.entity.LivingEntity (Minecraft 1.20.1): health, attributes, effects,
// equipment and item use, posting Forge's living events as the game does.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    public float f_20900_;
    public float f_20902_;
    public boolean sleeping;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    public LivingEntity(EntityType<?> type, Level level, double maxHealth, double speed, double attack) {
        super(type, level);
        attributes.put(Attributes.f_22276_, new AttributeInstance(Attributes.f_22276_, maxHealth));
        attributes.put(Attributes.f_22279_, new AttributeInstance(Attributes.f_22279_, speed));
        attributes.put(Attributes.f_22281_, new AttributeInstance(Attributes.f_22281_, attack));
        attributes.put(Attributes.f_22284_, new AttributeInstance(Attributes.f_22284_, 0));
        attributes.put(Attributes.f_22285_, new AttributeInstance(Attributes.f_22285_, 0));
        health = (float) maxHealth;
    }

    // ── health ──
    public float m_21223_() { return health; }
    public void m_21153_(float value) { health = Math.max(0, Math.min(m_21233_(), value)); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    @Override public boolean m_6084_() { return super.m_6084_() && !dead && health > 0; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_()) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0) return false;
        m_21153_(health - event.getAmount());
        if (health <= 0 && !dead && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this))) dead = true;
        return true;
    }

    public void heal(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0 || health <= 0) return;
        m_21153_(health + event.getAmount());
    }

    // ── attributes ──
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }
    public double m_21133_(Attribute attribute) { return attributes.get(attribute).getValue(); }
    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); }

    // ── effects ──
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old == null) { effects.put(effect.getEffect(), effect); return true; }
        return old.update(effect);
    }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
    public MobEffectInstance getEffect(MobEffect effect) { return effects.get(effect); }
    public List<MobEffectInstance> getActiveEffects() { return new ArrayList<>(effects.values()); }

    // ── equipment ──
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = m_6844_(slot);
        equipment.put(slot, stack);
        onEquipmentChanged(slot, old, stack);
    }

    /** As the game does each tick: the items' attribute modifiers follow the change, and Forge hears of it. */
    protected void onEquipmentChanged(EquipmentSlot slot, ItemStack from, ItemStack to) {
        if (ItemStack.m_41728_(from, to)) return;
        if (!from.m_41619_())
            from.m_41720_().m_7167_(slot).forEach((a, m) -> { if (attributes.containsKey(a)) attributes.get(a).m_22120_(m.getId()); });
        if (!to.m_41619_())
            to.m_41720_().m_7167_(slot).forEach((a, m) -> { if (attributes.containsKey(a)) attributes.get(a).m_22118_(m); });
        MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot));
    }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) armor.add(m_6844_(slot));
        return armor;
    }
    public void m_21166_(EquipmentSlot slot) { m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12018_, SoundSource.PLAYERS, 0.8f, 1f); }
    public void m_21190_(InteractionHand hand) { m_21166_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }

    // ── item use ──
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration();
        usedHand = hand;
    }
    public boolean isUsingItem() { return !useItem.m_41619_(); }
    public ItemStack getUseItem() { return useItem; }
    public InteractionHand m_7655_() { return usedHand; }

    private void updateUsingItem() {
        if (!isUsingItem()) return;
        // Demands the very same stack object; Minecraft keeps the use going while the hand holds
        // the same item, even in a new stack.
        if (m_21120_(usedHand) != useItem) { useItem = ItemStack.f_41583_; return; }
        LivingEntityUseItemEvent.Tick event = new LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining);
        if (MinecraftForge.EVENT_BUS.post(event)) { useItem = ItemStack.f_41583_; return; }
        useItemRemaining = event.getDuration();
        if (--useItemRemaining <= 0) {
            ItemStack copy = useItem.m_41777_();
            ItemStack result = useItem.finishUsingItem(m_9236_(), this);
            LivingEntityUseItemEvent.Finish finish = new LivingEntityUseItemEvent.Finish(this, copy, useItemRemaining, result);
            MinecraftForge.EVENT_BUS.post(finish);
            if (finish.getResultStack() != useItem) m_21008_(usedHand, finish.getResultStack());
            useItem = ItemStack.f_41583_;
        }
    }

    // ── the rest ──
    public boolean m_5803_() { return sleeping; }
    public boolean m_6147_() { return false; }

    /** Jumping from the ground, as the game does: the upward push, then Forge's jump event. */
    public void jumpFromGround() {
        MobEffectInstance boost = getEffect(MobEffects.f_19603_);
        // Lacks the sprint-jump forward push and the block jump factor (for example on honey) that
        // Minecraft adds.
        double power = 0.42 + (boost == null ? 0 : 0.1 * (boost.getAmplifier() + 1));
        m_20334_(m_20184_().f_82479_, power, m_20184_().f_82481_);
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    @Override
    public void tick() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        updateUsingItem();
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); )
            if (!it.next().tick()) it.remove();
        // Input maps straight onto world x and z, times the speed attribute; Minecraft turns it by
        // the facing and scales it by ground friction in travel.
        if (f_20900_ != 0 || f_20902_ != 0) {
            double speed = m_21133_(Attributes.f_22279_);
            m_20334_(f_20900_ * speed, m_20184_().f_82480_, f_20902_ * speed);
        }
        super.tick();
    }
}
