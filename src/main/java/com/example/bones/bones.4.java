package com.example.bones;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod("bones")
public class bones {

        public static final Map<UUID, EnumMap<BodyPart, Boolean>> SPLINTED_MAP = new HashMap<>();
        public static final Map<UUID, Integer> SHOCK_TICKS = new HashMap<>();
        public static final Map<UUID, Float> BRAIN_HEALTH = new HashMap<>();
        private static final Random RNG = new Random();

        public static final RegistryObject<Item> CRUTCH = ITEMS.register("crutch",
                        () -> new Item(new Item.Properties().m_41487_(2)));

        public static final Map<UUID, EnumMap<BodyPart, Integer>> HP_MAP = new HashMap<>();
        public static final Map<UUID, EnumMap<BodyPart, Boolean>> PROSTHETIC_MAP = new HashMap<>();
        public static final Map<UUID, EnumMap<BodyPart, Boolean>> AMPUTATED_MAP = new HashMap<>();
        public static final Map<UUID, EnumMap<BodyPart, Integer>> SCAR_MAP = new HashMap<>();
        public static final Map<UUID, EnumMap<BodyPart, Integer>> LODGED_PROJECTILES = new HashMap<>();
        public static final Map<UUID, Integer> CONCUSSION_TICKS = new HashMap<>();
        public static final Map<UUID, Integer> TINNITUS_TICKS = new HashMap<>();
        public static final Map<UUID, Boolean> LEFT_EYE = new HashMap<>();
        public static final Map<UUID, Boolean> RIGHT_EYE = new HashMap<>();
        public static final Map<UUID, Float> CONSCIOUSNESS = new HashMap<>();
        public static final Map<UUID, Integer> NO_DAMAGE_TICKS = new HashMap<>();
        public static final Map<UUID, Integer> UNCONSCIOUS_TICKS = new HashMap<>();
        public static final Map<UUID, Float> BLEED_DMG = new HashMap<>();
        public static final Map<UUID, Integer> BLEED_TICKS = new HashMap<>();
        public static final Map<UUID, Integer> BLEED_TIMER = new HashMap<>();
        public static final Map<UUID, Float> BLOOD_LEVEL = new HashMap<>();
        public static final Map<UUID, Integer> BLOOD_REGEN_TIMER = new HashMap<>();
        public static final Map<UUID, Float> PAIN_LEVEL = new HashMap<>();
        public static final Map<UUID, Integer> PAIN_TIMER = new HashMap<>();
        public static final Map<UUID, BodyPart> AMPUTATE_PENDING = new HashMap<>();
        public static final Map<UUID, Integer> AMPUTATE_TIMER = new HashMap<>();
        public static final Set<UUID> BLEEDING_NOW = new HashSet<>();
        public static final Map<UUID, Boolean> GIVE_UP_FLAG = new HashMap<>();
        public static final Map<UUID, Float> INFECTION_LEVEL = new HashMap<>();
        public static final Map<UUID, Float> SMOKE_LEVEL = new HashMap<>();
        public static final Map<UUID, Integer> FIRE_NEARBY = new HashMap<>();
        public static final Map<UUID, Integer> ADRENALINE_TICKS = new HashMap<>();
        public static final Map<UUID, Integer> ANEMIA_TICKS = new HashMap<>();
        public static final Map<UUID, Float> ALCOHOL_LEVEL = new HashMap<>();
        public static final Map<UUID, EnumMap<BodyPart, Boolean>> NERVE_MAP = new HashMap<>();
        public static final Map<UUID, EnumMap<BodyPart, Integer>> DEAD_LIMB_TICKS = new HashMap<>();
        private static final Map<UUID, Integer> ATTR_STATE_HASH = new HashMap<>();
        public static final Map<UUID, Map<EquipmentSlot, Integer>> SAVED_ARMOR_DMG = new HashMap<>();
        private static final Map<UUID, Boolean> INTERNAL_BLEEDING = new HashMap<>();
        private static final Map<UUID, EnumMap<BodyPart, Boolean>> TOURNIQUET_APPLIED = new HashMap<>();
        private static final Map<UUID, EnumMap<BodyPart, Integer>> TOURNIQUET_TIME = new HashMap<>();

        private static void onTick(TickEvent.PlayerTickEvent event) {
                if (event.phase != TickEvent.Phase.END)
                        return;
                if (event.player.m_9236_().m_5776_())
                        return;
                Player player = event.player;
                UUID id = player.m_20148_();

                if (SAVED_ARMOR_DMG.containsKey(id)) {
                        Map<EquipmentSlot, Integer> saved = SAVED_ARMOR_DMG.remove(id);
                        for (Map.Entry<EquipmentSlot, Integer> entry : saved.entrySet()) {
                                ItemStack stack = player.m_6844_(entry.getKey());
                                if (!stack.m_41619_() && stack.m_41763_()) {
                                        stack.m_41721_(entry.getValue());
                                }
                        }
                }

                int maxHp = Math.round(player.m_21233_());
                if (maxHp <= 0)
                        return;
                if (!HP_MAP.containsKey(id)) {
                        init(id, Math.round(player.m_21223_()), maxHp);
                        return;
                }

                int tnt = TINNITUS_TICKS.getOrDefault(id, 0);
                if (tnt > 0) {
                        if (tnt % 12 == 0)
                                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                                SoundEvents.f_11699_, SoundSource.PLAYERS, 0.04f, 2.0f);
                        TINNITUS_TICKS.put(id, tnt - 1);
                }

                int conc = CONCUSSION_TICKS.getOrDefault(id, 0);
                if (conc > 0) {
                        player.m_6858_(false);
                        if (conc % 50 == 0)
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 120, 0, false, false));
                        CONCUSSION_TICKS.put(id, conc - 1);
                }

                EnumMap<BodyPart, Integer> lodged = LODGED_PROJECTILES.getOrDefault(id, new EnumMap<>(BodyPart.class));
                if (!lodged.isEmpty() && player.f_19797_ % 60 == 0) {
                        for (Map.Entry<BodyPart, Integer> entry : lodged.entrySet()) {
                                if (entry.getValue() > 0) {
                                        PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id, 0f)
                                                        + entry.getValue() * 1.5f));
                                        startBleed(id, 0.02f, 80);
                                }
                        }
                }

                EnumMap<BodyPart, Integer> hp = getHp(id);
                for (BodyPart p : BodyPart.values()) {
                        int currentMax = partMax(p, maxHp);
                        if (hp.getOrDefault(p, 0) > currentMax)
                                hp.put(p, currentMax);
                }

                EnumMap<BodyPart, Boolean> br = getBr(id);
                int adTicks = ADRENALINE_TICKS.getOrDefault(id, 0);
                boolean hasAdrenaline = adTicks > 0;
                if (hasAdrenaline) {
                        ADRENALINE_TICKS.put(id, adTicks - 1);
                        if (adTicks == 1) {
                                player.m_213846_(Component
                                                .m_237113_("§5The adrenaline wears off... You are going into shock!"));
                                CONSCIOUSNESS.put(id, 0f);
                                PAIN_LEVEL.put(id, 100f);
                        }
                }

                float inf = INFECTION_LEVEL.getOrDefault(id, 0f);
                if (inf > 0) {
                        if (player.f_19797_ % 1200 == 0)
                                INFECTION_LEVEL.put(id, Math.min(1f, inf + 0.0001f));
                        if (inf > 0.4f)
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 100, 0));
                        if (inf > 0.7f)
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0));
                        if (inf > 0.85f && player.f_19797_ % 100 == 0) {
                                float bH = BRAIN_HEALTH.getOrDefault(id, 100f);
                                BRAIN_HEALTH.put(id, Math.max(1f, bH - 0.04f));
                                if (RNG.nextFloat() < 0.1f)
                                        player.m_213846_(Component.m_237113_("§2Your head is pounding with fever..."));
                        }
                        if (inf > 0.9f && player.f_19797_ % 2400 == 0) {
                                BodyPart target = BodyPart.values()[RNG.nextInt(BodyPart.values().length)];
                                if (!AMPUTATED_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class)).getOrDefault(target,
                                                false)) {
                                        getHp(id).put(target, Math.max(0, getHp(id).getOrDefault(target, 1) - 1));
                                }
                        }
                }

                if (INTERNAL_BLEEDING.getOrDefault(id, false) && player.f_19797_ % 20 == 0) {
                        float currentBlood = BLOOD_LEVEL.getOrDefault(id, 100f);
                        BLOOD_LEVEL.put(id, Math.max(0f, currentBlood - 0.5f));
                        float currentPain = PAIN_LEVEL.getOrDefault(id, 0f);
                        PAIN_LEVEL.put(id, Math.min(100f, currentPain + 1.0f));
                        if (RNG.nextFloat() < 0.05f)
                                CONSCIOUSNESS.put(id, 0f);
                }

                if (player.m_6060_() && player.f_19797_ % 20 == 0) {
                        boolean wasBleeding = false;
                        if (BLEED_TICKS.getOrDefault(id, 0) > 0) {
                                BLEED_TICKS.put(id, 0);
                                wasBleeding = true;
                        }
                        for (BodyPart p : BodyPart.values()) {
                                if (getLimbBleedTicks(id).getOrDefault(p, 0) > 0) {
                                        getLimbBleedTicks(id).put(p, 0);
                                        SCAR_MAP.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).merge(p, 1,
                                                        Integer::sum);
                                        wasBleeding = true;
                                }
                        }
                        if (wasBleeding) {
                                PAIN_LEVEL.put(id, Math.min(100f,
                                                PAIN_LEVEL.getOrDefault(id, 0f) + 25f));
                                player.m_213846_(
                                                Component.m_237113_("§4The fire sears your wounds shut! The pain is agonizing!"));
                        }
                }

                int bleedLeft = BLEED_TICKS.getOrDefault(id, 0);
                if ((bleedLeft > 0 || getLimbBleedTicks(id).values().stream().anyMatch(t -> t > 0)) &&
                                player.f_19797_ % 10 == 0 && player.m_20184_().m_165925_() > 0.001)
                        player.m_9236_().m_7106_(ParticleTypes.f_123798_, player.m_20185_(),
                                        player.m_20186_() + 0.1, player.m_20189_(), 0, 0, 0);

                if (bleedLeft > 0) {
                        BLEED_TICKS.put(id, bleedLeft - 1);
                        int timer = BLEED_TIMER.getOrDefault(id, 0) + 1;
                        BLEED_TIMER.put(id, timer);
                        if (timer >= 20) {
                                BLEED_TIMER.put(id, 0);
                                float dmg = BLEED_DMG.getOrDefault(id, 0f);
                                if (dmg > 0) {
                                        BLEEDING_NOW.add(id);
                                        player.m_6469_(player.m_269291_().m_269264_(), dmg);
                                        BLEEDING_NOW.remove(id);

                                        float exertionMult = 1.0f;
                                        if (player.m_20142_())
                                                exertionMult = 2.5f;
                                        else if (player.m_20184_().f_82480_ > 0.0 || player.m_6147_())
                                                exertionMult = 1.8f;
                                        if (ALCOHOL_LEVEL.getOrDefault(id, 0f) > 10f)
                                                exertionMult *= 1.5f;

                                        float bloodDrain = (dmg >= 0.07f ? 2.0f : dmg >= 0.05f ? 1.0f : 0.5f)
                                                        * exertionMult;
                                        BLOOD_LEVEL.put(id,
                                                        Math.max(0f, BLOOD_LEVEL.getOrDefault(id, 100f) - bloodDrain));
                                }
                        }
                } else {
                        BLEED_DMG.put(id, 0f);
                        BLEED_TIMER.put(id, 0);
                }

                EnumMap<BodyPart, Float> lbDmg = getLimbBleedDmg(id);
                EnumMap<BodyPart, Integer> lbTicks = getLimbBleedTicks(id);
                EnumMap<BodyPart, Integer> lbTimer = getLimbBleedTimer(id);
                EnumMap<BodyPart, Boolean> amputated = getAmputated(id);
                EnumMap<BodyPart, Boolean> tourns = TOURNIQUET_APPLIED.getOrDefault(id, new EnumMap<>(BodyPart.class));
                EnumMap<BodyPart, Integer> tournTimes = TOURNIQUET_TIME.computeIfAbsent(id,
                                k -> new EnumMap<>(BodyPart.class));
                EnumMap<BodyPart, Boolean> pr = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));

                for (BodyPart p : BodyPart.values()) {
                        if (tourns.getOrDefault(p, false)) {
                                int timeOn = tournTimes.getOrDefault(p, 0) + 1;
                                tournTimes.put(p, timeOn);
                                if (timeOn > 6000 && timeOn % 120 == 0) {
                                        int pHP = hp.getOrDefault(p, 10);
                                        if (pHP > 0) {
                                                hp.put(p, pHP - 1);
                                                if (pHP == 1)
                                                        player.m_213846_(
                                                                        Component.m_237113_("§8Your " + partFullName(p)
                                                                                        + " has gone completely cold and grey..."));
                                                else if (timeOn % 480 == 0)
                                                        player.m_213846_(
                                                                        Component.m_237113_("§cYour " + partFullName(p)
                                                                                        + " is tingling painfully under the tourniquet..."));
                                        }
                                }
                        } else
                                tournTimes.put(p, 0);

                        if (pr.getOrDefault(p, false) && player.m_20184_().m_165925_() > 0.001 && RNG.nextInt(20000) == 0) {
                                float currentInf = INFECTION_LEVEL.getOrDefault(id, 0f);
                                INFECTION_LEVEL.put(id, Math.min(1f, currentInf + 0.03f));
                                PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id, 0f) + 4f));
                                player.m_213846_(Component.m_237113_(
                                                "§cYour prosthetic socket is rubbing your stump raw... infection is setting in."));
                        }

                        if (hp.getOrDefault(p, 1) == 0 && !amputated.getOrDefault(p, false)) {
                                int deadTicks = DEAD_LIMB_TICKS.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class))
                                                .getOrDefault(p, 0) + 1;
                                DEAD_LIMB_TICKS.get(id).put(p, deadTicks);
                                if (deadTicks > 24000 && deadTicks % 1200 == 0) {
                                        PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id, 0f) + 5f));
                                        player.m_213846_(Component.m_237113_(
                                                        "§2The dead tissue in your " + partFullName(p)
                                                                        + " is beginning to smell..."));
                                }
                                if (deadTicks > 48000) {
                                        INFECTION_LEVEL.put(id,
                                                        Math.min(1f,
                                                                        INFECTION_LEVEL.getOrDefault(id, 0f) + 0.001f));
                                        if (player.f_19797_ % 400 == 0) {
                                                hp.put(BodyPart.TORSO, Math.max(0, hp.get(BodyPart.TORSO) - 1));
                                                BLOOD_LEVEL.put(id,
                                                                Math.max(0f,
                                                                                BLOOD_LEVEL.getOrDefault(id, 100f)
                                                                                                - 0.25f));
                                                player.m_213846_(Component.m_237113_("§2Septicemia: Toxins from your necrotic "
                                                                + partFullName(p) + " are poisoning your blood!"));
                                        }
                                }
                        } else
                                DEAD_LIMB_TICKS.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(p, 0);

                        int tLeft = lbTicks.getOrDefault(p, 0);
                        if (amputated.getOrDefault(p, false)) {
                                if (tLeft <= 0 && player.m_20142_() && RNG.nextInt(9000) == 0) {
                                        lbDmg.put(p, 0.07f);
                                        lbTicks.put(p, (10 + RNG.nextInt(15)) * 20);
                                        player.m_213846_(Component.m_237113_(
                                                        "§4Your stump sutures have burst from the strain! You are hemorrhaging!"));
                                        tLeft = lbTicks.get(p);
                                }
                        }

                        if (tLeft > 0) {
                                if (amputated.getOrDefault(p, false) && lbTicks.getOrDefault(p, 0) <= 0) {
                                        lbTicks.put(p, 0);
                                } else {
                                        if (lbDmg.getOrDefault(p, 0f) >= 0.07f && player.f_19797_ % 5 == 0 &&
                                                        player.m_20184_().m_165925_() > 0.001)
                                                player.m_9236_().m_7106_(ParticleTypes.f_123766_, player.m_20185_(),
                                                                player.m_20186_() + 0.1, player.m_20189_(), 0, 0, 0);
                                        lbTicks.put(p, tLeft - 1);
                                        int t = lbTimer.getOrDefault(p, 0) + 1;
                                        lbTimer.put(p, t);
                                        if (t >= 20) {
                                                lbTimer.put(p, 0);
                                                float dmg = lbDmg.getOrDefault(p, 0f);
                                                if (dmg > 0) {
                                                        BLEEDING_NOW.add(id);
                                                        player.m_6469_(player.m_269291_().m_269264_(), dmg);
                                                        BLEEDING_NOW.remove(id);

                                                        float exertionMult = 1.0f;
                                                        if (player.m_20142_())
                                                                exertionMult = 2.5f;
                                                        else if (player.m_20184_().f_82480_ > 0.0
                                                                        || player.m_6147_())
                                                                exertionMult = 1.8f;
                                                        if (ALCOHOL_LEVEL.getOrDefault(id, 0f) > 10f)
                                                                exertionMult *= 1.5f;

                                                        float bloodDrain = (dmg >= 0.07f ? 2.5f
                                                                        : dmg >= 0.05f ? 1.5f : 0.8f) * exertionMult;
                                                        BLOOD_LEVEL.put(id, Math.max(0f,
                                                                        BLOOD_LEVEL.getOrDefault(id, 100f)
                                                                                        - bloodDrain));
                                                }
                                        }
                                }
                        }
                }

                float blood = BLOOD_LEVEL.getOrDefault(id, 100f);
                if (blood < 100f) {
                        int bt = BLOOD_REGEN_TIMER.getOrDefault(id, 0) + 1;
                        BLOOD_REGEN_TIMER.put(id, bt);
                        if (bt >= 20) {
                                BLOOD_REGEN_TIMER.put(id, 0);
                                float regen = player.m_5803_() ? 0.5f : 0.2f;
                                BLOOD_LEVEL.put(id, Math.min(100f, blood + regen));
                        }
                }

                if (blood < 50f)
                        ANEMIA_TICKS.put(id, 24000);
                int aTicks = ANEMIA_TICKS.getOrDefault(id, 0);
                if (aTicks > 0) {
                        ANEMIA_TICKS.put(id, aTicks - 1);
                        if (player.m_20142_() && player.f_19797_ % 100 == 0) {
                                player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 0, false, false));
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 1));
                        }
                }

                float alcValue = ALCOHOL_LEVEL.getOrDefault(id, 0f);
                if (alcValue > 0)
                        ALCOHOL_LEVEL.put(id, Math.max(0f, alcValue - 0.01f));

                EnumMap<BodyPart, Boolean> nerves = NERVE_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
                if (player.f_19797_ % 20 == 0) {
                        if ((nerves.getOrDefault(BodyPart.LEFT_HAND, false)
                                        || nerves.getOrDefault(BodyPart.RIGHT_HAND, false))
                                        && RNG.nextFloat() < 0.02f && !player.m_21205_().m_41619_()) {
                                player.m_36176_(player.m_21205_(), false);
                                player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                                player.m_213846_(Component.m_237113_("§cYour hand goes numb and you drop your tool!"));
                        }
                }

                if (BLOOD_LEVEL.getOrDefault(id, 100f) <= 0f && player.m_6084_()) {
                        player.m_213846_(Component.m_237113_("§4You have lost too much blood!"));
                        player.m_6469_(player.m_269291_().m_269264_(), Float.MAX_VALUE);
                        return;
                }

                if (player.f_19797_ % 12000 == 0 && CONSCIOUSNESS.getOrDefault(id, 100f) > 80f) {
                        float bH = BRAIN_HEALTH.getOrDefault(id, 100f);
                        if (bH < 100f)
                                BRAIN_HEALTH.put(id, Math.min(100f, bH + 0.1f));
                }

                float pain = PAIN_LEVEL.getOrDefault(id, 0f);
                if (pain > 0f) {
                        int pt = PAIN_TIMER.getOrDefault(id, 0) + 1;
                        PAIN_TIMER.put(id, pt);
                        if (pt >= 20) {
                                PAIN_TIMER.put(id, 0);
                                pain = Math.max(0f, pain - 1f);
                                PAIN_LEVEL.put(id, pain);
                        }
                }
                if (BLEED_TICKS.getOrDefault(id, 0) > 0
                                || lbTicks.values().stream().anyMatch(t -> t > 0)) {
                        pain = Math.min(100f, pain + 0.025f);
                        PAIN_LEVEL.put(id, pain);
                }

                if (pain > 20f && !hasAdrenaline)
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 30, pain > 60f ? 2 : pain > 40f ? 1 : 0,
                                        false, false));
                if (pain > 40f && !hasAdrenaline)
                        player.m_7292_(
                                        new MobEffectInstance(MobEffects.f_19612_, 30, pain > 70f ? 2 : 0, false, false));
                if (pain > 60f && !hasAdrenaline && RNG.nextInt(100) == 0)
                        player.m_20256_(player.m_20184_().m_82520_((RNG.nextDouble() - 0.5) * 0.3, 0,
                                        (RNG.nextDouble() - 0.5) * 0.3));
                if (pain > 80f && !hasAdrenaline)
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, pain > 90f ? 1 : 0, false, false));

                float con = CONSCIOUSNESS.getOrDefault(id, 100f);
                int noDmgTicks = NO_DAMAGE_TICKS.getOrDefault(id, 0) + 1;
                NO_DAMAGE_TICKS.put(id, noDmgTicks);
                float currentBlood = BLOOD_LEVEL.getOrDefault(id, 100f);
                if (noDmgTicks >= 2400 && con < 100f && noDmgTicks % 20 == 0 && currentBlood > 60f) {
                        con = Math.min(100f, con + 1.0f);
                        CONSCIOUSNESS.put(id, con);
                        if (RNG.nextInt(1500) == 0) {
                                if (LEFT_EYE.getOrDefault(id, false)) {
                                        LEFT_EYE.put(id, false);
                                        player.m_213846_(Component.m_237113_("§aYour left eye is starting to clear..."));
                                } else if (RIGHT_EYE.getOrDefault(id, false)) {
                                        RIGHT_EYE.put(id, false);
                                        player.m_213846_(Component.m_237113_("§aYour right eye is starting to clear..."));
                                }
                        }
                }

                float brainStatus = BRAIN_HEALTH.getOrDefault(id, 100f);
                if (con > brainStatus) {
                        con = brainStatus;
                        CONSCIOUSNESS.put(id, con);
                }

                if (brainStatus < 15f && player.f_19797_ % 40 == 0 && RNG.nextFloat() < 0.3f) {
                        CONSCIOUSNESS.put(id, 0f);
                        if (brainStatus < 5f)
                                player.m_213846_(Component.m_237113_("§8...braindead..."));
                }

                if (brainStatus < 40f) {
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 30, brainStatus < 15f ? 4 : 1, false,
                                        false));
                        player.m_7292_(
                                        new MobEffectInstance(MobEffects.f_19597_, 30, brainStatus < 15f ? 4 : 0, false,
                                                        false));
                }

                boolean unconscious = con <= 0f;
                if (unconscious) {
                        if (!player.m_6084_())
                                return;
                        int uncTicks = UNCONSCIOUS_TICKS.getOrDefault(id, 0) + 1;
                        UNCONSCIOUS_TICKS.put(id, uncTicks);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 10, false, false));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 30, 0, false, false));
                        if (player.f_36096_ != player.f_36095_)
                                player.m_6915_();

                        if (GIVE_UP_FLAG.getOrDefault(id, false)) {
                                GIVE_UP_FLAG.put(id, false);
                                player.m_6469_(player.m_269291_().m_269264_(), Float.MAX_VALUE);
                                return;
                        }
                        if (uncTicks >= 4800) {
                                CONSCIOUSNESS.put(id, 10f);
                                UNCONSCIOUS_TICKS.put(id, 0);
                        }
                } else {
                        UNCONSCIOUS_TICKS.put(id, 0);
                        if (con < 75f)
                                player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60,
                                                con < 25f ? 3 : con < 50f ? 2 : 1, false, false));
                        if (con < 50f) {
                                if (RNG.nextInt(200) == 0)
                                        player.m_20260_(true);
                                if (RNG.nextInt(300) == 0)
                                        player.m_150109_().f_35977_ = RNG.nextInt(9);
                        }
                        if (con < 25f) {
                                if (RNG.nextInt(100) == 0)
                                        player.m_20260_(true);
                                if (RNG.nextInt(150) == 0)
                                        player.m_150109_().f_35977_ = RNG.nextInt(9);
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, 0, false, false));
                        }
                }

                if (br.getOrDefault(BodyPart.SPINE, false)) {
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 10, false, false));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 30, 0, false, false));
                }

                if (bothLegsBroken(id)) {
                        player.m_20282_(true);
                        player.m_20124_(Pose.SWIMMING);
                } else {
                        if (player.m_20142_() && player.f_19797_ % 20 == 0 && !player.m_7500_()) {
                                for (BodyPart p : new BodyPart[] { BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG,
                                                BodyPart.LEFT_FOOT, BodyPart.RIGHT_FOOT }) {
                                        partMax(p, maxHp);
                                        if (SPLINTED_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class))
                                                        .getOrDefault(p, false)
                                                        && RNG.nextFloat() < 0.04f) {
                                                br.put(p, true);
                                                SPLINTED_MAP.get(id).put(p, false);
                                                PAIN_LEVEL.put(id,
                                                                Math.min(100f, PAIN_LEVEL.getOrDefault(id, 0f) + 18f));
                                                player.m_213846_(Component.m_237113_(
                                                                "§cYour weight was too much! The fracture re-opened in your "
                                                                                + partFullName(p)));
                                        }
                                }
                        }
                        if (player.m_21205_().m_150930_(bones.CRUTCH.get()) &&
                                        player.m_21206_().m_150930_(bones.CRUTCH.get()) &&
                                        player.m_20184_().m_165925_() > 0.001 && player.f_19797_ % 10 == 0) {
                                float exertion = player.m_20142_() ? 1.2f : 0.4f;
                                CONSCIOUSNESS.put(id,
                                                Math.max(0f, CONSCIOUSNESS.getOrDefault(id, 100f) - exertion));
                        }
                }

                boolean atHighAltitude = player.m_20186_() > 128;

                if (hp.getOrDefault(BodyPart.CHEST, 1) == 0 && player.m_6084_()
                                && player.m_20184_().m_165925_() < 0.001) {
                        int airDrain = atHighAltitude ? 12 : 6;
                        player.m_20301_(Math.max(-20, player.m_20146_() - airDrain));
                        if (player.f_19797_ % 40 == 0)
                                player.m_213846_(Component.m_237113_("§8*Gasping... " +
                                                (atHighAltitude ? "the air is too thin to breathe"
                                                                : "your chest isn't holding air")
                                                +
                                                "*"));
                }

                if (atHighAltitude && con < 100f && noDmgTicks % 40 == 0)
                        CONSCIOUSNESS.put(id, Math.min(100f, con + 0.5f));

                if (blood < 40f && player.f_19797_ % (blood < 20f ? 20 : 40) == 0 && RNG.nextFloat() < 0.3f) {
                        float shudderX = (RNG.nextFloat() - 0.5f) * 0.15f;
                        float shudderZ = (RNG.nextFloat() - 0.5f) * 0.15f;
                        player.m_20256_(player.m_20184_().m_82520_(shudderX, 0, shudderZ));
                        if (RNG.nextFloat() < 0.1f)
                                player.m_213846_(Component
                                                .m_237113_("§f*You are shivering uncontrollably from the cold loss of blood*"));
                }

                if (player.f_19797_ % 20 == 0) {
                        int fireCount = 0;
                        BlockPos pPos = player.m_20183_();
                        for (BlockPos pos : BlockPos.m_121940_(pPos.m_7918_(-2, -1, -2), pPos.m_7918_(2, 2, 2))) {
                                if (player.m_9236_().m_8055_(pos).m_60713_(Blocks.f_50083_) ||
                                                player.m_9236_().m_8055_(pos).m_60713_(Blocks.f_50683_))
                                        fireCount++;
                        }
                        FIRE_NEARBY.put(id, fireCount);
                        float smoke = SMOKE_LEVEL.getOrDefault(id, 0f);
                        if (fireCount > 1) {
                                boolean isIndoors = !player.m_9236_().m_45527_(pPos);
                                float accumulation = (fireCount * 0.4f) * (isIndoors ? 2.5f : 1.0f);
                                SMOKE_LEVEL.put(id, Math.min(100f, smoke + accumulation));
                                if (smoke > 20f) {
                                        float mindLoss = (smoke / 15f) * (isIndoors ? 2.5f : 1.0f);
                                        CONSCIOUSNESS.put(id,
                                                        Math.max(0f, CONSCIOUSNESS.getOrDefault(id, 100f) - mindLoss));
                                }
                                if (smoke > 30f && RNG.nextFloat() < 0.2f) {
                                        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(),
                                                        player.m_20189_(),
                                                        SoundEvents.f_12237_, SoundSource.PLAYERS, 0.7f, 0.4f);
                                        player.m_213846_(Component.m_237113_("§8*Coughing... the smoke is thick*"));
                                }
                        } else {
                                SMOKE_LEVEL.put(id, Math.max(0f, smoke - 6f));
                        }
                }

                int nearbyFires = FIRE_NEARBY.getOrDefault(id, 0);
                if (nearbyFires > 1) {
                        player.m_20301_(Math.min(player.m_20146_() - 3, 280));
                        if (isUnconscious(id)) {
                                player.m_6469_(player.m_269291_().m_269387_(), 0.0125f);
                        }
                }

                float smokeLevel = SMOKE_LEVEL.getOrDefault(id, 0f);
                if (smokeLevel > 45f)
                        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 45, 0));
                if (smokeLevel >= 100f)
                        CONSCIOUSNESS.put(id, 0f);

                int stateHash = computeStateHash(id, maxHp);
                if (stateHash != ATTR_STATE_HASH.getOrDefault(id, ~stateHash)) {
                        applyAttributeModifiers(player);
                        ATTR_STATE_HASH.put(id, stateHash);
                }

                boolean armsDamaged = hp.getOrDefault(BodyPart.LEFT_ARM, partMax(BodyPart.LEFT_ARM, maxHp)) < (partMax(
                                BodyPart.LEFT_ARM, maxHp) / 2)
                                ||
                                hp.getOrDefault(BodyPart.RIGHT_ARM, partMax(BodyPart.RIGHT_ARM, maxHp)) < (partMax(
                                                BodyPart.RIGHT_ARM, maxHp) / 2);
                if (armsDamaged)
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 30, bothArmsBroken(id) ? 3 : 1, false,
                                        false));

                if ((hp.getOrDefault(BodyPart.HEAD, 1) == 0 || hp.getOrDefault(BodyPart.CHEST, 1) == 0)
                                && player.m_6084_())
                        player.m_6469_(player.m_269291_().m_269264_(), Float.MAX_VALUE);

                if (AMPUTATE_PENDING.containsKey(id)) {
                        int at = AMPUTATE_TIMER.getOrDefault(id, 0) - 1;
                        if (at <= 0) {
                                AMPUTATE_PENDING.remove(id);
                                AMPUTATE_TIMER.remove(id);
                                player.m_213846_(Component.m_237113_("§7Amputation cancelled."));
                        } else
                                AMPUTATE_TIMER.put(id, at);
                }

                int sTicks = SHOCK_TICKS.getOrDefault(id, 0);
                if (sTicks > 0) {
                        SHOCK_TICKS.put(id, sTicks - 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 40, 0, false, false));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 0, false, false));
                        if (player.f_19797_ % 5 == 0) {
                                float rx = (RNG.nextFloat() - 0.5f) * 0.4f;
                                float rz = (RNG.nextFloat() - 0.5f) * 0.4f;
                                player.m_20256_(player.m_20184_().m_82520_(rx, 0, rz));
                        }
                }
        }

}
