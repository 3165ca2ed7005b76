package com.example.bones;

import com.google.common.collect.Multimap;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.fml.common.Mod;

@Mod("bones")
public class bones {

    // ── BONE BREAKS ──
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> PROSTHETIC_MAP = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> PROSTHETIC_IRON = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> AMPUTATED_MAP = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Integer>> SCAR_MAP = new HashMap<>();
    public static final Map<UUID, Integer>                    SPINE_GRADE = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Integer>> LODGED_PROJECTILES = new HashMap<>();

    public static final Map<UUID, Integer> CONCUSSION_TICKS = new HashMap<>();
    public static final Map<UUID, Integer> TINNITUS_TICKS   = new HashMap<>();
    public static final Map<UUID, Boolean> LEFT_EYE  = new HashMap<>();
    public static final Map<UUID, Boolean> RIGHT_EYE = new HashMap<>();
    public static final Map<UUID, Boolean> MOUTH     = new HashMap<>();
    public static final Map<UUID, Float>   HEARING_LOSS = new HashMap<>();

    // ── CONSCIOUSNESS ──
    // 0–100. At 0 the player is unconscious.
    public static final Map<UUID, Float>   CONSCIOUSNESS = new HashMap<>();
    public static final Map<UUID, Integer> NO_DAMAGE_TICKS = new HashMap<>();
    public static final Map<UUID, Integer> UNCONSCIOUS_TICKS = new HashMap<>();

    // ── BLEEDING ──
    public static final Map<UUID, Float>   BLEED_DMG   = new HashMap<>();
    public static final Map<UUID, Integer> BLEED_TICKS = new HashMap<>();
    public static final Map<UUID, Integer> BLEED_TIMER = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Float>>   LIMB_BLEED_DMG   = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Integer>> LIMB_BLEED_TICKS = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Integer>> LIMB_BLEED_TIMER = new HashMap<>();
    public static final Map<UUID, Float>   BLOOD_LEVEL       = new HashMap<>();
    public static final Map<UUID, Integer> BLOOD_REGEN_TIMER = new HashMap<>();
    public static final Map<UUID, Float>   PAIN_LEVEL = new HashMap<>();
    public static final Map<UUID, Integer> PAIN_TIMER = new HashMap<>();
    public static final Map<UUID, BodyPart> AMPUTATE_PENDING = new HashMap<>();
    public static final Map<UUID, Integer>  AMPUTATE_TIMER   = new HashMap<>();
    public static final Map<UUID, Boolean> GIVE_UP_FLAG = new HashMap<>();
    public static final Map<UUID, Float>   INFECTION_LEVEL = new HashMap<>();
    public static final Map<UUID, Float>   SMOKE_LEVEL = new HashMap<>();
    public static final Map<UUID, Integer> FIRE_NEARBY = new HashMap<>();
    public static final Map<UUID, Integer> ADRENALINE_TICKS = new HashMap<>();
    public static final Map<UUID, Boolean> SHOCK_CRASHED = new HashMap<>();
    public static final Map<UUID, Integer> ANEMIA_TICKS = new HashMap<>();
    public static final Map<UUID, Float>   ALCOHOL_LEVEL = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> COMPOUND_MAP = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> NERVE_MAP = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Integer>> DEAD_LIMB_TICKS = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> SPLINTED_MAP = new HashMap<>();
    public static final Map<UUID, Integer> SHOCK_TICKS = new HashMap<>();
    public static final Map<UUID, Float>   BRAIN_HEALTH = new HashMap<>();

    private static final Map<UUID, Integer>                    ATTR_STATE_HASH = new HashMap<>();
    private static final Map<UUID, Boolean>                   INTERNAL_BLEEDING = new HashMap<>();
    private static final Map<UUID, EnumMap<BodyPart, Boolean>> TOURNIQUET_APPLIED = new HashMap<>();
    private static final Map<UUID, EnumMap<BodyPart, Integer>> TOURNIQUET_TIME    = new HashMap<>();

    private static EnumMap<BodyPart,Boolean> getAmputated(UUID id){return AMPUTATED_MAP.computeIfAbsent(id,k->new EnumMap<>(BodyPart.class));}

    private static void init(UUID id, int hp, int max) {
        EnumMap<BodyPart,Integer> h=getHp(id);
        EnumMap<BodyPart,Boolean> b=getBr(id);
        float ratio=(float)hp/max;
        for(BodyPart p:BodyPart.values()){
            h.put(p,Math.max(1,(int)(partMax(p,max)*ratio)));
            b.put(p,false);
        }
        PROSTHETIC_MAP.put(id,new EnumMap<>(BodyPart.class));
        PROSTHETIC_IRON.put(id,new EnumMap<>(BodyPart.class));
        AMPUTATED_MAP.put(id,new EnumMap<>(BodyPart.class));
        LIMB_BLEED_DMG.put(id,new EnumMap<>(BodyPart.class));
        LIMB_BLEED_TICKS.put(id,new EnumMap<>(BodyPart.class));
        LIMB_BLEED_TIMER.put(id,new EnumMap<>(BodyPart.class));
        SCAR_MAP.put(id,new EnumMap<>(BodyPart.class));
        SPINE_GRADE.put(id,0);
        LODGED_PROJECTILES.put(id,new EnumMap<>(BodyPart.class));
        CONCUSSION_TICKS.put(id, 0);
        TINNITUS_TICKS.put(id,   0);
        SMOKE_LEVEL.put(id, 0f);
        FIRE_NEARBY.put(id, 0);
        LEFT_EYE.put(id,  false); RIGHT_EYE.put(id, false);
        MOUTH.put(id,     false);
        HEARING_LOSS.put(id, 0f);
        CONSCIOUSNESS.put(id, 100f);
        NO_DAMAGE_TICKS.put(id, 0);
        UNCONSCIOUS_TICKS.put(id,0);
        BLEED_DMG.put(id,0f); BLEED_TICKS.put(id,0); BLEED_TIMER.put(id,0);
        BLOOD_LEVEL.put(id, 100f); BLOOD_REGEN_TIMER.put(id, 0);
        PAIN_LEVEL.put(id, 0f); PAIN_TIMER.put(id, 0);
        GIVE_UP_FLAG.put(id, false);
        AMPUTATE_PENDING.remove(id); AMPUTATE_TIMER.remove(id);
        ATTR_STATE_HASH.remove(id);
        INTERNAL_BLEEDING.put(id, false);
        TOURNIQUET_APPLIED.put(id, new EnumMap<>(BodyPart.class));
        TOURNIQUET_TIME.put(id, new EnumMap<>(BodyPart.class));
        INFECTION_LEVEL.put(id, 0f);
        ADRENALINE_TICKS.put(id, 0);
        SHOCK_CRASHED.put(id, false);
        ANEMIA_TICKS.put(id, 0);
        ALCOHOL_LEVEL.put(id, 0f);
        COMPOUND_MAP.put(id, new EnumMap<>(BodyPart.class));
        NERVE_MAP.put(id, new EnumMap<>(BodyPart.class));
        DEAD_LIMB_TICKS.put(id, new EnumMap<>(BodyPart.class));
        SPLINTED_MAP.put(id, new EnumMap<>(BodyPart.class));
        SHOCK_TICKS.put(id, 0);
        BRAIN_HEALTH.put(id, 100f);
    }

    private static int partMax(BodyPart p,int max){
        float pct=switch(p){
            case HEAD->0.225f; case CHEST->0.375f; case TORSO->0.30f; case SPINE->0.40f;
            case LEFT_RIB,RIGHT_RIB->0.18f;
            case LEFT_ARM,RIGHT_ARM->0.12f; case LEFT_HAND,RIGHT_HAND->0.075f;
            case LEFT_LEG,RIGHT_LEG->0.15f; case LEFT_FOOT,RIGHT_FOOT->0.105f;
        };
        return Math.max(1,(int)(max*pct));
    }

    private static float applyArmor(Player p,DamageSource src,float dmg){
        try{
            int armor=p.m_21230_(); float tough=(float)p.m_21133_(Attributes.f_22285_);
            float r=dmg*(1f-Math.min(20f,Math.max((float)armor/5f,(float)armor-dmg/(2f+tough/4f)))/25f);
            int prot=EnchantmentHelper.m_44856_(p.m_6168_(),src);
            if(prot>0)r*=(1f-Math.min(20,prot)/25f);
            return Math.max(0f,r);
        }catch(Exception e){return dmg;}
    }

    private static boolean bothArmsBroken(UUID id){
        EnumMap<BodyPart,Boolean>br=getBr(id),pr=PROSTHETIC_MAP.getOrDefault(id,new EnumMap<>(BodyPart.class));
        boolean la=!br.getOrDefault(BodyPart.LEFT_ARM,false)||pr.getOrDefault(BodyPart.LEFT_ARM,false);
        boolean ra=!br.getOrDefault(BodyPart.RIGHT_ARM,false)||pr.getOrDefault(BodyPart.RIGHT_ARM,false);
        boolean lh=!br.getOrDefault(BodyPart.LEFT_HAND,false)||pr.getOrDefault(BodyPart.LEFT_HAND,false);
        boolean rh=!br.getOrDefault(BodyPart.RIGHT_HAND,false)||pr.getOrDefault(BodyPart.RIGHT_HAND,false);
        return!la&&!ra&&!lh&&!rh;
    }

    private static boolean leftArmBroken(UUID id){
        EnumMap<BodyPart,Boolean>br=getBr(id),pr=PROSTHETIC_MAP.getOrDefault(id,new EnumMap<>(BodyPart.class));
        boolean la=!br.getOrDefault(BodyPart.LEFT_ARM,false)||pr.getOrDefault(BodyPart.LEFT_ARM,false);
        boolean lh=!br.getOrDefault(BodyPart.LEFT_HAND,false)||pr.getOrDefault(BodyPart.LEFT_HAND,false);
        return !la || !lh;
    }

    private static boolean skipBodyParts(String t) {
        return t.contains("starve")||t.contains("poison")||t.contains("magic")||t.contains("cactus")
               ||t.contains("drown")||t.contains("berry");
    }

    private static boolean isLivingMobSource(DamageSource s){
        try{
            if(!(s.m_7639_() instanceof LivingEntity))return false;
            String t=s.m_19385_().toLowerCase();
            return!t.contains("starve")&&!t.contains("drown")&&!t.contains("lava")&&!t.contains("onfire")&&!t.contains("inwall")&&!t.contains("cramming")&&!t.contains("magic")&&!t.contains("poison")&&!t.contains("cactus")&&!t.contains("berry");
        }catch(Exception e){return false;}
    }

    private static boolean isUnconscious(UUID id) {
        return CONSCIOUSNESS.getOrDefault(id, 100f) <= 0f;
    }

    private static void startBleed(UUID id,float rate,int duration){
        if(rate>=BLEED_DMG.getOrDefault(id,0f)){
            BLEED_DMG.put(id,rate);BLEED_TICKS.put(id,Math.max(BLEED_TICKS.getOrDefault(id,0),duration));BLEED_TIMER.put(id,0);
        }
    }

    private static boolean isHoldingWeapon(Player p) {
        try {
            ItemStack main = p.m_21205_();
            if (main.m_41619_()) return false;
            Multimap<Attribute, AttributeModifier> mods =
                    main.m_41720_().m_7167_(EquipmentSlot.MAINHAND);
            return mods.containsKey(Attributes.f_22281_);
        } catch (Exception e) { return false; }
    }

    private static BodyPart getWorstBleedingLimb(UUID id) {
        EnumMap<BodyPart, Float>   dmgMap   = getLimbBleedDmg(id);
        EnumMap<BodyPart, Integer> tickMap  = getLimbBleedTicks(id);
        BodyPart worst = null;
        float    worstDmg = 0f;
        for (BodyPart p : BodyPart.values()) {
            float d = dmgMap.getOrDefault(p, 0f);
            int   t = tickMap.getOrDefault(p, 0);
            if (t > 0 && d > worstDmg) { worstDmg = d; worst = p; }
        }
        return worst;
    }

}
