package com.example.bones;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("bones")
public class bones {
    public static final Map<UUID, EnumMap<BodyPart,Integer>>  HP_MAP            = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart,Boolean>>  PROSTHETIC_MAP    = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart,Boolean>>  PROSTHETIC_IRON   = new HashMap<>();
    public static final Map<UUID, Boolean>                     LEFT_EYE         = new HashMap<>();
    public static final Map<UUID, Boolean>                     RIGHT_EYE        = new HashMap<>();
    public static final Map<UUID, Boolean>                     MOUTH            = new HashMap<>();
    public static final Map<UUID, Float>                       HEARING_LOSS     = new HashMap<>();
    public static final Map<UUID, Float>                       CONSCIOUSNESS    = new HashMap<>();
    public static final Map<UUID, Float>                       BLEED_DMG        = new HashMap<>();
    public static final Map<UUID, Integer>                     BLEED_TICKS      = new HashMap<>();
    public static final Map<UUID, Float>                       BLOOD_LEVEL      = new HashMap<>();
    public static final Map<UUID, Float>                       PAIN_LEVEL       = new HashMap<>();
    public static final Map<UUID, Integer>                     ADRENALINE_TICKS = new HashMap<>();
    public static final Map<UUID, Float>                       BRAIN_HEALTH     = new HashMap<>();
    private static boolean INFO_OPEN;

    private static void onHUD(RenderGuiOverlayEvent.Post e) {
        if (!e.getOverlay().id().m_135815_().equals("hotbar")) return;
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.f_91066_.f_92062_ ||
                    mc.f_91074_.m_7500_() || mc.f_91074_.m_5833_()) return;
            UUID id = mc.f_91074_.m_20148_();
            if (!HP_MAP.containsKey(id)) return;
            int maxHp = Math.round(mc.f_91074_.m_21233_());
            EnumMap<BodyPart,Integer> hp = getHp(id), lbt = getLimbBleedTicks(id);
            EnumMap<BodyPart,Boolean> br = getBr(id),
                    pr = PROSTHETIC_MAP.getOrDefault(id,new EnumMap<>(BodyPart.class)),
                    amp = getAmputated(id);
            getLimbBleedDmg(id);
            int sw = mc.m_91268_().m_85445_(), sh = mc.m_91268_().m_85446_();
            GuiGraphics g = e.getGuiGraphics();

            float con    = CONSCIOUSNESS.getOrDefault(id, 100f);
            float blood  = BLOOD_LEVEL.getOrDefault(id, 100f);
            float pain   = PAIN_LEVEL.getOrDefault(id, 0f);

            if (con <= 0f) {
                g.m_280509_(0,0,sw,sh,0xFF000000);
                g.m_280137_(mc.f_91062_,"§cUnconscious... Press G to give up",sw/2,sh/2,0xFFFFFFFF);
                return;
            }

            boolean le=LEFT_EYE.getOrDefault(id,false), re=RIGHT_EYE.getOrDefault(id,false);
            int hudGap=22;
            if (le&&re) g.m_280509_(0,0,sw,sh-hudGap,0xFF000000);
            else { if(le) g.m_280509_(0,0,sw/2,sh-hudGap,0xCC000000); if(re) g.m_280509_(sw/2,0,sw,sh-hudGap,0xCC000000); }

            if (con < 50f) {
                int av=(int)((1f-con/50f)*120);
                g.m_280509_(0,0,sw,sh-hudGap,av<<24);
            }
            if (blood < 40f) {
                int sa=(int)((1f-blood/40f)*(sw/3));
                g.m_280509_(0,0,sa,sh,0xFF000000); g.m_280509_(sw-sa,0,sw,sh,0xFF000000);
                g.m_280509_(sa,0,sw-sa,sa/2,0xFF000000); g.m_280509_(sa,sh-sa/2,sw-sa,sh,0xFF000000);
            }

            if (!INFO_OPEN) {
                int x=5,y=5;
                for (BodyPart p: BodyPart.values()) {
                    int cur=hp.getOrDefault(p,0); int max=partMax(p,maxHp);
                    boolean brk=br.getOrDefault(p,false),pros=pr.getOrDefault(p,false),ampu=amp.getOrDefault(p,false);
                    boolean bld=lbt.getOrDefault(p,0)>0;
                    int col = ampu?0xFF888888:brk&&!pros?0xFFFF00FF:pros?0xFF88AAFF:cur==0?0xFFFF0000:cur<max*0.5f?0xFFFFAA00:0xFF00FF00;
                    String tag = ampu?"[AMP]":pros?"[P]":brk?"[B]":bld?"[BLD]":"";
                    g.m_280488_(mc.f_91062_,partShortName(p)+tag+": "+(ampu?"AMPUTATED":brk&&!pros?"BROKEN":(cur+"/"+max)),x,y,col);
                    y+=9;
                }
                int conC=con>50?0xFF00FFFF:con>25?0xFFFFAA00:0xFFFF0000;
                int bloC=blood>60?0xFFFF4466:blood>30?0xFFFF0000:0xFF880000;
                int painC=pain<40?0xFFFFFFAA:pain<70?0xFFFFAA00:0xFFFF4400;
                g.m_280488_(mc.f_91062_,String.format("Mind:%.0f%%",con),x,y,conC); y+=9;
                g.m_280488_(mc.f_91062_,String.format("Blood:%.0f%%",blood),x,y,bloC); y+=9;
                if(pain>10) g.m_280488_(mc.f_91062_,String.format("Pain: %.0f%%",pain),x,y,painC);
                y+=9;
                if(BLEED_TICKS.getOrDefault(id,0)>0) g.m_280488_(mc.f_91062_,"BLEEDING",x,y,0xFFFF2222);
                g.m_280488_(mc.f_91062_,"§7[P] Details",x,y+9,0xFFAAAAAA);
            }

            if (INFO_OPEN) {
                int px=sw/2-130,py=15;
                g.m_280509_(px-4,py-4,px+264,py+290,0xCC000000);
                g.m_280488_(mc.f_91062_,"§e=== BODY STATUS ===",px,py,0xFFFFFFFF); py+=12;
                for(BodyPart p: BodyPart.values()){
                    int cur=hp.getOrDefault(p,0); int max=partMax(p,maxHp);
                    boolean brk=br.getOrDefault(p,false),pros=pr.getOrDefault(p,false),ampu=amp.getOrDefault(p,false);
                    boolean iron=PROSTHETIC_IRON.getOrDefault(id,new EnumMap<>(BodyPart.class)).getOrDefault(p,false);
                    boolean bld=lbt.getOrDefault(p,0)>0;
                    float pct=max>0?(float)cur/max*100f:0f;
                    String bd=bld?" §4[BLEEDING]":"";
                    String st=ampu?"§8AMPUTATED":brk&&!pros?"§cBROKEN":pros?(iron?"§9[IRON PROS]":"§7[WOOD PROS]"):cur==0?"§4DESTROYED":cur<max*0.3f?"§cCritical":cur<max*0.6f?"§6Damaged":"§aHealthy";
                    g.m_280488_(mc.f_91062_,String.format("%-12s %3.0f%% %s%s",partFullName(p),pct,st,bd),px,py,0xFFFFFFFF); py+=10;
                }
                py+=4;
                g.m_280488_(mc.f_91062_,"§e--- Status ---",px,py,0xFFFFFFFF); py+=10;
                String eye=le&&re?"§4Both":le?"§cLeft":re?"§cRight":"§aOK";
                g.m_280488_(mc.f_91062_,"Eyes:    "+eye,px,py,0xFFFFFFFF); py+=10;
                g.m_280488_(mc.f_91062_,"Mouth:   "+(MOUTH.getOrDefault(id,false)?"§cBroken":"§aOK"),px,py,0xFFFFFFFF); py+=10;
                float hl=HEARING_LOSS.getOrDefault(id,0f);
                String hear=hl<=0?"§aOK":hl<0.3f?"§eLight":hl<0.7f?"§cModerate":"§4Near deaf";
                g.m_280488_(mc.f_91062_,"Hearing: "+hear,px,py,0xFFFFFFFF); py+=10;
                int cc=con>50?0xFF00FFFF:con>25?0xFFFFAA00:0xFFFF0000;
                g.m_280488_(mc.f_91062_,String.format("Mind:    §r%.0f%%",con),px,py,cc); py+=10;
                float brainVal=BRAIN_HEALTH.getOrDefault(id,100f);
                int bc=brainVal>70?0xFFFFFFFF:brainVal>40?0xFFFFAAAA:0xFFFF5555;
                g.m_280488_(mc.f_91062_,String.format("Brain:   §r%.0f%%",brainVal),px,py,bc); py+=10;
                int bc2=blood>60?0xFFFF4466:blood>30?0xFFFF0000:0xFF880000;
                g.m_280488_(mc.f_91062_,String.format("Blood:   §r%.0f%%",blood),px,py,bc2); py+=10;
                int pc2=pain<40?0xFFFFFFAA:pain<70?0xFFFFAA00:0xFFFF4400;
                g.m_280488_(mc.f_91062_,String.format("Pain:    §r%.0f%%",pain),px,py,pc2); py+=10;
                int bl=BLEED_TICKS.getOrDefault(id,0);
                if(bl>0){ float bd2=BLEED_DMG.getOrDefault(id,0f); String bs=bd2>=0.07f?"§4Heavy":bd2>=0.05f?"§cMedium":"§eLight";
                    g.m_280488_(mc.f_91062_,String.format("Bleeding:%s (%.0fs)",bs,bl/20f),px,py,0xFFFF4444);
                } else g.m_280488_(mc.f_91062_,"Bleeding: §aNone",px,py,0xFFFFFFFF);
                py+=14;
                g.m_280488_(mc.f_91062_,"§7[P] Close | Bandage=right-click bandage item | Amputate=right-click with sword on grave bleed",px,py,0xFF888888);
            }
        } catch (Exception ex) { System.err.println("[FA] HUD: "+ex.getMessage()); }
    }

    private static String partShortName(BodyPart p){
        return switch(p){case HEAD->"Head  ";case CHEST->"Chest ";case TORSO->"Torso ";case SPINE->"Spine ";case LEFT_RIB->"L.Rib ";case RIGHT_RIB->"R.Rib ";case LEFT_ARM->"L.Arm ";case RIGHT_ARM->"R.Arm ";case LEFT_HAND->"L.Hand";case RIGHT_HAND->"R.Hand";case LEFT_LEG->"L.Leg ";case RIGHT_LEG->"R.Leg ";case LEFT_FOOT->"L.Foot";case RIGHT_FOOT->"R.Foot";};
    }
    private static String partFullName(BodyPart p){
        return switch(p){case HEAD->"Head";case CHEST->"Chest";case TORSO->"Torso";case SPINE->"Spine";case LEFT_RIB->"Left Rib";case RIGHT_RIB->"Right Rib";case LEFT_ARM->"Left Arm";case RIGHT_ARM->"Right Arm";case LEFT_HAND->"Left Hand";case RIGHT_HAND->"Right Hand";case LEFT_LEG->"Left Leg";case RIGHT_LEG->"Right Leg";case LEFT_FOOT->"Left Foot";case RIGHT_FOOT->"Right Foot";};
    }

    private static final BodyPart[] POOL_FALL        = {BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG, BodyPart.LEFT_FOOT, BodyPart.RIGHT_FOOT};
    private static final BodyPart[] POOL_EXPLOSION   = {BodyPart.CHEST, BodyPart.TORSO, BodyPart.LEFT_RIB, BodyPart.RIGHT_RIB};
    private static final BodyPart[] POOL_FIRE        = {BodyPart.LEFT_ARM, BodyPart.RIGHT_ARM, BodyPart.TORSO};

    private static final BodyPart[] POOL_HIGH_GROUND = {BodyPart.HEAD, BodyPart.HEAD, BodyPart.SPINE, BodyPart.LEFT_RIB, BodyPart.RIGHT_RIB};
    private static final BodyPart[] POOL_UPPER_BODY  = {BodyPart.CHEST, BodyPart.CHEST, BodyPart.HEAD, BodyPart.LEFT_ARM, BodyPart.RIGHT_ARM};
    private static final BodyPart[] POOL_LOW_GROUND  = {BodyPart.LEFT_FOOT, BodyPart.RIGHT_FOOT, BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG};
    private static final BodyPart[] POOL_WAIST       = {BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG, BodyPart.TORSO, BodyPart.TORSO};

    private static final BodyPart[] POOL_FALLING_BLOCK = {
            BodyPart.HEAD, BodyPart.HEAD, BodyPart.HEAD, BodyPart.HEAD, BodyPart.HEAD, BodyPart.HEAD,
            BodyPart.SPINE, BodyPart.CHEST, BodyPart.TORSO
    };
    private static final Random RNG = new Random();

    private static BodyPart pickPartOptimized(String t, Player p, DamageSource source) {
        if (t.contains("falling_block") || t.contains("anvil")) {
            // Falling blocks hit only the head and trunk, never the limbs
            return POOL_FALLING_BLOCK[RNG.nextInt(POOL_FALLING_BLOCK.length)];
        }

        if (t.contains("fall")) {
            if (p.f_19789_ > 12f) {
                BodyPart[] impact = {BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG, BodyPart.SPINE, BodyPart.HEAD};
                return impact[RNG.nextInt(impact.length)];
            }
            return POOL_FALL[RNG.nextInt(POOL_FALL.length)];
        }

        if (t.contains("explosion")) {
            return POOL_EXPLOSION[RNG.nextInt(POOL_EXPLOSION.length)];
        }

        if (t.contains("fire") || t.contains("lava")) {
            return POOL_FIRE[RNG.nextInt(POOL_FIRE.length)];
        }

        // Elevation-Aware Targeting
        if (source.m_7639_() instanceof LivingEntity attacker) {
            double heightDiff = attacker.m_20186_() - p.m_20186_();

            if (heightDiff > 1.25) {
                // Attacker is well above the victim
                return POOL_HIGH_GROUND[RNG.nextInt(POOL_HIGH_GROUND.length)];
            } else if (heightDiff > 0.45) {
                // Attacker is somewhat above the victim
                return POOL_UPPER_BODY[RNG.nextInt(POOL_UPPER_BODY.length)];
            } else if (heightDiff < -0.8) {
                // Attacker is well below the victim
                return POOL_LOW_GROUND[RNG.nextInt(POOL_LOW_GROUND.length)];
            } else if (heightDiff < -0.2) {
                // Attacker is slightly below the victim
                return POOL_WAIST[RNG.nextInt(POOL_WAIST.length)];
            }
        }

        return POOL_GENERIC[RNG.nextInt(POOL_GENERIC.length)];
    }



    private static int computeStateHash(UUID id, int maxHp) {
        EnumMap<BodyPart,Integer> hp=getHp(id); EnumMap<BodyPart,Boolean> br=getBr(id),pr=PROSTHETIC_MAP.getOrDefault(id,new EnumMap<>(BodyPart.class));
        float blood=BLOOD_LEVEL.getOrDefault(id,100f); boolean adr=ADRENALINE_TICKS.getOrDefault(id,0)>0;
        int h=maxHp*31+(int)(blood*10)+(adr?1:0);
        for(BodyPart p:BodyPart.values()){h=h*31+hp.getOrDefault(p,0);h=h*31+(br.getOrDefault(p,false)?1:0);h=h*31+(pr.getOrDefault(p,false)?1:0);}
        return h;
    }


}
