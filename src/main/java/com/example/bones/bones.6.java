package com.example.bones;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("bones")
public class bones {
    private static final Random RNG = new Random();

    // ── Per-part HP state
    public static final Map<UUID, EnumMap<BodyPart, Integer>> HP_MAP   = new HashMap<>();
    // Prosthetic flag — true = this part is a mechanical prosthetic, false = biological
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> PROSTHETIC_MAP = new HashMap<>();
    // Spinal injury grade (0=ok,1=strained,2=herniated,3=fractured)
    public static final Map<UUID, Integer> SPINE_GRADE  = new HashMap<>();
    // Lodged arrow count per part
    public static final Map<UUID, EnumMap<BodyPart, Integer>> LODGED_PROJECTILES = new HashMap<>();
    // Injury ticks
    public static final Map<UUID, Integer> CONCUSSION_TICKS  = new HashMap<>();
    public static final Map<UUID, Integer> TINNITUS_TICKS    = new HashMap<>();

    public static final Map<UUID, Boolean> LEFT_EYE       = new HashMap<>();
    public static final Map<UUID, Boolean> RIGHT_EYE      = new HashMap<>();
    public static final Map<UUID, Boolean> MOUTH          = new HashMap<>();
    public static final Map<UUID, Float>   HEARING_LOSS   = new HashMap<>();

    // Consciousness
    public static final Map<UUID, Float>   CONSCIOUSNESS  = new HashMap<>(); // 0-100
    public static final Map<UUID, Integer> NO_DAMAGE_TICKS = new HashMap<>();
    public static final Map<UUID, Integer> BLEED_TICKS    = new HashMap<>();
    public static final Map<UUID, Float>   PAIN_LEVEL     = new HashMap<>();
    public static final Set<UUID>          BLEEDING_NOW   = new HashSet<>();

    public static final Map<UUID, Float>   INFECTION_LEVEL  = new HashMap<>();
    public static final Map<UUID, Integer> ADRENALINE_TICKS = new HashMap<>();

    public static final Map<UUID, EnumMap<BodyPart, Boolean>> COMPOUND_MAP   = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> NERVE_MAP      = new HashMap<>();
    public static final Map<UUID, Integer> SHOCK_TICKS               = new HashMap<>();
    public static final Map<UUID, Float>   BRAIN_HEALTH              = new HashMap<>();
    // Saved per-slot armor damage
    public static final Map<UUID, Map<EquipmentSlot, Integer>> SAVED_ARMOR_DMG = new HashMap<>();
    private static final Map<UUID, Boolean> INTERNAL_BLEEDING          = new HashMap<>();

    // ── Damage ────────────────────────────────────────────────────────────────

    private static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        try {
            UUID id = player.m_20148_();
            if (BLEEDING_NOW.contains(id)) return;
            int maxHp = Math.round(player.m_21233_());
            if (maxHp <= 0) return;
            if (!HP_MAP.containsKey(id)) init(id, Math.round(player.m_21223_()), maxHp);

            // Reset the no-damage counter
            NO_DAMAGE_TICKS.put(id, 0);

            float rawDmg = event.getAmount();
            String t = "";

            // 1. Source Categorization
			try {
				t = event.getSource().m_19385_().toLowerCase();
			} catch (Exception ignored) {}

			boolean isFire      = t.matches(".*(fire|lava|magma|onfire).*");
            boolean isExplosive = t.matches(".*(explosion|tnt|creeper|blast).*");
            boolean isBlunt     = t.matches(".*(hammer|mace|club|anvil|falling_block|crush|generic|mob|player).*");
            boolean isPiercing  = t.matches(".*(arrow|bolt|trident|pierce|sting|stab).*");
            boolean isSlashing  = t.matches(".*(sword|axe|scythe|slash|blade|swipe).*");
            if (!isSlashing && !isPiercing && !isFire && !isExplosive) isBlunt = true;

            // 2. Armor/Under-armor reduction
            float dmg = applyArmor(player, event.getSource(), rawDmg);


            // 3. Consciousness (Unified Logic)
            float maxHpFloat = player.m_21233_();
            float conResist = maxHpFloat > 0 ? (20.0f / maxHpFloat) : 1.0f; // Scale by max health
            float conLoss = 0;
            if (t.contains("poison") || t.contains("magic")) conLoss = 0;
            else if (t.contains("drown")) conLoss = rawDmg * 6.0f;
            else if (isBlunt) conLoss = rawDmg * 1.5f;
            else {
                if (rawDmg >= 15.0f) conLoss = 35.0f;
                else if (rawDmg >= 10.0f) conLoss = 20.0f;
                else if (rawDmg >= 6.0f) conLoss = 10.0f;
                else if (rawDmg >= 3.0f) conLoss = 4.0f;
                else conLoss = 1.0f;
            }
            // Proportional Loss
            CONSCIOUSNESS.put(id, Math.max(0, CONSCIOUSNESS.getOrDefault(id, 100f) - (conLoss * conResist)));

// 3b. Pain System Refinement (Scales with Max Health)
            float painResistFactor = maxHpFloat > 0 ? (20.0f / maxHpFloat) : 1.0f;
            float basePainGain = isBlunt || t.contains("anvil") || t.contains("falling_block")
                    ? rawDmg * 3.0f
                    : Math.min(30f, dmg * 2.0f);

            float finalPainGain = basePainGain * painResistFactor;

            PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id, 0f) + finalPainGain));
            if (t.contains("explosion")) {
                // 1. Short-term shock
                SHOCK_TICKS.put(id, 100);

                // 2. Permanent Hearing Loss Logic
                float currentLoss = HEARING_LOSS.getOrDefault(id, 0.0f);

                // We use a 20.0f divisor so a 20 dmg explosion is a 1.0 severity "flash bang"
                float blastPower = dmg / 20.0f;

                // Apply a 0.5x to 1.5x "Luck factor" to the severity
                float randomness = 0.5f + RNG.nextFloat();
                float totalGain = blastPower * randomness;

                // Append to current loss and cap at 1.0 (Totally Deaf)
                HEARING_LOSS.put(id, Math.min(1.0f, currentLoss + totalGain));

                // 3. Immediate Narrative Feedback
                if (totalGain > 0.70f) {
                    // High severity: bleeding ears, extra pain, possible internal bleeding
                    player.m_213846_(Component.m_237113_("§8*The blast was deafening! Your ears are bleeding...*"));
                    PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id, 0f) + 40f));
                    if (RNG.nextFloat() < 0.50f) {
                        INTERNAL_BLEEDING.put(id, true);
                    }
                } else if (totalGain > 0.20f) {
                    // Medium severity: Standard tinnitus
                    player.m_213846_(Component.m_237113_("§7*Ears ringing...*"));
                }
            }
            // 3c. Adrenaline Rush (Chance scales with damage percentage)
            // Gateway: Must have lost >15% of Max HP
            // Ceiling: Chance is capped so that 40% HP loss in 1 hit gives exactly 28%
            float maxHpVal = player.m_21233_();
            if (maxHpVal > 0) {
                float dmgPct = dmg / maxHpVal;
                float adChance = 0.0f;

                if (dmgPct >= 0.15f) {
                    // This formula ensures that 0.40 (40%) results in 0.28 (28%)
                    // (0.28 / 0.40 = 0.70)
                    adChance = (dmgPct / 0.40f) * 0.28f;

                    // Safety cap just in case of massive hits (e.g., 80% HP)
                    if (adChance > 0.28f) adChance = 0.28f;
                }

                if (RNG.nextFloat() < adChance) {
                    // Roll duration between 10s and 30s
                    int adDuration = (10 + RNG.nextInt(21)) * 20;
                    ADRENALINE_TICKS.put(id, adDuration);
                    player.m_213846_(Component.m_237113_("§dADRENALINE RUSH: You feel no pain!"));
                }
            }

            // 4. Infection risk on an already bleeding wound
            boolean isBleeding = BLEED_TICKS.getOrDefault(id, 0) > 0 ||
                    getLimbBleedTicks(id).values().stream().anyMatch(v -> v > 0);

            if (isBleeding) {
                // Risk factor: unarmed zombies, spiders and similar mobs
                boolean sourceRisk = false;
                if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
                    String name = ForgeRegistries.ENTITY_TYPES.getKey(attacker.m_6095_()).toString().toLowerCase();
                    if (name.matches(".*(zombie|spider|husk|drowned|silverfish|endermite|bogged).*")
                            && attacker.m_21205_().m_41619_()) {
                        sourceRisk = true;
                    }
                }

                // Water or rain gives a 15% chance, a risky attacker 40%
                if ((player.m_20070_() && RNG.nextFloat() < 0.15f) || (sourceRisk && RNG.nextFloat() < 0.40f)) {
                    if (INFECTION_LEVEL.getOrDefault(id, 0f) <= 0) {
                        INFECTION_LEVEL.put(id, 0.01f);
                        player.m_213846_(Component.m_237113_("§2The wound looks contaminated..."));
                    }
                }
            }
            // 5. Improved Bleeding Logic (Armor-Scaled Chance)
            if (dmg > 0 && isLivingMobSource(event.getSource())) {
                // Determine chance to bleed based on total armor points
                int armor = player.m_21230_();
                float bleedChance = 0.40f; // Base 40% for total nakedness

                if (armor > 15) bleedChance = 0.05f;      // Full Diamond/Netherite
                else if (armor > 8) bleedChance = 0.15f;  // Mixed Iron/Chain
                else if (armor > 0) bleedChance = 0.25f;  // Basic Leather/Gold

                if (RNG.nextFloat() < bleedChance) {
                    float bleedDmg;
                    int bleedDuration;
                    float con = CONSCIOUSNESS.getOrDefault(id, 100f);

                    if (dmg >= 10.0f) {
                        bleedDmg      = 0.07f;
                        bleedDuration = (60 + RNG.nextInt(70)) * 20;
                        CONSCIOUSNESS.put(id, Math.max(0f, con - 5f));
                    } else if (dmg >= 5.0f) {
                        bleedDmg      = 0.05f;
                        bleedDuration = (20 + RNG.nextInt(40)) * 20;
                        CONSCIOUSNESS.put(id, Math.max(0f, con - 2f));
                    } else {
                        bleedDmg      = 0.04f;
                        bleedDuration = (10 + RNG.nextInt(20)) * 20;
                    }
                    startBleed(id, bleedDmg, bleedDuration);
                    player.m_213846_(Component.m_237113_(
                            dmg >= 10.0f ? "§4You are bleeding heavily!" :
                                    dmg >= 5.0f  ? "§cYou are bleeding!" :
                                            "§eYou have a light wound."));
                }
            }
            if (skipBodyParts(t) || dmg <= 0) return;

            EnumMap<BodyPart, Integer> hp  = getHp(id);
            EnumMap<BodyPart, Boolean> brl = getBr(id);
            EnumMap<BodyPart, Boolean> pr  = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));

            // 1. Determine target part (Top-Down/Intended Hit Logic)
            BodyPart part = pickPartOptimized(t, player, event.getSource());
            boolean isPros = pr.getOrDefault(part, false);

            // Map body part to armor slot for underarmor cap lookups
            EquipmentSlot hitSlot = switch (part) {
				case HEAD -> EquipmentSlot.HEAD;
				case CHEST, SPINE, LEFT_RIB, RIGHT_RIB -> EquipmentSlot.CHEST;
				case TORSO, LEFT_LEG, RIGHT_LEG -> EquipmentSlot.LEGS;
				case LEFT_FOOT, RIGHT_FOOT -> EquipmentSlot.FEET;
				default -> null; // Arms/Hands are naked-only
			};

            // Grab the specific piece before it takes durability damage
            ItemStack armorPiece = (hitSlot != null) ? player.m_6844_(hitSlot) : ItemStack.f_41583_;

            // Snapshot overall armor damage before applying new durability damage
            Map<EquipmentSlot, Integer> savedDmg = SAVED_ARMOR_DMG.getOrDefault(id, new EnumMap<>(EquipmentSlot.class));
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) continue;
                ItemStack stack = player.m_6844_(slot);
                if (!stack.m_41619_() && stack.m_41763_()) {
                    savedDmg.put(slot, stack.m_41773_());
                }
            }

            BodyPart finalPart = part;
            AtomicBoolean hasUnderArmor = new AtomicBoolean(false);
            if (!event.getSource().m_269533_(DamageTypeTags.f_268490_)) {
                player.getCapability(underarmor.UNDERARMOR_CAP).ifPresent(data -> _lambda$onHurt$23(finalPart,
                        hasUnderArmor, rawDmg, armorPiece, player, hitSlot, savedDmg, data));
                // Apply durability damage to the armor piece (always use raw damage for calculation)
                if (!hasUnderArmor.get() && !armorPiece.m_41619_() && armorPiece.m_41763_()) {
                    int totalArmorDmg = (int) Math.max(rawDmg, 1);
                    armorPiece.m_41622_(totalArmorDmg, player,
                            p -> p.m_21166_(hitSlot));
                    // Sync total armor damage to this slot
                    savedDmg.put(hitSlot, armorPiece.m_41773_());
                }
            }
            // Persist armor damage
            if (!savedDmg.isEmpty()) SAVED_ARMOR_DMG.put(id, savedDmg);

            // If the hit part has no underarmor AND no physical armor piece, undo the
            // armor reduction already applied in step 2 — naked body parts
            // take full physical damage regardless of the aggregate armor value.
            if (armorPiece.m_41619_() && !hasUnderArmor.get()
                    && !event.getSource().m_269533_(DamageTypeTags.f_268490_)) {
                dmg = rawDmg;
            }

            // 2. High-Priority Localized Effects
            // Lodged Arrows
            if (event.getSource().m_7640_() instanceof AbstractArrow && dmg > 3f) {
                if (RNG.nextFloat() < 0.6f) {
                    LODGED_PROJECTILES.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class))
                            .merge(part, 1, Integer::sum);
                    player.m_213846_(Component.m_237113_("§4A projectile is lodged in your " + partFullName(part)));
                }
            }

            // Explosion Tinnitus
            if (t.contains("explosion") && dmg > 5f) {
                TINNITUS_TICKS.put(id, 240); // 12 seconds of ringing
            }

            // Head Logic (Vision/Hearing)
            if (part == BodyPart.HEAD) {
                // Skull shock: a blunt or anvil hit, or a hard hit on a fractured jaw
                if ((isBlunt || t.contains("anvil")) && (dmg > 3.5f) || MOUTH.getOrDefault(id, false) && (dmg > 6f)) {
                    float concussiveResist = maxHpFloat > 0 ? (20.0f / maxHpFloat) : 1.0f;
                    boolean helmeted = !player.m_6844_(EquipmentSlot.HEAD).m_41619_();
                    float baseProc = 0.85f;
                    float riskMult = helmeted ? 0.3f : 1.0f;
                    if (RNG.nextFloat() < (baseProc * riskMult * concussiveResist)) {
                        int ringDuration = (int)(100f + (dmg * 12f));
                        TINNITUS_TICKS.put(id, ringDuration);
                        float lossGain = (dmg * 0.015f) * riskMult * concussiveResist;
                        HEARING_LOSS.put(id, Math.min(1.0f, HEARING_LOSS.getOrDefault(id,0f) + lossGain));
                        player.m_213846_(Component.m_237113_("§7*The shock to your skull leaves your ears ringing*"));
                    }
                }
                if (dmg > 7f) {
                    CONCUSSION_TICKS.put(id, 500);
                    player.m_213846_(Component.m_237113_("§8*The impact leaves your vision blurry*"));
                }
            }

            // Spinal Herniation/Fracture (also from high falls)
            if (part == BodyPart.SPINE || (t.contains("fall") && dmg > 14f)) {
                int grade = SPINE_GRADE.getOrDefault(id, 0);
                if (grade < 3 && RNG.nextFloat() < 0.4f) { // 40% chance to get worse
                    SPINE_GRADE.put(id, grade + 1);
                    String[] gNames = {"OK", "Strained", "Herniated", "Fractured"};
                    player.m_213846_(Component.m_237113_("§4Spinal Injury: " + gNames[grade + 1]));

                }
            }

            // Internal bleeding from heavy torso/chest hits or hard falls
            if (dmg > 12f && (part == BodyPart.TORSO || part == BodyPart.CHEST || t.contains("fall"))) {
                if (RNG.nextFloat() < 0.4f) {
                    INTERNAL_BLEEDING.put(id, true);
                    player.m_213846_(Component.m_237113_("§4You feel a sharp, cold pain in your chest... (Internal Bleeding)"));
                }
            }

            // 3. Amputation & Parent-If-Broken Rule
            if (getAmputated(id).getOrDefault(part, false)) return;

            // Limb Collapse Logic: If limb is broken, transfer damage to parent
            while (part != BodyPart.HEAD && (hp.getOrDefault(part, 1) <= 0 || brl.getOrDefault(part, false))) {
                part = getParentPart(part);
            }

            // 4. Apply Damage to (potentially updated) Target Part
            int cur  = hp.getOrDefault(part, partMax(part, maxHp));
            int next = Math.max(0, cur - (int) Math.max(1, dmg));
            hp.put(part, next);

            if (!isPros && cur > 0 && next == 0) {
                float breakChance = (part == BodyPart.SPINE) ? 0.05f : 0.25f;
                if (RNG.nextFloat() < breakChance) {
                    if (brl.getOrDefault(part, false) && dmg > 3f) {
                        COMPOUND_MAP.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(part, true);
                        player.m_213846_(Component.m_237113_("§4COMPOUND FRACTURE: The bone has pierced the skin!"));
                        startBleed(id, 0.04f, 100000);
                    }
                    brl.put(part, true);
                    PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id, 0f) + 30f));
                    if (part == BodyPart.SPINE) {
                        player.m_213846_(Component.m_237113_("§4Your spine has been broken! You cannot move."));
                    }
                }
            } else if (isPros && cur > 0 && next == 0) {
                player.m_213846_(Component.m_237113_("§8Your prosthetic has been severely dented/cracked!"));
            }

                // Nerve Severance (Arm -> Hand)
                if (!isPros && dmg > 6f && (part == BodyPart.LEFT_ARM || part == BodyPart.RIGHT_ARM)
                        && !brl.getOrDefault(part, false) && RNG.nextFloat() < 0.15f) {
                    BodyPart handPart = (part == BodyPart.LEFT_ARM) ? BodyPart.LEFT_HAND : BodyPart.RIGHT_HAND;
                    NERVE_MAP.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(handPart, true);
                    player.m_213846_(Component.m_237113_("§cYou feel a sharp electrical shock... You've lost feeling in your " + partFullName(handPart)));
                }

                // Heavy Impact Bone Fracture (Blunt Force Trauma)
                // If the damage overkills the part (e.g., a 20-damage hit on a 6-damage leg),
                // there is a high chance for a fracture.
                if (!isPros && !brl.getOrDefault(part, false) && part != BodyPart.SPINE) {
                    int partMaxHp = partMax(part, maxHp);

                    // Only trigger if the incoming damage is at least 2x the part's total HP
                    if (dmg >= (partMaxHp * 2.0f)) {
                        // Scaling: The more over the 200% mark, the higher the chance (up to 95%)
                        float ratio = dmg / partMaxHp;
                        float breakChance = Math.min(0.95f, (ratio - 1.0f) * 0.35f);

                        if (RNG.nextFloat() < breakChance) {
                            brl.put(part, true);
                            PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id, 0f) + 30f));
                            player.m_213846_(Component.m_237113_("§4The impact broke your " + partFullName(part) + "!"));
                        }
                    }
                }

                // 5. Mob-Only Grave Bleeds (Severe Injury-Scaled Chance with Damage Saturation)
                if (!isPros && isLivingMobSource(event.getSource()) && dmg >= 6.0f) {
                    // Base chance: 10% at 6 dmg, scaling up to 20% at 8 dmg, and 35% at 12+ dmg
                    float graveChance = (dmg >= 12.0f) ? 0.35f : (dmg >= 8.0f ? 0.20f : 0.10f);

                    if (RNG.nextFloat() < graveChance) {
                        EnumMap<BodyPart, Float>   lbd = getLimbBleedDmg(id);
                        EnumMap<BodyPart, Integer> lbt = getLimbBleedTicks(id);

                        // Standard grave bleed values
                        float grDmg = (dmg >= 12.0f) ? 0.07f : 0.05f;
                        int grTicks = (40 + RNG.nextInt(60)) * 20;

                        // Damage Saturation: Only apply if this hit's potential bleed is
                        // at least as strong as any bleeding already occurring on this specific part.
                        if (grDmg >= lbd.getOrDefault(part, 0f)) {
                            lbd.put(part, grDmg);

                            // Set ticks to the max without stacking
                            lbt.put(part, Math.max(lbt.getOrDefault(part, 0), grTicks));

                            getLimbBleedTimer(id).put(part, 0);

                            player.m_213846_(
                                    Component.m_237113_("§4Your " + partFullName(part) + " is bleeding gravely!"));
                        }
                    }
                }

                // Brain Damage Logic (Threshold Based)
                if (part == BodyPart.HEAD) {
                    float headMax = partMax(BodyPart.HEAD, maxHp);
                    float currentBrain = BRAIN_HEALTH.getOrDefault(id, 100f);

                    // Threshold check: if damage is less than 15% of Head Max, skull absorbs it
                    float skullThreshold = headMax * 0.15f;

                    if (dmg > skullThreshold) {
                        float brainDamageMult = 0f;

                        if (t.contains("anvil") || t.contains("falling_block")) {
                            // High risk of instant death/Decerebration if over threshold
                            brainDamageMult = 0.80f;
                        }
                        else if (isBlunt) {
                            // Blunt force - Rapid but survivable if just over threshold
                            brainDamageMult = 0.30f;
                        }
                        else {
                            // Other damage - Slower injury
                            brainDamageMult = 0.10f;
                        }

                        // Calculate loss based on how much damage "penetrated" the skull
                        float effectiveDmg = dmg - skullThreshold;
                        float brainResist = maxHpFloat > 0 ? (20.0f / maxHpFloat) : 1.0f;
                        // Scale relative to the head's max HP
                        float finalBrainLoss = (effectiveDmg / headMax) * brainDamageMult * 100f * brainResist;

                        // Randomize for unpredictability (0.8x to 1.2x)
                        finalBrainLoss *= (0.8f + (RNG.nextFloat() * 0.4f));

                        // Update Map if damage is significant after threshold subtraction
                        if (finalBrainLoss > 0.5f) {
                            BRAIN_HEALTH.put(id, Math.max(1f, currentBrain - finalBrainLoss));
                            if (finalBrainLoss > 3f) {
                                player.m_213846_(Component.m_237113_("§5Your vision swims as your brain rattles..."));
                            }
                        }
                    }

                    // --- EYE/MOUTH/HEARING INJURIES ---

                    float dmgPct = maxHp > 0 ? (dmg / maxHp) : 0f;
                    float eyeChance = (dmgPct / 0.5f) * 0.30f;
                    if (RNG.nextFloat() < eyeChance) {
                        boolean le = LEFT_EYE.getOrDefault(id, false), re = RIGHT_EYE.getOrDefault(id, false);
                        if (!le && !re) { if (RNG.nextBoolean()) LEFT_EYE.put(id, true); else RIGHT_EYE.put(id, true); }
                        else if (!le) LEFT_EYE.put(id, true);
                        else if (!re) RIGHT_EYE.put(id, true);

                        if (isBlunt) {
                            player.m_213846_(Component.m_237113_("§8*Blunt impact to the eye has caused internal pooling (Hyphema)*"));
                        }
                    }

                    float mouthChance = (dmgPct / 0.5f) * 0.25f;
                    if (!MOUTH.getOrDefault(id, false) && RNG.nextFloat() < mouthChance) {
                        MOUTH.put(id, true);
                        player.m_213846_(Component.m_237113_("§cYour jaw was fractured by the impact!"));
                    }

                    if (dmgPct > 0.10f) {
                        float lossGain = (dmgPct * 0.5f) + (RNG.nextFloat() * 0.2f);
                        float currentLoss = HEARING_LOSS.getOrDefault(id, 0f);
                        HEARING_LOSS.put(id, Math.min(1.0f, currentLoss + lossGain));

                    }
                }
        } catch (Exception e) {
            System.err.println("[FA] hurt: " + e.getMessage());
        }
    }

}
