package com.example.bones;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod("bones")
public class bones {


//      SYSTEM CONSTANTS / TUNING

    public static final RegistryObject<net.minecraft.world.item.Item> CRUTCH =
            bones.ITEMS.register("crutch", () -> new net.minecraft.world.item.Item(
                    new net.minecraft.world.item.Item.Properties().m_41487_(2)));
    public static final RegistryObject<net.minecraft.world.item.Item> CANE =
            bones.ITEMS.register("cane", () -> new net.minecraft.world.item.Item(
                    new net.minecraft.world.item.Item.Properties().m_41487_(1)));

    public static final java.util.Map<UUID, EnumMap<BodyPart, Boolean>> PROSTHETIC_MAP   = new HashMap<>();
    public static final java.util.Map<UUID, EnumMap<BodyPart, Boolean>> PROSTHETIC_IRON  = new HashMap<>();
    public static final java.util.Map<UUID, EnumMap<BodyPart, Integer>> SCAR_MAP         = new HashMap<>();
    public static final java.util.Map<UUID, Integer>                    SPINE_GRADE      = new HashMap<>();
    public static final java.util.Map<UUID, Float>                      BLOOD_LEVEL      = new HashMap<>();
    public static final java.util.Map<UUID, Integer>                    ADRENALINE_TICKS = new HashMap<>();


    private static final Map<BodyPart, UUID> SPEED_MOD_UUID  = new EnumMap<>(BodyPart.class);
    private static final Map<BodyPart, UUID> ATTACK_MOD_UUID = new EnumMap<>(BodyPart.class);

    private static final Map<BodyPart, UUID> HEALTH_MOD_UUID          = new EnumMap<>(BodyPart.class);
    private static final UUID BLOOD_HP_MOD_UUID      = UUID.nameUUIDFromBytes("fa_blood_hp".getBytes());
    private static final UUID ADRENALINE_SPEED_UUID  = UUID.nameUUIDFromBytes("fa_adr_spd".getBytes());

//      ATTRIBUTE MODIFIERS

    private static void applyAttributeModifiers(Player player) {
        UUID id = player.m_20148_();
        EnumMap<BodyPart, Integer> hp  = getHp(id);
        EnumMap<BodyPart, Boolean> br  = getBr(id);
        EnumMap<BodyPart, Boolean> pr  = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
        EnumMap<BodyPart, Boolean> iron = PROSTHETIC_IRON.getOrDefault(id, new EnumMap<>(BodyPart.class));

        int maxHp = Math.round(player.m_21233_());

        boolean hasAdrenaline = ADRENALINE_TICKS.getOrDefault(id, 0) > 0;
        boolean holdingCrutches = player.m_21205_().m_150930_(CRUTCH.get())
                && player.m_21206_().m_150930_(CRUTCH.get());
        boolean holdingCane = player.m_21205_().m_150930_(CANE.get())
                || player.m_21206_().m_150930_(CANE.get());

        try {
            var speedAttr = player.m_21051_(Attributes.f_22279_);
            if (speedAttr != null) {
                speedAttr.m_22120_(ADRENALINE_SPEED_UUID);
                if (hasAdrenaline) {
                    speedAttr.m_22118_(new AttributeModifier(ADRENALINE_SPEED_UUID,
                            "fa_adr_speed", 0.1, AttributeModifier.Operation.MULTIPLY_TOTAL));
                }
            }
        } catch (Exception ignored) {}
        for (BodyPart p : BodyPart.values()) {
            try {
                var sa  = player.m_21051_(Attributes.f_22279_);
                var aa  = player.m_21051_(Attributes.f_22281_);
                var ha  = player.m_21051_(Attributes.f_22276_);
                if (sa != null) sa.m_22120_(SPEED_MOD_UUID.get(p));
                if (aa != null) aa.m_22120_(ATTACK_MOD_UUID.get(p));
                if (ha != null) ha.m_22120_(HEALTH_MOD_UUID.get(p));
            } catch (Exception ignored) {}
        }
        try {
            var ha = player.m_21051_(Attributes.f_22276_);
            if (ha != null) ha.m_22120_(BLOOD_HP_MOD_UUID);
        } catch (Exception ignored) {}

        for (BodyPart p : BodyPart.values()) {
            boolean broken  = br.getOrDefault(p, false);
            boolean hasPros = pr.getOrDefault(p, false);
            boolean isIron  = iron.getOrDefault(p, false);
            boolean partDead = hp.getOrDefault(p, 1) == 0;
            int partHp  = hp.getOrDefault(p, partMax(p, maxHp));
            int pMax    = partMax(p, maxHp);
            float hpRatio = pMax > 0 ? (float)partHp / pMax : 1.0f;

            try {
                var sa  = player.m_21051_(Attributes.f_22279_);
                var aa  = player.m_21051_(Attributes.f_22281_);
                var ha  = player.m_21051_(Attributes.f_22276_);

                switch (p) {

                    case HEAD:
                        if (ha != null && (broken || partDead))
                            ha.m_22118_(new AttributeModifier(
                                    HEALTH_MOD_UUID.get(p), "fa_hp_head",
                                    -0.10f, AttributeModifier.Operation.MULTIPLY_TOTAL));
                        break;

                    case CHEST:
                    case TORSO:
                        if (ha != null && (broken || partDead))
                            ha.m_22118_(new AttributeModifier(
                                    HEALTH_MOD_UUID.get(p), "fa_hp_" + p.name(),
                                    -0.12f, AttributeModifier.Operation.MULTIPLY_TOTAL));
                        break;

                    case SPINE: {

                        int grade = SPINE_GRADE.getOrDefault(id, 0);
                        double spinePenalty = grade == 1 ? -0.20
                                : grade == 2 ? -0.50
                                : grade == 3 ? -1.00 : 0.00;
                        if (spinePenalty < 0 && sa != null)
                            sa.m_22118_(new AttributeModifier(
                                    SPEED_MOD_UUID.get(p), "fa_spine_spd",
                                    spinePenalty, AttributeModifier.Operation.MULTIPLY_TOTAL));

                        if ((broken || grade >= 2) && ha != null)
                            ha.m_22118_(new AttributeModifier(
                                    HEALTH_MOD_UUID.get(p), "fa_hp_spine",
                                    -0.15f, AttributeModifier.Operation.MULTIPLY_TOTAL));
                        break;
                    }

                    case LEFT_RIB:
                    case RIGHT_RIB:
                        if (ha != null) {
                            if (broken)
                                ha.m_22118_(new AttributeModifier(
                                        HEALTH_MOD_UUID.get(p), "fa_hp_" + p.name(),
                                        -0.08f, AttributeModifier.Operation.MULTIPLY_TOTAL));
                            else if (partDead)
                                ha.m_22118_(new AttributeModifier(
                                        HEALTH_MOD_UUID.get(p), "fa_hp_" + p.name(),
                                        -0.04f, AttributeModifier.Operation.MULTIPLY_TOTAL));
                        }
                        break;

                    case LEFT_ARM:
                    case RIGHT_ARM:
                    case LEFT_HAND:
                    case RIGHT_HAND:
                        if (aa == null) break;
                        float penalty;

                        if (broken && !hasPros) {
                            penalty = -0.40f;
                        } else if (hasPros) {
                            penalty = isIron ? -0.10f : -0.20f;
                        } else if (!partDead) {

                            penalty = -(1f - hpRatio) * 0.15f;
                        } else {
                            penalty = -0.25f;
                        }
                        aa.m_22118_(new AttributeModifier(
                                ATTACK_MOD_UUID.get(p), "fa_atk_" + p.name(),
                                penalty, AttributeModifier.Operation.MULTIPLY_TOTAL));
                        break;

                    case LEFT_LEG:
                    case RIGHT_LEG:
                    case LEFT_FOOT:
                    case RIGHT_FOOT:
                        if (sa == null) break;
                        float speedPenalty;

                        if (broken && !hasPros) {

                            boolean bothLegs = br.getOrDefault(BodyPart.LEFT_LEG, false)
                                    && br.getOrDefault(BodyPart.RIGHT_LEG, false);
                            float base = bothLegs ? -0.70f : -0.45f;

                            if (holdingCrutches)       speedPenalty = -0.10f;
                            else if (holdingCane)      speedPenalty = base * 0.50f;
                            else                       speedPenalty = base;

                        } else if (hasPros) {
                            speedPenalty = isIron ? -0.10f : -0.20f;

                        } else if (partDead) {
                            float base = -0.30f;
                            if (holdingCrutches)       speedPenalty = -0.05f;
                            else if (holdingCane)      speedPenalty = base * 0.50f;
                            else                       speedPenalty = base;
                        } else {
                            // Alive: scale with HP ratio
                            float base = -(1f - hpRatio) * 0.20f;
                            if (holdingCane)  speedPenalty = base * 0.50f;
                            else              speedPenalty = base;
                        }
                        sa.m_22118_(new AttributeModifier(
                                SPEED_MOD_UUID.get(p), "fa_speed_" + p.name(),
                                speedPenalty, AttributeModifier.Operation.MULTIPLY_TOTAL));
                        break;
                }

//   SCAR MODIFIERS
                int scars = SCAR_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class)).getOrDefault(p, 0);
                if (scars > 0) {
                    double scarPenalty = -(scars * 0.05);
                    UUID scarUUID = UUID.nameUUIDFromBytes(("scar_" + p.name()).getBytes());
                    if (p.name().contains("LEG") || p.name().contains("FOOT")) {
                        var attr = player.m_21051_(Attributes.f_22279_);
                        if (attr != null) {
                            attr.m_22120_(scarUUID);
                            attr.m_22118_(new AttributeModifier(scarUUID, "scar_speed",
                                    scarPenalty, AttributeModifier.Operation.MULTIPLY_TOTAL));
                        }
                    } else if (p.name().contains("ARM") || p.name().contains("HAND")) {
                        var attr = player.m_21051_(Attributes.f_22281_);
                        if (attr != null) {
                            attr.m_22120_(scarUUID);
                            attr.m_22118_(new AttributeModifier(scarUUID, "scar_atk",
                                    scarPenalty, AttributeModifier.Operation.MULTIPLY_TOTAL));
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println("[FA] attr: " + e.getMessage());
            }
        }
        try {
            float blood = BLOOD_LEVEL.getOrDefault(id, 100f);
            if (blood < 100f) {
                var ha = player.m_21051_(Attributes.f_22276_);
                if (ha != null) {
                    float penalty = -(1f - blood / 100f) * 0.30f;
                    ha.m_22118_(new AttributeModifier(BLOOD_HP_MOD_UUID,
                            "fa_blood_hp", penalty, AttributeModifier.Operation.MULTIPLY_TOTAL));
                }
            }
        } catch (Exception ignored) {}

        try {
            float newMax = player.m_21233_();
            if (player.m_21223_() > newMax) player.m_21153_(newMax);
        } catch (Exception ignored) {}
    }
}
