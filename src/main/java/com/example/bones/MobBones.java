/*
 * Tracks injuries on mobs that are neither players nor blacklisted, and turns them into damage
 * changes, movement halts and effects. onMobHurt sorts each hit by substrings of the lowercased
 * m_19385_ string and by where on the victim's height it lands. It rescales the damage and stores
 * timers and flags in static maps keyed by UUID. onMobTick reads those maps, applies effects,
 * counts timers down and deals bleed damage through bleed(). register() must run once to load the
 * blacklist and attach the three listeners.
 */
package com.example.bones;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The maps are shared by every mob. Entries leave them through the periodic reset in onMobTick,
 * through onMobDeath, or when a counter or flag runs out.
 */
public class MobBones {
    /**
     * Holds entity registry keys as plain strings, filled by loadConfig and matched by exact
     * string equality.
     */
    private static final List<String> BLACKLIST = new ArrayList<>();
    private static final String CONFIG_PATH = "config/mobbones_blacklist.txt";

    /**
     * Bleed state is remaining ticks plus the damage per pulse; a pulse fires whenever the
     * remaining count is a multiple of 20.
     */
    private static final Map<UUID, Integer> MOB_BLEED_TICKS = new HashMap<>();
    private static final Map<UUID, Float> MOB_BLEED_RATE = new HashMap<>();
    private static final Map<UUID, Integer> MOB_STUN_TICKS = new HashMap<>();
    private static final Map<UUID, Integer> MOB_STAGGER_TICKS = new HashMap<>();
    private static final Map<UUID, Integer> MOB_ADRENALINE_TICKS = new HashMap<>();

    /**
     * These flags carry no timer, so they last until the reset, death or, for a fracture, the
     * random healing roll.
     */
    private static final Map<UUID, Boolean> MOB_INTERNAL_BLEED = new HashMap<>();
    private static final Map<UUID, Boolean> MOB_FRACTURE = new HashMap<>();
    private static final Map<UUID, Integer> MOB_SHOCK_TICKS = new HashMap<>();
    private static final Map<UUID, Integer> MOB_SCAR_COUNT = new HashMap<>();
    private static final Map<UUID, Float> MOB_VITAL_WEAKNESS = new HashMap<>();
    /** Mobs taking their own bleed damage right now (that damage is no new injury) */
    private static final Set<UUID> MOB_BLEEDING_NOW = new HashSet<>();

    /**
     * A name-based UUID comes out the same on every run, so the one scar modifier can always be
     * found again and replaced.
     */
    private static final UUID SCAR_HP_UUID = UUID.nameUUIDFromBytes("mob_scars".getBytes());

    /**
     * The config loads before the listeners attach, so the first event already sees the blacklist.
     */
    public static void register() {
        loadConfig();
        MinecraftForge.EVENT_BUS.addListener(MobBones::onMobHurt);
        MinecraftForge.EVENT_BUS.addListener(MobBones::onMobTick);
        MinecraftForge.EVENT_BUS.addListener(MobBones::onMobDeath);
    }

    private static void onMobHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim instanceof Player || victim.m_9236_().m_5776_() || isBlacklisted(victim)) return;

        DamageSource source = event.getSource();
        float dmg = event.getAmount();
        String type = source.m_19385_().toLowerCase();
        float maxHp = victim.m_21233_();
        UUID id = victim.m_20148_();
        // Damage dealt by bleed() stops here, so it never adds shock, zones or a fresh bleed.
        if (MOB_BLEEDING_NOW.contains(id)) return;

        // The hit lands at the height of the middle of whatever struck (the attacker or the projectile)
        double heightPct = source.m_7640_() != null
                ? (source.m_7640_().m_20186_() + source.m_7640_().m_20206_() / 2 - victim.m_20186_()) / victim.m_20206_()
                : source.m_7270_() != null ? (source.m_7270_().m_7098_() - victim.m_20186_()) / victim.m_20206_() : 0.5;

        // 1. SHOCK SYSTEM
        if (dmg > maxHp * 0.35f) {
            // With m_21233_ at 20, any hit above 7 causes shock.
            MOB_SHOCK_TICKS.put(id, 200);
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0));
            if (victim.m_217043_().m_188501_() < 0.4f) {
                MOB_STAGGER_TICKS.put(id, 80);
            }
        }

        // 2. CLASSIFICATION
        boolean isFire = type.matches(".*(fire|lava|magma|onfire).*");
        // The flags can overlap; any string containing "mob" or "player" is also blunt, even if it
        // matched slashing.
        boolean isExplosive = type.matches(".*(explosion|tnt|creeper|blast).*");
        boolean isBlunt = type.matches(".*(hammer|mace|club|anvil|fallingblock|crush|generic|mob|player).*");
        boolean isPiercing = type.matches(".*(arrow|bolt|trident|pierce|sting|stab).*");
        boolean isSlashing = type.matches(".*(sword|axe|scythe|slash|blade|swipe).*");

        // A hit that matches nothing, or only blunt words, counts as blunt.
        if (!isSlashing && !isPiercing && !isFire && !isExplosive) isBlunt = true;

        // Fire ends any running bleed, and section 4 then skips starting a new one.
        if (isFire) { MOB_BLEED_TICKS.remove(id); MOB_BLEED_RATE.remove(id); }
        if (isExplosive) {
            MOB_INTERNAL_BLEED.put(id, true);
            MOB_STAGGER_TICKS.put(id, 60);
        }

        if (isBlunt) {
            // The raised value feeds every later check and the zone damage. A blunt 10 becomes 12,
            // which does not pass the strict > 12 stagger check.
            dmg *= 1.2f;
            if (victim.m_217043_().m_188501_() < 0.4f) MOB_FRACTURE.put(id, true);
        }

        // Adds a fifth of m_21230_. The 40-tick stagger that follows uses put, so it replaces a
        // longer 60 or 80 set above.
        if (isPiercing) dmg += (victim.m_21230_() * 0.2f);

        // Stagger logic
        if (dmg > 12) MOB_STAGGER_TICKS.put(id, 40);

        // Adrenaline
        if (dmg > 8f && !MOB_ADRENALINE_TICKS.containsKey(id)) {
            // Rolls only when no adrenaline entry exists; the entry is removed at its last tick,
            // so later hits can roll again.
            if (victim.m_217043_().m_188501_() < 0.05f) {
                MOB_ADRENALINE_TICKS.put(id, 300);
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 300, 1));
            }
        }

        // 3. ZONES
        float finalDmg = dmg;
        // Anvils and falling blocks always count as head hits, whatever heightPct is.
        if (heightPct > 0.75 || type.contains("fallingblock") || type.contains("anvil")) {
            if (victim.m_6844_(EquipmentSlot.HEAD).m_41619_()) finalDmg *= 1.5f;
            // A bare head with dmg 10 and a roll giving 2.0 sets 10 × 1.5 × 2.0 = 30; an anvil
            // uses 4.0 instead.
            float headMult = (type.contains("anvil") || type.contains("fallingblock")) ? 4.0f : 1.5f + (victim.m_217043_().m_188501_() * 1.0f);
            event.setAmount(finalDmg * headMult);
            // Compares the final amount after both multipliers, not the raw dmg.
            if (event.getAmount() > (maxHp * 0.1f)) MOB_STUN_TICKS.put(id, 100);
        } else if (heightPct < 0.3 || type.contains("fall")) {
            // "fallingblock" also contains "fall", but the head branch catches it first.
            if (victim.m_6844_(EquipmentSlot.FEET).m_41619_()) finalDmg *= 1.1f;
            event.setAmount(finalDmg * 0.8f);
            // The fracture test uses dmg before the 0.8 reduction.
            if (dmg > (maxHp * 0.15f) || type.contains("fall")) MOB_FRACTURE.put(id, true);
        } else {
            if (victim.m_6844_(EquipmentSlot.CHEST).m_41619_()) finalDmg *= 1.2f;
            event.setAmount(finalDmg);
            // Internal bleeding needs a torso hit above 8 and a 20% roll.
            if (dmg > 8 && victim.m_217043_().m_188501_() < 0.20f) MOB_INTERNAL_BLEED.put(id, true);
        }

        // merge keeps whichever stagger is longer and never shortens one.
        if (isBlunt && dmg > (maxHp * 0.2f)) MOB_STAGGER_TICKS.merge(id, 20, Math::max);

        // 4. BLEED
        if (!isFire) {
            boolean shouldBleed = false;
            // Only the first matching branch counts, so a hit that is both slashing and blunt
            // follows the slashing rule.
            if (isSlashing && dmg > 1.0f) shouldBleed = true;
            else if (isPiercing && dmg > 3.5f) shouldBleed = true;
            else if (isBlunt && dmg > 8.0f) shouldBleed = true;
            else if (isExplosive) shouldBleed = true;

            if (shouldBleed) {
                // A slashing hit of 6 gives 0.05 × 1.5 = 0.075 per pulse. Over 1200 ticks that is
                // 60 pulses, or 4.5 damage in total.
                float bleedRate = (dmg >= 10) ? 0.07f : (dmg >= 5) ? 0.05f : 0.04f;
                if (isSlashing) bleedRate *= 1.5f;
                int bTicks = (dmg >= 10) ? 2400 : (dmg >= 5) ? 1200 : 600;
                // A new bleeding hit replaces both rate and duration, even with smaller ones.
                MOB_BLEED_RATE.put(id, bleedRate);
                MOB_BLEED_TICKS.put(id, bTicks);
            }
        }
    }

    private static void onMobTick(LivingEvent.LivingTickEvent event) {
        LivingEntity mob = event.getEntity();
        if (mob instanceof Player || mob.m_9236_().m_5776_() || isBlacklisted(mob)) return;
        UUID id = mob.m_20148_();

        // Runs only when f_19797_ is a multiple of 20. Adrenaline is left out, and healing to full
        // also erases scars.
        if ((!mob.m_6084_() || mob.m_21223_() >= mob.m_21233_()) && mob.f_19797_ % 20 == 0) {
            MOB_BLEED_TICKS.remove(id); MOB_BLEED_RATE.remove(id); MOB_STUN_TICKS.remove(id);
            MOB_STAGGER_TICKS.remove(id); MOB_INTERNAL_BLEED.remove(id); MOB_FRACTURE.remove(id);
            MOB_SHOCK_TICKS.remove(id); MOB_SCAR_COUNT.remove(id); MOB_VITAL_WEAKNESS.remove(id);
            AttributeInstance attr = mob.m_21051_(Attributes.f_22276_);
            if (attr != null) attr.m_22120_(SCAR_HP_UUID);
        }

        // Effects Logic
        if (MOB_SHOCK_TICKS.getOrDefault(id, 0) > 0) {
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 2));
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 20, 2));
            MOB_SHOCK_TICKS.put(id, MOB_SHOCK_TICKS.get(id) - 1);
        }

        if (MOB_STAGGER_TICKS.getOrDefault(id, 0) > 0 || MOB_STUN_TICKS.getOrDefault(id, 0) > 0) {
            // Zeroes the other motion components and keeps only f_82480_.
            mob.m_20334_(0, mob.m_20184_().f_82480_, 0);
            // Both counters drop while either is active, so one may fall below zero, which the > 0
            // checks still read as over.
            if (MOB_STAGGER_TICKS.containsKey(id)) MOB_STAGGER_TICKS.put(id, MOB_STAGGER_TICKS.get(id) - 1);
            if (MOB_STUN_TICKS.containsKey(id)) MOB_STUN_TICKS.put(id, MOB_STUN_TICKS.get(id) - 1);
        }

        int adr = MOB_ADRENALINE_TICKS.getOrDefault(id, 0);
        if (adr > 0) {
            // This removes the f_19597_ that shock added just above. Fracture and low health add
            // it again further down, so theirs stay.
            mob.m_21195_(MobEffects.f_19597_);
            if (adr == 1) MOB_ADRENALINE_TICKS.remove(id); else MOB_ADRENALINE_TICKS.put(id, adr - 1);
        }

        // Internal bleeding deals 0.2 every 20 ticks and lasts until reset or death.
        if (MOB_INTERNAL_BLEED.getOrDefault(id, false) && mob.f_19797_ % 20 == 0) {
            bleed(mob, 0.2f);
            // Adds 0.03 when f_19797_ is a multiple of 1200.
            if (mob.f_19797_ % 1200 == 0) MOB_VITAL_WEAKNESS.put(id, MOB_VITAL_WEAKNESS.getOrDefault(id, 0f) + 0.03f);
        }

        float vWeak = MOB_VITAL_WEAKNESS.getOrDefault(id, 0f);
        // The amplifier is (int)(vWeak × 5), so it stays 0 until seven increments (0.21) lift it
        // to 1.
        if (vWeak > 0) mob.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, (int)(vWeak * 5)));

        if (MOB_BLEED_TICKS.getOrDefault(id, 0) > 0) {
            int bTicks = MOB_BLEED_TICKS.get(id);
            // Falls back to 0.04 if no rate is stored.
            if (bTicks % 20 == 0) bleed(mob, MOB_BLEED_RATE.getOrDefault(id, 0.04f));
            MOB_BLEED_TICKS.put(id, bTicks - 1);
        }

        if (MOB_FRACTURE.getOrDefault(id, false)) {
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, false));
            // About one tick in a thousand turns the fracture into a scar.
            if (mob.m_217043_().m_188501_() < 0.001f) {
                MOB_FRACTURE.remove(id);
                int scars = MOB_SCAR_COUNT.getOrDefault(id, 0) + 1;
                MOB_SCAR_COUNT.put(id, scars);
                AttributeInstance attr = mob.m_21051_(Attributes.f_22276_);
                if (attr != null) {
                    attr.m_22120_(SCAR_HP_UUID);
                    // Each scar takes 2% more, capped at 25%: 12 scars give −0.24 and 13 reach the
                    // cap.
                    double penalty = Math.max(-0.25, -0.02 * scars);
                    // The old modifier is removed first, so only one stays, carrying the current
                    // total.
                    attr.m_22125_(new AttributeModifier(SCAR_HP_UUID, "mob_scars", penalty, AttributeModifier.Operation.MULTIPLY_TOTAL));
                }
            }
        }

        // Below 15% of m_21233_, the mob is heavily slowed every tick.
        if (mob.m_21223_() < (mob.m_21233_() * 0.15f)) {
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 9, false, false));
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 20, 2, false, false));
        }
    }

    /** The mob loses blood: plain damage that the hurt handler lets pass as no new injury. */
    private static void bleed(LivingEntity mob, float amount) {
        // The id is marked before the damage call and cleared after it, so only this damage
        // bypasses onMobHurt.
        MOB_BLEEDING_NOW.add(mob.m_20148_());
        mob.m_6469_(mob.m_269291_().m_269264_(), amount);
        MOB_BLEEDING_NOW.remove(mob.m_20148_());
    }

    /**
     * Unlike the tick handler, this one clears adrenaline too, but it leaves the scar modifier in
     * place.
     */
    private static void onMobDeath(LivingDeathEvent event) {
        LivingEntity mob = event.getEntity();
        if (mob instanceof Player || isBlacklisted(mob)) return;
        UUID id = mob.m_20148_();
        MOB_BLEED_TICKS.remove(id); MOB_BLEED_RATE.remove(id); MOB_STUN_TICKS.remove(id);
        MOB_STAGGER_TICKS.remove(id); MOB_ADRENALINE_TICKS.remove(id); MOB_INTERNAL_BLEED.remove(id);
        MOB_FRACTURE.remove(id); MOB_SHOCK_TICKS.remove(id); MOB_SCAR_COUNT.remove(id); MOB_VITAL_WEAKNESS.remove(id);
    }

    private static void loadConfig() {
        // Clearing first keeps a second load from duplicating entries.
        BLACKLIST.clear();
        File file = new File(CONFIG_PATH);
        // Writes a default file with two entries when none exists; a failed write is ignored, and
        // the read below then fails quietly too.
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                BufferedWriter w = new BufferedWriter(new FileWriter(file));
                w.write("# MobBones Blacklist\n# Add entity IDs here (one per line) to ignore them.\n");
                w.write("minecraft:wither\n");
                w.write("minecraft:ender_dragon\n");
                w.close();
            } catch (Exception ignored) {}
        }
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                // Trims each line and skips blank lines and lines starting with #.
                if (!line.isEmpty() && !line.startsWith("#")) BLACKLIST.add(line);
            }
        } catch (Exception ignored) {}
    }

    private static boolean isBlacklisted(LivingEntity entity) {
        try {
            // Any exception, such as a missing registry key, makes the entity count as not
            // blacklisted.
            String id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();
            return BLACKLIST.contains(id);
        } catch (Exception e) { return false; }
    }
}
