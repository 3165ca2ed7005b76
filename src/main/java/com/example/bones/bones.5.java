package com.example.bones;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("bones")
public class bones {

    /* ── maps ───────────────────────────────── */
    public static final Map<UUID, EnumMap<BodyPart,Integer>> HP_MAP          = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart,Boolean>> PROSTHETIC_MAP  = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart,Boolean>> PROSTHETIC_IRON = new HashMap<>();
    public static final Map<UUID, Boolean> LEFT_EYE  = new HashMap<>();
    public static final Map<UUID, Boolean> RIGHT_EYE = new HashMap<>();
    public static final Map<UUID, Boolean> MOUTH     = new HashMap<>();
    public static final Map<UUID, Float>   HEARING_LOSS = new HashMap<>();
    public static final Map<UUID, Float>   CONSCIOUSNESS = new HashMap<>();
    public static final Map<UUID, Float>   BLEED_DMG    = new HashMap<>();
    public static final Map<UUID, Integer> BLEED_TICKS  = new HashMap<>();
    public static final Map<UUID, Float>   BLOOD_LEVEL  = new HashMap<>();
    public static final Map<UUID, Float>   PAIN_LEVEL   = new HashMap<>();
    public static final Map<UUID, Float>   INFECTION_LEVEL = new HashMap<>();
    public static final Map<UUID, Integer> ADRENALINE_TICKS = new HashMap<>();
    public static final Map<UUID, Integer> ANEMIA_TICKS = new HashMap<>();
    public static final Map<UUID, Float>   ALCOHOL_LEVEL = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart,Boolean>> SPLINTED_MAP = new HashMap<>();
    public static final Map<UUID, Integer> SHOCK_TICKS = new HashMap<>();
    public static final Map<UUID, Float> BRAIN_HEALTH = new HashMap<>();
    private static final Map<UUID, Integer> ATTR_STATE_HASH = new HashMap<>();
    private static final Map<UUID, Boolean> INTERNAL_BLEEDING = new HashMap<>();
    private static final Map<UUID, EnumMap<BodyPart,Boolean>> TOURNIQUET_APPLIED = new HashMap<>();
    private static final Map<UUID, EnumMap<BodyPart,Integer>> TOURNIQUET_TIME = new HashMap<>();



    /* ── персист ────────────────────────────── */
    private static void onSave(PlayerEvent.SaveToFile e) {
        try {
            Player p = e.getEntity();
            UUID id = p.m_20148_();
            if (!HP_MAP.containsKey(id)) return;

            CompoundTag t = new CompoundTag();
            EnumMap<BodyPart,Integer> hp = getHp(id);
            EnumMap<BodyPart,Boolean> br = getBr(id);
            EnumMap<BodyPart,Boolean> pr = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
            EnumMap<BodyPart,Boolean> ir = PROSTHETIC_IRON.getOrDefault(id, new EnumMap<>(BodyPart.class));
            EnumMap<BodyPart,Boolean> am = getAmputated(id);
            EnumMap<BodyPart,Float>  bd = getLimbBleedDmg(id);
            EnumMap<BodyPart,Integer> bt = getLimbBleedTicks(id);

            for (BodyPart b : BodyPart.values()) {
                String n = b.name();
                t.m_128405_(n + "_hp", hp.getOrDefault(b, partMax(b, 20)));
                t.m_128379_(n + "_br", br.getOrDefault(b, false));
                t.m_128379_(n + "_pr", pr.getOrDefault(b, false));
                t.m_128379_(n + "_iron", ir.getOrDefault(b, false));
                t.m_128379_(n + "_amp", am.getOrDefault(b, false));
                t.m_128379_(n + "_spl", SPLINTED_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class)).getOrDefault(b, false));
                t.m_128350_(n + "_lbd", bd.getOrDefault(b, 0f));
                t.m_128405_(n + "_lbt", bt.getOrDefault(b, 0));
            }
            t.m_128379_("le", LEFT_EYE.getOrDefault(id, false));
            t.m_128379_("re", RIGHT_EYE.getOrDefault(id, false));
            t.m_128379_("mouth", MOUTH.getOrDefault(id, false));
            t.m_128350_("hearing", HEARING_LOSS.getOrDefault(id, 0f));
            t.m_128350_("con", CONSCIOUSNESS.getOrDefault(id, 100f));
            t.m_128350_("blood", BLOOD_LEVEL.getOrDefault(id, 100f));
            t.m_128350_("pain", PAIN_LEVEL.getOrDefault(id, 0f));
            t.m_128350_("bleed_dmg", BLEED_DMG.getOrDefault(id, 0f));
            t.m_128405_("bleed_ticks", BLEED_TICKS.getOrDefault(id, 0));
            t.m_128350_("inf", INFECTION_LEVEL.getOrDefault(id, 0f));
            t.m_128405_("adr", ADRENALINE_TICKS.getOrDefault(id, 0));
            t.m_128405_("anemia", ANEMIA_TICKS.getOrDefault(id, 0));
            t.m_128350_("alc", ALCOHOL_LEVEL.getOrDefault(id, 0f));
            t.m_128405_("shock", SHOCK_TICKS.getOrDefault(id, 0));
            t.m_128350_("brain", BRAIN_HEALTH.getOrDefault(id, 100f));

            p.getPersistentData().m_128365_("firstaid", t);
            t.m_128379_("int_bleed", INTERNAL_BLEEDING.getOrDefault(id, false));
            EnumMap<BodyPart,Boolean> tourns = TOURNIQUET_APPLIED.getOrDefault(id, new EnumMap<>(BodyPart.class));
            EnumMap<BodyPart,Integer> tTimes = TOURNIQUET_TIME.getOrDefault(id, new EnumMap<>(BodyPart.class));
            for (BodyPart b : BodyPart.values()) {
                t.m_128379_(b.name() + "_tourn", tourns.getOrDefault(b, false));
                t.m_128405_(b.name() + "_tourn_time", tTimes.getOrDefault(b, 0));
            }
        } catch (Exception ex) { System.err.println("[FA] save: " + ex.getMessage()); }
    }

    private static void onLoad(PlayerEvent.LoadFromFile e) {
        try {
            Player p = e.getEntity();
            UUID id = p.m_20148_();
            CompoundTag data = p.getPersistentData();
            if (!data.m_128441_("firstaid")) return;

            CompoundTag t = data.m_128469_("firstaid");
            int max = Math.round(p.m_21233_());
            if (max <= 0) max = 20;
            init(id, Math.round(p.m_21223_()), max);

            EnumMap<BodyPart,Integer> hp = getHp(id);
            EnumMap<BodyPart,Boolean> br = getBr(id);
            EnumMap<BodyPart,Boolean> pr = PROSTHETIC_MAP.get(id);
            EnumMap<BodyPart,Boolean> ir = PROSTHETIC_IRON.get(id);
            EnumMap<BodyPart,Boolean> am = getAmputated(id);
            EnumMap<BodyPart,Float>  bd = getLimbBleedDmg(id);
            EnumMap<BodyPart,Integer> bt = getLimbBleedTicks(id);

            for (BodyPart b : BodyPart.values()) {
                String n = b.name();
                if (t.m_128441_(n + "_hp")) hp.put(b, t.m_128451_(n + "_hp"));
                if (t.m_128441_(n + "_br")) br.put(b, t.m_128471_(n + "_br"));
                if (t.m_128441_(n + "_pr")) pr.put(b, t.m_128471_(n + "_pr"));
                if (t.m_128441_(n + "_iron")) ir.put(b, t.m_128471_(n + "_iron"));
                if (t.m_128441_(n + "_amp")) am.put(b, t.m_128471_(n + "_amp"));
                if (t.m_128441_(n + "_spl")) SPLINTED_MAP.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(b, t.m_128471_(n + "_spl"));
                if (t.m_128441_(n + "_lbd")) bd.put(b, t.m_128457_(n + "_lbd"));
                if (t.m_128441_(n + "_lbt")) bt.put(b, t.m_128451_(n + "_lbt"));
            }
            if (t.m_128441_("le")) LEFT_EYE.put(id, t.m_128471_("le"));
            if (t.m_128441_("re")) RIGHT_EYE.put(id, t.m_128471_("re"));
            if (t.m_128441_("mouth")) MOUTH.put(id, t.m_128471_("mouth"));
            if (t.m_128441_("hearing")) HEARING_LOSS.put(id, t.m_128457_("hearing"));
            if (t.m_128441_("con")) CONSCIOUSNESS.put(id, t.m_128457_("con"));
            if (t.m_128441_("blood")) BLOOD_LEVEL.put(id, t.m_128457_("blood"));
            if (t.m_128441_("pain")) PAIN_LEVEL.put(id, t.m_128457_("pain"));
            if (t.m_128441_("bleed_dmg")) BLEED_DMG.put(id, t.m_128457_("bleed_dmg"));
            if (t.m_128441_("bleed_ticks")) BLEED_TICKS.put(id, t.m_128451_("bleed_ticks"));
            if (t.m_128441_("inf")) INFECTION_LEVEL.put(id, t.m_128457_("inf"));
            if (t.m_128441_("adr")) ADRENALINE_TICKS.put(id, t.m_128451_("adr"));
            if (t.m_128441_("anemia")) ANEMIA_TICKS.put(id, t.m_128451_("anemia"));
            if (t.m_128441_("alc")) ALCOHOL_LEVEL.put(id, t.m_128457_("alc"));
            if (t.m_128441_("shock")) SHOCK_TICKS.put(id, t.m_128451_("shock"));
            if (t.m_128441_("brain")) BRAIN_HEALTH.put(id, t.m_128457_("brain"));


            ATTR_STATE_HASH.remove(id);
            // Загрузка внутреннего кровотечения
            if (t.m_128441_("int_bleed")) INTERNAL_BLEEDING.put(id, t.m_128471_("int_bleed"));
            EnumMap<BodyPart,Boolean> tourns = TOURNIQUET_APPLIED.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class));
            EnumMap<BodyPart,Integer> tTimes = TOURNIQUET_TIME.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class));
            for (BodyPart b : BodyPart.values()) {
                if (t.m_128441_(b.name() + "_tourn")) tourns.put(b, t.m_128471_(b.name() + "_tourn"));
                if (t.m_128441_(b.name() + "_tourn_time")) tTimes.put(b, t.m_128451_(b.name() + "_tourn_time"));
            }
        } catch (Exception ex) { System.err.println("[FA] load: " + ex.getMessage()); }
    }

    // Re-initialises the body state when the player respawns after death
    private static void onDeath(PlayerEvent.Clone e) {
        if (!e.isWasDeath()) return;
        UUID id = e.getEntity().m_20148_();
        int max = Math.round(e.getEntity().m_21233_());
        if (max <= 0) max = 20;
        init(id, Math.round(e.getEntity().m_21223_()), max);
    }
}
