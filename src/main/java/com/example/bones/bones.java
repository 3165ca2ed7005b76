/*
 * Simulates injuries to individual body parts of players, keeping all injury state in public
 * static maps keyed by player UUID. The constructor attaches static handlers to the Forge event
 * bus. onHurt turns each hit into consciousness loss, pain, bleeding and damage to one part chosen
 * by pickPart. onTick advances bleeding, blood, infection, pain, consciousness and many timers
 * once per player tick, and calls applyAttributeModifiers when computeStateHash changes. onHeal,
 * the interaction handlers and the nested item classes heal, block or treat injuries; onSave and
 * onLoad copy most maps to and from a "firstaid" tag. The client handlers draw the HUD from the
 * same maps and scale master volume by hearing loss.
 */
package com.example.bones;

import com.google.common.collect.Multimap;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.annotation.Nonnull;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.lwjgl.glfw.GLFW;

// ===========================================================================
// MAIN MOD CLASS
// "bones" is the mod id.
// ===========================================================================
@Mod("bones")
public class bones {
    // A shared Random instance used for all random decisions throughout the mod.
    private static final Random RNG = new Random();
    private static final String MODID = "bones";

    /**
     * Every item below is registered through this DeferredRegister. The constructor registers it
     * on the mod event bus, and only after that do the RegistryObject fields resolve to real items
     * through get().
     */
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MODID);

    /**
     * All eight prosthetic items share ProstheticItem. prostheticTargetPart tells them apart by
     * comparing the item with these registry objects to pick the limb type, and isIronProsthetic
     * treats the four IRON_ entries as the iron variant.
     */
    public static final RegistryObject<Item> WOOD_PROSTHETIC_ARM = ITEMS.register("wood_prosthetic_arm", ProstheticItem::new);
    public static final RegistryObject<Item> WOOD_PROSTHETIC_HAND = ITEMS.register("wood_prosthetic_hand", ProstheticItem::new);
    public static final RegistryObject<Item> WOOD_PROSTHETIC_LEG = ITEMS.register("wood_prosthetic_leg", ProstheticItem::new);
    public static final RegistryObject<Item> WOOD_PROSTHETIC_FOOT = ITEMS.register("wood_prosthetic_foot", ProstheticItem::new);

    // Iron prosthetic variants
    public static final RegistryObject<Item> IRON_PROSTHETIC_ARM = ITEMS.register("iron_prosthetic_arm", ProstheticItem::new);
    public static final RegistryObject<Item> IRON_PROSTHETIC_HAND = ITEMS.register("iron_prosthetic_hand", ProstheticItem::new);
    public static final RegistryObject<Item> IRON_PROSTHETIC_LEG = ITEMS.register("iron_prosthetic_leg", ProstheticItem::new);
    public static final RegistryObject<Item> IRON_PROSTHETIC_FOOT = ITEMS.register("iron_prosthetic_foot", ProstheticItem::new);
    // Walking supports
    //      SYSTEM CONSTANTS / TUNING
    // The custom crutch item, registered under the id "crutch" (stacks to 2).
    // RegistryObject wraps the item so Forge can lazily register it at mod-load time.
    public static final RegistryObject<Item> CRUTCH = ITEMS.register("crutch", () -> new Item(new Item.Properties().m_41487_(2)));
    /**
     * A cane in either hand halves the leg speed penalties in applyAttributeModifiers. Crutches
     * only count when both hands hold one, and they then override the penalty instead of halving
     * it.
     */
    public static final RegistryObject<Item> CANE = ITEMS.register("cane", () -> new Item(new Item.Properties().m_41487_(1)));
    // medical items
    public static final RegistryObject<Item> BANDAGE = ITEMS.register("bandage", () -> new MedicalItem(false,16));
    /**
     * The boolean argument selects tourniquet behaviour inside MedicalItem. The bandage and the
     * splint both pass false, so MedicalItem tells the splint apart by comparing the used stack
     * with SPLINT, and every other false item acts as a bandage.
     */
    public static final RegistryObject<Item> TOURNIQUET = ITEMS.register("tourniquet", () -> new MedicalItem(true, 4));
    /**
     * Its constructor arguments match a bandage apart from stack size, so MedicalItem identifies
     * it only through the SPLINT.get() comparison.
     */
    public static final RegistryObject<Item> SPLINT = ITEMS.register("splint", () -> new MedicalItem(false,4));
    /**
     * Consumed by SurgeryKitItem. The surgery takes one from the first inventory slot holding it,
     * and without one, heavy limb bleeds of 0.07 or more are only clamped down to 0.04 instead of
     * being stopped.
     */
    public static final RegistryObject<Item> NEEDLE_THREAD = ITEMS.register("needle_thread", () -> new Item(new Item.Properties().m_41487_(1)));
    // surgery
    public static final RegistryObject<Item> SURGERY_KIT = ITEMS.register("surgery_kit", SurgeryKitItem::new);
    /**
     * Hit-location pools for pickPart, which picks a uniform index, so a part repeated in a pool
     * is proportionally more likely. This pool has 19 entries: CHEST three times, TORSO twice and
     * each rib twice. A generic hit therefore lands on the chest with chance 3/19, about 16
     * percent, and on a given rib with 2/19.
     */
    private static final BodyPart[] POOL_GENERIC = {
            BodyPart.CHEST, BodyPart.CHEST, BodyPart.CHEST,
            BodyPart.TORSO, BodyPart.TORSO,
            BodyPart.LEFT_ARM, BodyPart.RIGHT_ARM,
            BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG,
            BodyPart.HEAD, BodyPart.LEFT_HAND, BodyPart.RIGHT_HAND,
            BodyPart.LEFT_FOOT, BodyPart.RIGHT_FOOT,
            BodyPart.LEFT_RIB, BodyPart.RIGHT_RIB, BodyPart.LEFT_RIB, BodyPart.RIGHT_RIB, BodyPart.SPINE
    };
    /**
     * Used for falls when the player's f_19789_ is 12 or less; each leg and each foot has a
     * one-in-four chance.
     */
    private static final BodyPart[] POOL_FALL = {BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG, BodyPart.LEFT_FOOT, BodyPart.RIGHT_FOOT};

    /**
     * Explosions only damage the trunk: chest, torso and the two ribs, a quarter each.
     */
    private static final BodyPart[] POOL_EXPLOSION = {BodyPart.CHEST, BodyPart.TORSO, BodyPart.LEFT_RIB, BodyPart.RIGHT_RIB};

    /**
     * Reached only when the source name contains fire or lava and none of fallingblock, anvil,
     * fall or explosion, so a burn lands on an arm or the torso with one third each.
     */
    private static final BodyPart[] POOL_FIRE = {BodyPart.LEFT_ARM, BodyPart.RIGHT_ARM, BodyPart.TORSO};

    /**
     * Attacker more than 1.25 above the victim: HEAD is 2 of 5 entries, so 40 percent of these
     * hits strike the head, which onHurt links to concussion, hearing and brain damage.
     */
    private static final BodyPart[] POOL_HIGH_GROUND = {BodyPart.HEAD, BodyPart.HEAD, BodyPart.SPINE, BodyPart.LEFT_RIB, BodyPart.RIGHT_RIB};

    /**
     * Attacker between 0.45 and 1.25 above: the chest takes 2 of 5, 40 percent.
     */
    private static final BodyPart[] POOL_UPPER_BODY = {BodyPart.CHEST, BodyPart.CHEST, BodyPart.HEAD, BodyPart.LEFT_ARM, BodyPart.RIGHT_ARM};

    /**
     * Attacker more than 0.8 below the victim: feet and legs only, a quarter each.
     */
    private static final BodyPart[] POOL_LOW_GROUND = {BodyPart.LEFT_FOOT, BodyPart.RIGHT_FOOT, BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG};

    /**
     * Attacker between 0.2 and 0.8 below: TORSO is 2 of 4 entries, so half of these hits land on
     * it.
     */
    private static final BodyPart[] POOL_WAIST = {BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG, BodyPart.TORSO, BodyPart.TORSO};

    /**
     * Falling blocks and anvils: HEAD is 6 of 9 entries, two thirds, which combines with the 0.80
     * brain multiplier onHurt uses for these sources.
     */
    private static final BodyPart[] POOL_FALLING_BLOCK = {BodyPart.HEAD, BodyPart.HEAD, BodyPart.HEAD, BodyPart.HEAD,
            BodyPart.HEAD, BodyPart.HEAD, BodyPart.SPINE, BodyPart.CHEST, BodyPart.TORSO};

    // === MAPS ===
    /* ── maps ───────────────────────────────── */
    // ── Per-part HP state
    // -----------------------------------------------------------------------
    // PER-PLAYER STATE MAPS
    // Each map keys by Player UUID so multiple players have independent
    // injury state.  All maps are plain in-memory HashMaps.
    // -----------------------------------------------------------------------
    // Tracks the HP of each body part as an integer.
    public static final Map<UUID, EnumMap<BodyPart, Integer>> HP_MAP = new HashMap<>();
    /**
     * True marks a broken part. onHurt passes damage from a broken part on to its parent, onHeal
     * skips it, and the attack, speed and interaction rules read it. A splint, a prosthetic or an
     * amputation clears the flag; a tourniquet sets it.
     */
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> BROKEN_MAP = new HashMap<>();
    // ── BONE BREAKS ──
    // Prosthetic flag — true = this part is a mechanical prosthetic, false = biological
    // Records whether each part has been replaced with a prosthetic.
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> PROSTHETIC_MAP = new HashMap<>();
    /* Whether a given prosthetic limb uses an iron variant. */
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> PROSTHETIC_IRON = new HashMap<>();
    /**
     * True for a part removed by the two-click amputation in onRightClickItem. onHurt applies no
     * part damage when it picks an amputated part, onHeal skips it, and onTick can reopen the
     * stump into a heavy bleed while m_20142_() is true. Attaching a prosthetic clears it again.
     */
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> AMPUTATED_MAP = new HashMap<>();
    // Counts permanent scars on each body part.
    public static final Map<UUID, EnumMap<BodyPart, Integer>> SCAR_MAP = new HashMap<>();
    // Spinal injury grade (0=ok,1=strained,2=herniated,3=fractured)
    public static final Map<UUID, Integer> SPINE_GRADE = new HashMap<>();
    // Lodged arrow count per part
    // Number of projectiles lodged in each body part.  One can be pulled out by
    // sneaking and right-clicking with an empty main hand.
    public static final Map<UUID, EnumMap<BodyPart, Integer>> LODGED_PROJECTILES = new HashMap<>();
    // Injury ticks
    public static final Map<UUID, Integer> CONCUSSION_TICKS = new HashMap<>();
    /**
     * Ringing countdown: onTick lowers it by one each tick and plays a quiet sound whenever the
     * value is a multiple of 12. Explosions over 5 damage set 240, and a skull shock sets 100 plus
     * 12 per damage point.
     */
    public static final Map<UUID, Integer> TINNITUS_TICKS = new HashMap<>();
    // Whether each head-region sense organ is currently damaged.
    // Cleared once the head has healed back to full.
    public static final Map<UUID, Boolean> LEFT_EYE = new HashMap<>();
    public static final Map<UUID, Boolean> RIGHT_EYE = new HashMap<>();
    /**
     * A damaged mouth garbles chat in onChat and lengthens eating in onUseItemTick. It also lets a
     * head hit over 6 damage cause skull shock even when the hit is not blunt. onHurt sets it on
     * head hits, and onHeal clears it once the head is back at full HP.
     */
    public static final Map<UUID, Boolean> MOUTH = new HashMap<>();
    /* Hearing loss fraction used to scale the client's master volume. */
    // Accumulated hearing damage; eases by 0.2 when the head is fully healed.
    public static final Map<UUID, Float> HEARING_LOSS = new HashMap<>();
    // ── CONSCIOUSNESS ──
    // 0–100. At 0 the player is unconscious.
    // Consciousness
    // 0-100
    // How conscious the player is.
    public static final Map<UUID, Float> CONSCIOUSNESS = new HashMap<>();
    /**
     * Ticks since the last hit handled by onHurt, which resets it to 0; onTick adds 1 each tick.
     * Consciousness only regenerates after 2400 such ticks and while blood is above 60.
     */
    public static final Map<UUID, Integer> NO_DAMAGE_TICKS = new HashMap<>();
    /**
     * Counts ticks at zero consciousness. At 4800 onTick wakes the player with consciousness 10
     * and resets the count, and every conscious tick also resets it to 0.
     */
    public static final Map<UUID, Integer> UNCONSCIOUS_TICKS = new HashMap<>();
    // Bleeding
    // ── BLEEDING ──
    public static final Map<UUID, Float> BLEED_DMG = new HashMap<>();
    /**
     * BLEED_DMG, BLEED_TICKS and BLEED_TIMER form the whole-body bleed: startBleed sets the rate
     * and duration, and onTick deals BLEED_DMG once every 20 ticks counted in BLEED_TIMER until
     * BLEED_TICKS runs out, draining blood with each hit.
     */
    public static final Map<UUID, Integer> BLEED_TICKS = new HashMap<>();
    public static final Map<UUID, Integer> BLEED_TIMER = new HashMap<>();
    // Per-limb bleeding & blood volume
    public static final Map<UUID, EnumMap<BodyPart, Float>> LIMB_BLEED_DMG = new HashMap<>();
    /**
     * Per-part versions of the bleed maps. Each part runs its own 20-tick timer and drains more
     * blood per hit than the whole-body bleed. These are the bleeds that bandages, tourniquets,
     * surgery and amputation act on.
     */
    public static final Map<UUID, EnumMap<BodyPart, Integer>> LIMB_BLEED_TICKS = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Integer>> LIMB_BLEED_TIMER = new HashMap<>();
    /**
     * Blood volume from 0 to 100. Bleeds lower it, onTick regenerates it every 20 ticks, below 50
     * it starts anemia, below 100 it lowers max health through a modifier, and at 0 onTick kills
     * the player.
     */
    public static final Map<UUID, Float> BLOOD_LEVEL = new HashMap<>();
    public static final Map<UUID, Integer> BLOOD_REGEN_TIMER = new HashMap<>();
    // Pain and pending amputations
    // A 0–100 scale representing perceived pain.
    public static final Map<UUID, Float> PAIN_LEVEL = new HashMap<>();
    /**
     * Counts ticks toward the next pain decay. Every 20 ticks with pain above 0, onTick lowers
     * pain by 1, so pain 100 fades in about 2000 ticks when nothing adds to it.
     */
    public static final Map<UUID, Integer> PAIN_TIMER = new HashMap<>();
    // Which body part is queued for amputation after the first right-click.
    public static final Map<UUID, BodyPart> AMPUTATE_PENDING = new HashMap<>();
    // Ticks remaining in the amputation confirmation window.
    public static final Map<UUID, Integer> AMPUTATE_TIMER = new HashMap<>();
    /**
     * Holds a UUID only while onTick applies bleed damage through m_6469_. onHurt returns at once
     * for UUIDs in it, so bleed damage rolls no new wounds, pain, bleeds or part damage.
     */
    public static final Set<UUID> BLEEDING_NOW = new HashSet<>();
    // Additional state maps for infection, smoke, adrenaline, anemia, alcohol, nerve damage, compound fractures etc.
    public static final Map<UUID, Boolean> GIVE_UP_FLAG = new HashMap<>();
    // Infection level; cleared by golden apples.
    public static final Map<UUID, Float> INFECTION_LEVEL = new HashMap<>();
    /**
     * Smoke from 0 to 100. Every 20 ticks, two or more nearby fire blocks add to it, more when
     * isIndoors is true, and otherwise it drops by 6. Above 20 it drains consciousness, and at 100
     * it knocks the player out.
     */
    public static final Map<UUID, Float> SMOKE_LEVEL = new HashMap<>();
    /**
     * Fire block count from the latest 20-tick scan. It is reused on the ticks in between to lower
     * the m_20146_() value near fires.
     */
    public static final Map<UUID, Integer> FIRE_NEARBY = new HashMap<>();
    /**
     * While above 0 it removes the pain and pain effects and adds a 10 percent speed modifier. On
     * the tick it reaches 1, onTick sets consciousness to 0 and pain to 100.
     */
    public static final Map<UUID, Integer> ADRENALINE_TICKS = new HashMap<>();
    public static final Map<UUID, Boolean> SHOCK_CRASHED = new HashMap<>();
    /**
     * Set to 24000 on every tick that blood is below 50, so the countdown only starts once blood
     * is back at 50. While it runs, every 100 ticks with m_20142_() true adds two effects.
     */
    public static final Map<UUID, Integer> ANEMIA_TICKS = new HashMap<>();
    // A 0–100 intoxication level that rises when the player drinks alcohol.
    public static final Map<UUID, Float> ALCOHOL_LEVEL = new HashMap<>();
    /**
     * Compound fractures per part. onHurt sets one together with a 100000-tick bleed; apart from
     * init, only surgery clears it.
     */
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> COMPOUND_MAP = new HashMap<>();
    /**
     * Marks hands with severed nerves. Every 20 ticks, either marked hand gives a 2 percent chance
     * that the main-hand item is dropped. onHurt sets it from arm hits and surgery clears it.
     */
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> NERVE_MAP = new HashMap<>();
    /**
     * Counts ticks a non-amputated part has stayed at 0 HP. Past 24000 it adds pain every 1200
     * ticks; past 48000 it feeds infection every tick and costs torso HP and blood every 400
     * ticks. Any other state resets it to 0.
     */
    public static final Map<UUID, EnumMap<BodyPart, Integer>> DEAD_LIMB_TICKS = new HashMap<>();
    // Tracks whether each body part is currently splinted.
    // A splinted leg or foot has a 28 % chance to re-break when the player jumps.
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> SPLINTED_MAP = new HashMap<>();
    /**
     * Set to 100 by explosion damage. While it counts down, onTick applies two effects each tick
     * and jolts the player's motion every 5 ticks.
     */
    public static final Map<UUID, Integer> SHOCK_TICKS = new HashMap<>();
    /**
     * Brain health from 1 to 100, lowered by head hits in onHurt and by high infection, never
     * below 1. Each tick it caps consciousness; below 40 it adds effects and below 15 it can knock
     * the player out.
     */
    public static final Map<UUID, Float> BRAIN_HEALTH = new HashMap<>();
    /**
     * The computeStateHash value for which modifiers were last applied. Removing the entry makes
     * onTick rebuild the modifiers on the next tick.
     */
    private static final Map<UUID, Integer> ATTR_STATE_HASH = new HashMap<>();
    // Saved per-slot armor damage
    public static final Map<UUID, Map<EquipmentSlot, Integer>> SAVED_ARMOR_DMG = new HashMap<>();
    /**
     * While true, every 20 ticks onTick drains 0.5 blood, adds 1 pain and has a 5 percent chance
     * to set consciousness to 0. Only surgery or init clears it.
     */
    private static final Map<UUID, Boolean> INTERNAL_BLEEDING = new HashMap<>();
    // === TOURNIQUET RULE STATE ===
    // Tracks whether a tourniquet is currently applied to each body part.
    private static final Map<UUID, EnumMap<BodyPart, Boolean>> TOURNIQUET_APPLIED = new HashMap<>();
    // How long (in ticks) the tourniquet has been applied per body part.
    // Removing one after more than 12000 ticks triggers crush syndrome.
    private static final Map<UUID, EnumMap<BodyPart, Integer>> TOURNIQUET_TIME = new HashMap<>();
    // Attribute modifiers
    private static final Map<BodyPart, UUID> SPEED_MOD_UUID = new EnumMap<>(BodyPart.class);
    /**
     * Each part has fixed modifier UUIDs, so applyAttributeModifiers can remove the previous
     * modifier by UUID before adding a new one. This keeps at most one modifier per part and
     * attribute.
     */
    private static final Map<BodyPart, UUID> ATTACK_MOD_UUID = new EnumMap<>(BodyPart.class);
    private static final Map<BodyPart, UUID> HEALTH_MOD_UUID = new EnumMap<>(BodyPart.class);
    // Blood volume health pseudo-modifier (constant UUID for easier removal)
    private static final UUID BLOOD_HP_MOD_UUID = UUID.nameUUIDFromBytes("fa_blood_hp".getBytes());
    // Adrenaline speed boost modifier UUID (constant)
    private static final UUID ADRENALINE_SPEED_UUID = UUID.nameUUIDFromBytes("fa_adr_spd".getBytes());

    static {
        // nameUUIDFromBytes is deterministic: the same prefix and part name always give the same
        // UUID. Removal by UUID therefore finds modifiers added under that name in any run.
        for (BodyPart p : BodyPart.values()) {
            SPEED_MOD_UUID.put(p, UUID.nameUUIDFromBytes(("fa_spd_" + p.name()).getBytes()));
            ATTACK_MOD_UUID.put(p, UUID.nameUUIDFromBytes(("fa_atk_" + p.name()).getBytes()));
            HEALTH_MOD_UUID.put(p, UUID.nameUUIDFromBytes(("fa_hp_" + p.name()).getBytes()));
        }
    }

    // === PROSTHETIC HELPERS ===
    private static BodyPart prostheticTargetPart(ItemStack stack, UUID id) {
        // Chooses which side a prosthetic goes on. It copies the broken flags, marks amputated
        // parts as broken in the copy, and for the item's limb type returns the left part if that
        // needs one, else the right. With neither needing one it returns the left part, so
        // ProstheticItem can report that the limb is not broken. Any other item gives null.
        Item item = stack.m_41720_();
        // The stump marking below writes into this copy, so BROKEN_MAP itself never gains a broken
        // flag from an amputation.
        EnumMap<BodyPart, Boolean> br = new EnumMap<>(getBr(id));
        getAmputated(id).forEach((p, amp) -> { if (amp) br.put(p, true); }); // a stump takes a prosthetic as a break does
        if (item == WOOD_PROSTHETIC_ARM.get() || item == IRON_PROSTHETIC_ARM.get()) {
            if (br.getOrDefault(BodyPart.LEFT_ARM, false)) return BodyPart.LEFT_ARM;
            if (br.getOrDefault(BodyPart.RIGHT_ARM, false)) return BodyPart.RIGHT_ARM;
            return BodyPart.LEFT_ARM;
        }
        if (item == WOOD_PROSTHETIC_HAND.get() || item == IRON_PROSTHETIC_HAND.get()) {
            if (br.getOrDefault(BodyPart.LEFT_HAND, false)) return BodyPart.LEFT_HAND;
            if (br.getOrDefault(BodyPart.RIGHT_HAND, false)) return BodyPart.RIGHT_HAND;
            return BodyPart.LEFT_HAND;
        }
        if (item == WOOD_PROSTHETIC_LEG.get() || item == IRON_PROSTHETIC_LEG.get()) {
            if (br.getOrDefault(BodyPart.LEFT_LEG, false)) return BodyPart.LEFT_LEG;
            if (br.getOrDefault(BodyPart.RIGHT_LEG, false)) return BodyPart.RIGHT_LEG;
            return BodyPart.LEFT_LEG;
        }
        if (item == WOOD_PROSTHETIC_FOOT.get() || item == IRON_PROSTHETIC_FOOT.get()) {
            if (br.getOrDefault(BodyPart.LEFT_FOOT, false)) return BodyPart.LEFT_FOOT;
            if (br.getOrDefault(BodyPart.RIGHT_FOOT, false)) return BodyPart.RIGHT_FOOT;
            return BodyPart.LEFT_FOOT;
        }
        return null;
    }

    /**
     * True only for the four IRON_ items. ProstheticItem stores the result in PROSTHETIC_IRON, and
     * applyAttributeModifiers then gives 0.10 instead of 0.20 as the arm or leg penalty.
     */
    private static boolean isIronProsthetic(ItemStack stack) {
        Item item = stack.m_41720_();
        return item == IRON_PROSTHETIC_ARM.get() || item == IRON_PROSTHETIC_HAND.get() || item == IRON_PROSTHETIC_LEG.get() || item == IRON_PROSTHETIC_FOOT.get();
    }

    /**
     * Wires the mod together: the item register and underarmor attach to the mod event bus, and
     * the gameplay handlers attach to the Forge bus. The key, HUD and client-tick handlers are
     * added only when FMLEnvironment.dist is CLIENT, so they run only in a client.
     */
    public bones(FMLJavaModLoadingContext context) {
        IEventBus modBus = context.getModEventBus();
        // onHurt later reads this module's UNDERARMOR_CAP capability and its items handler in
        // damageUnderArmor.
        underarmor.init(modBus);
        // Register config
        BonesConfig.register();
        ITEMS.register(modBus);
        // Register content modules
        InventoryWeight.register();
        InventoryLock.register();
        MobBones.register();
        // Each handler is a static method reference; Forge dispatches to it based on the event
        // type in its parameter.
        MinecraftForge.EVENT_BUS.addListener(bones::onTick);
        MinecraftForge.EVENT_BUS.addListener(bones::onHurt);
        MinecraftForge.EVENT_BUS.addListener(bones::onHeal);
        MinecraftForge.EVENT_BUS.addListener(bones::onDeath);
        MinecraftForge.EVENT_BUS.addListener(bones::onSave);
        MinecraftForge.EVENT_BUS.addListener(bones::onLoad);
        MinecraftForge.EVENT_BUS.addListener(bones::onAttack);
        MinecraftForge.EVENT_BUS.addListener(bones::onLeftClickBlock);
        MinecraftForge.EVENT_BUS.addListener(bones::onRightClickItem);
        MinecraftForge.EVENT_BUS.addListener(bones::onRightClickBlock);
        MinecraftForge.EVENT_BUS.addListener(bones::onEntityInteract);
        MinecraftForge.EVENT_BUS.addListener(bones::onJump);
        MinecraftForge.EVENT_BUS.addListener(bones::onUseItemTick);
        MinecraftForge.EVENT_BUS.addListener(bones::onItemFinish);
        MinecraftForge.EVENT_BUS.addListener(FoodRealism::onFinishEating);
        MinecraftForge.EVENT_BUS.addListener(bones::onChat);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(bones::registerKeys);
            MinecraftForge.EVENT_BUS.addListener(bones::onKeyInput);
            MinecraftForge.EVENT_BUS.addListener(bones::onHUD);
            MinecraftForge.EVENT_BUS.addListener(bones::onClientTick);
        }
    }

    // ===== KEYBINDINGS =====
    private static KeyMapping GIVE_UP_KEY;
    /**
     * Assigned in registerKeys, which is only added on a client; onKeyInput reads both keys and
     * assumes they are already set.
     */
    private static KeyMapping INFO_KEY;
    private static boolean INFO_OPEN = false; // toggled by info key
    // Replacement characters used by garble().
    private static final char[] GARBLE = {'@', '#', '$', '%', '!', '?', '_', '~', '*', '1', '2', 'x', 'z'};

    /**
     * Runs on the mod bus when key mappings are registered: G gives up while unconscious, P
     * toggles the detail panel. Both are placed in the gameplay category.
     */
    private static void registerKeys(RegisterKeyMappingsEvent event) {
        GIVE_UP_KEY = new KeyMapping("key.bones.giveup", GLFW.GLFW_KEY_G, "key.categories.gameplay");
        INFO_KEY = new KeyMapping("key.bones.info", GLFW.GLFW_KEY_P, "key.categories.gameplay");
        event.register(GIVE_UP_KEY);
        event.register(INFO_KEY);
    }

    /**
     * Client key handler. P flips INFO_OPEN, which onHUD reads to switch between the compact part
     * list and the full panel. G only sets GIVE_UP_FLAG while the map shows consciousness at or
     * below 0. onTick then consumes the flag and applies lethal damage.
     */
    private static void onKeyInput(InputEvent.Key event) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            // The UUID below comes from mc.f_91074_, so nothing can be looked up while it is null.
            if (mc.f_91074_ == null) return;
            UUID id = mc.f_91074_.m_20148_();
            if (INFO_KEY.m_90859_()) {
                INFO_OPEN = !INFO_OPEN; // toggle overlay
            }
            if (GIVE_UP_KEY.m_90857_()) {
                // The default of 100 means a player without an entry counts as conscious and
                // cannot give up.
                if (CONSCIOUSNESS.getOrDefault(id, 100f) <= 0f) {
                    GIVE_UP_FLAG.put(id, true);
                }
            }
        } catch (Exception ex) {
            System.err.println("[FA] key: " + ex.getMessage());
        }
    }

    // Client tick: apply hearing loss volume muffle
    private static void onClientTick(TickEvent.ClientTickEvent e) {
        // Acts only in the END phase, so the volume is set once per client tick. The master volume
        // is scaled by (1 - HEARING_LOSS), always from the base kept in cachedMasterVolume; for
        // example, a base of 0.8 with loss 0.25 gives 0.6.
        if (e.phase != TickEvent.Phase.END) return;
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) {
                // restore if previously modified
                if (cachedMasterVolume >= 0) {
                    mc.m_91106_().m_120358_(SoundSource.MASTER, (float) cachedMasterVolume);
                    cachedMasterVolume = -1;
                }
                return;
            }
            UUID id = mc.f_91074_.m_20148_();
            float loss = HEARING_LOSS.getOrDefault(id, 0f);
            if (loss > 0f) {
                // The base is captured only once; later ticks scale from it. Applying loss 0.5 on
                // every tick therefore stays at half volume and does not compound to a quarter, an
                // eighth and so on.
                if (cachedMasterVolume < 0)
                    cachedMasterVolume = mc.f_91066_.m_92147_(SoundSource.MASTER);
                // apply reduction; linear scaling with loss
                mc.m_91106_().m_120358_(SoundSource.MASTER, Math.max(0f, (float) (cachedMasterVolume * (1.0 - loss))));
            } else if (cachedMasterVolume >= 0) {
                // Loss at 0 or below restores the saved base and marks the cache empty again.
                mc.m_91106_().m_120358_(SoundSource.MASTER, (float) cachedMasterVolume);
                cachedMasterVolume = -1;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * -1 means no volume is saved; onClientTick stores the base volume here on the first tick with
     * positive hearing loss.
     */
    private static double cachedMasterVolume = -1;

    /**
     * These get helpers create an empty EnumMap on first access, so callers never see null. An
     * empty map answers every getOrDefault with its fallback, which is why later code always
     * supplies a sensible default.
     */
    private static EnumMap<BodyPart, Integer> getHp(UUID id) {
        return HP_MAP.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class));
    }

    private static EnumMap<BodyPart, Boolean> getBr(UUID id) {
        return BROKEN_MAP.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class));
    }

    private static EnumMap<BodyPart, Float> getLimbBleedDmg(UUID id) {
        return LIMB_BLEED_DMG.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class));
    }

    private static EnumMap<BodyPart, Integer> getLimbBleedTicks(UUID id) {
        return LIMB_BLEED_TICKS.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class));
    }

    private static EnumMap<BodyPart, Integer> getLimbBleedTimer(UUID id) {
        return LIMB_BLEED_TIMER.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class));
    }


    private static EnumMap<BodyPart,Boolean> getAmputated(UUID id){return AMPUTATED_MAP.computeIfAbsent(id,k->new EnumMap<>(BodyPart.class));}

    /**
     * Builds fresh state for one UUID. Each part's HP is its partMax share scaled by current
     * health over max, floored at 1, and every other map is reset to its healthy value. Example:
     * max 20, current 10: HEAD gets max(1, (int)(4 * 0.5)) = 2. Called on the first tick or hit
     * without state, at the start of onLoad, and after a death respawn.
     */
    private static void init(UUID id, int hp, int max) {
        EnumMap<BodyPart,Integer> h=getHp(id);
        EnumMap<BodyPart,Boolean> b=getBr(id);
        // Callers make sure max is above 0 before calling. Even at current health 0 the ratio is 0
        // and the floor below still gives each part 1 HP.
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
        // These are removed rather than reset, because containsKey on AMPUTATE_PENDING is what
        // marks an amputation as waiting.
        AMPUTATE_PENDING.remove(id); AMPUTATE_TIMER.remove(id);
        // With no stored hash, onTick rebuilds attribute modifiers on the next tick for the new
        // state.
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

    /**
     * Fixed share of max health per part, floored at 1. The shares add up to 2.56, so parts are
     * separate pools and not a split of one total. With max 20: head 4, chest 7, torso 6, spine 8,
     * each rib 3, arms 2, hands 1, legs 3, feet 2.
     */
    private static int partMax(BodyPart p,int max){
        // The switch expression has no default, so Java requires every BodyPart constant to be
        // listed; a new part will not compile until it is given a share here.
        float pct=switch(p){
            case HEAD->0.225f; case CHEST->0.375f; case TORSO->0.30f; case SPINE->0.40f;
            case LEFT_RIB,RIGHT_RIB->0.18f;
            case LEFT_ARM,RIGHT_ARM->0.12f; case LEFT_HAND,RIGHT_HAND->0.075f;
            case LEFT_LEG,RIGHT_LEG->0.15f; case LEFT_FOOT,RIGHT_FOOT->0.105f;
        };
        return Math.max(1,(int)(max*pct));
    }

    /**
     * Computes its own armor and enchantment reduction from the m_21230_() armor value and the
     * f_22285_ attribute (tough), and returns raw damage if anything throws. Example: armor 10,
     * tough 0, dmg 5: max(2, 10 - 2.5) = 7.5, so 5 * (1 - 7.5/25) = 3.5, and prot 4 then gives 3.5
     * * 0.84 = 2.94. The result only drives onHurt's own calculations; the event amount is left as
     * it is.
     */
    private static float applyArmor(Player p,DamageSource src,float dmg){
        try{
            int armor=p.m_21230_(); float tough=(float)p.m_21133_(Attributes.f_22285_);
            float r=dmg*(1f-Math.min(20f,Math.max(armor/5f,armor-dmg/(2f+tough/4f)))/25f);
            int prot=EnchantmentHelper.m_44856_(p.m_6168_(),src);
            if(prot>0)r*=(1f-Math.min(20,prot)/25f);
            return Math.max(0f,r);
        }catch(Exception e){return dmg;}
    }

    /**
     * A side counts as disabled when its arm or its hand is broken without a prosthetic, and the
     * result is true only when both sides are disabled. Example: a broken left hand and a broken
     * right arm give true; a prosthetic on either broken part makes that side usable again.
     */
    private static boolean bothArmsBroken(UUID id){
        // PROSTHETIC_MAP is read with a throwaway default, so this check never adds an entry for
        // the player.
        EnumMap<BodyPart,Boolean>br=getBr(id),pr=PROSTHETIC_MAP.getOrDefault(id,new EnumMap<>(BodyPart.class));
        boolean la=!br.getOrDefault(BodyPart.LEFT_ARM,false)||pr.getOrDefault(BodyPart.LEFT_ARM,false);
        boolean ra=!br.getOrDefault(BodyPart.RIGHT_ARM,false)||pr.getOrDefault(BodyPart.RIGHT_ARM,false);
        boolean lh=!br.getOrDefault(BodyPart.LEFT_HAND,false)||pr.getOrDefault(BodyPart.LEFT_HAND,false);
        boolean rh=!br.getOrDefault(BodyPart.RIGHT_HAND,false)||pr.getOrDefault(BodyPart.RIGHT_HAND,false);
        return(!la||!lh)&&(!ra||!rh);
    }

    /**
     * The same rule as one side of bothArmsBroken. onRightClickItem uses it to cancel every
     * off-hand use.
     */
    private static boolean leftArmBroken(UUID id){
        EnumMap<BodyPart,Boolean>br=getBr(id),pr=PROSTHETIC_MAP.getOrDefault(id,new EnumMap<>(BodyPart.class));
        boolean la=!br.getOrDefault(BodyPart.LEFT_ARM,false)||pr.getOrDefault(BodyPart.LEFT_ARM,false);
        boolean lh=!br.getOrDefault(BodyPart.LEFT_HAND,false)||pr.getOrDefault(BodyPart.LEFT_HAND,false);
        return !la || !lh;
    }

    /**
     * Substring tests on the lower-cased source name. These damage kinds still change
     * consciousness, pain and bleeding in onHurt, but never damage a body part or wear armor.
     */
    private static boolean skipBodyParts(String t) {
        return t.contains("starve")||t.contains("poison")||t.contains("magic")||t.contains("cactus")
               ||t.contains("drown")||t.contains("berry");
    }

    /**
     * True only when m_7639_() of the source is a LivingEntity and the source name contains none
     * of the listed environmental words. This gates the armor-scaled bleed and the grave limb
     * bleeds in onHurt. Any exception counts as false.
     */
    private static boolean isLivingMobSource(DamageSource s){
        try{
            if(!(s.m_7639_() instanceof LivingEntity))return false;
            String t=s.m_19385_().toLowerCase();
            return!t.contains("starve")&&!t.contains("drown")&&!t.contains("lava")&&!t.contains("onfire")&&!t.contains("inwall")&&!t.contains("cramming")&&!t.contains("magic")&&!t.contains("poison")&&!t.contains("cactus")&&!t.contains("berry");
        }catch(Exception e){return false;}
    }

    /**
     * A player without an entry counts as conscious at 100.
     */
    private static boolean isUnconscious(UUID id) {
        return CONSCIOUSNESS.getOrDefault(id, 100f) <= 0f;
    }

    /**
     * The whole-body bleed is replaced only when the new rate is at least the current one. Then
     * the duration becomes the larger of old and new, and the 20-tick timer restarts. Example:
     * with 0.05 active for 400 ticks, a new 0.04 for 2000 ticks is ignored entirely, while a new
     * 0.07 for 100 ticks gives 0.07 for 400.
     */
    private static void startBleed(UUID id,float rate,int duration){
        if(rate>=BLEED_DMG.getOrDefault(id,0f)){
            BLEED_DMG.put(id,rate);BLEED_TICKS.put(id,Math.max(BLEED_TICKS.getOrDefault(id,0),duration));BLEED_TIMER.put(id,0);
        }
    }

    /**
     * The main-hand item counts as a weapon when its MAINHAND attribute modifiers contain
     * f_22281_, the same attribute that applyAttributeModifiers lowers for arm injuries. An empty
     * hand or any exception gives false.
     */
    private static boolean isHoldingWeapon(Player p) {
        try {
            ItemStack main = p.m_21205_();
            if (main.m_41619_()) return false;
            Multimap<Attribute, AttributeModifier> mods =
                    main.m_41720_().m_7167_(EquipmentSlot.MAINHAND);
            return mods.containsKey(Attributes.f_22281_);
        } catch (Exception e) { return false; }
    }

    /**
     * Returns the part with the highest bleed rate among parts with ticks left. On ties the first
     * part in BodyPart.values() order wins, because only a strictly larger rate replaces it. A
     * part whose rate is 0 is never chosen, so null means no treatable limb bleed.
     */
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

//      ATTRIBUTE MODIFIERS

    private static void applyAttributeModifiers(Player player) {
        // Rebuilds every injury modifier from scratch. It first removes the adrenaline, per-part
        // and blood modifiers by their fixed UUIDs, then adds at most one MULTIPLY_TOTAL modifier
        // per part and attribute, and finally clamps current health to the new maximum. onTick
        // only calls it when computeStateHash changes, so each run must remove before it adds.
        UUID id = player.m_20148_();
        EnumMap<BodyPart, Integer> hp  = getHp(id);
        EnumMap<BodyPart, Boolean> br  = getBr(id);
        EnumMap<BodyPart, Boolean> pr  = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
        EnumMap<BodyPart, Boolean> iron = PROSTHETIC_IRON.getOrDefault(id, new EnumMap<>(BodyPart.class));

        // Read before the per-part and blood modifiers are removed below, so the partMax shares
        // here use the maximum as it stands with the previous rebuild's modifiers.
        int maxHp = Math.round(player.m_21233_());

        boolean hasAdrenaline = ADRENALINE_TICKS.getOrDefault(id, 0) > 0;
        // Crutches count only with one in each hand, while a cane counts in either hand.
        // computeStateHash includes both held items, so swapping them triggers a new rebuild.
        boolean holdingCrutches = player.m_21205_().m_150930_(CRUTCH.get())
                && player.m_21206_().m_150930_(CRUTCH.get());
        boolean holdingCane = player.m_21205_().m_150930_(CANE.get())
                || player.m_21206_().m_150930_(CANE.get());

        try {
            var speedAttr = player.m_21051_(Attributes.f_22279_);
            if (speedAttr != null) {
                // Removed first, then added again only while adrenaline lasts, so at most one
                // adrenaline modifier ever exists.
                speedAttr.m_22120_(ADRENALINE_SPEED_UUID);
                if (hasAdrenaline) {
                    speedAttr.m_22118_(new AttributeModifier(ADRENALINE_SPEED_UUID,
                            "fa_adr_speed", 0.1, AttributeModifier.Operation.MULTIPLY_TOTAL));
                }
            }
        } catch (Exception ignored) {}
        // First pass: strips the previous per-part modifiers from all three attributes for every
        // part, including parts that will get none now, so a healed part loses its penalty.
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
        // The blood modifier is removed here as well and added back further down only when blood
        // is below 100.
        try {
            var ha = player.m_21051_(Attributes.f_22276_);
            if (ha != null) ha.m_22120_(BLOOD_HP_MOD_UUID);
        } catch (Exception ignored) {}

        for (BodyPart p : BodyPart.values()) {
            boolean broken  = br.getOrDefault(p, false);
            boolean hasPros = pr.getOrDefault(p, false);
            boolean isIron  = iron.getOrDefault(p, false);
            // partDead uses a default of 1, so a part without an entry counts as alive, and partHp
            // defaults to full. hpRatio feeds the graded penalties for limbs that are hurt but
            // still alive.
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
                        // Head, chest and torso only lower max health: by 10 percent for the head
                        // and 12 percent for the chest and the torso each, when broken or at 0 HP.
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

                        // Speed penalty by SPINE_GRADE: grade 1 gives -20 percent, grade 2 gives
                        // -50 and grade 3 gives -100. A MULTIPLY_TOTAL of -1 multiplies the value
                        // by zero, so a fractured spine removes all movement speed.
                        int grade = SPINE_GRADE.getOrDefault(id, 0);
                        double spinePenalty = grade == 1 ? -0.20
                                : grade == 2 ? -0.50
                                : grade == 3 ? -1.00 : 0.00;
                        if (spinePenalty < 0 && sa != null)
                            sa.m_22118_(new AttributeModifier(
                                    SPEED_MOD_UUID.get(p), "fa_spine_spd",
                                    spinePenalty, AttributeModifier.Operation.MULTIPLY_TOTAL));

                        // The spine also lowers max health by 15 percent at grade 2 or above, even
                        // without a break.
                        if ((broken || grade >= 2) && ha != null)
                            ha.m_22118_(new AttributeModifier(
                                    HEALTH_MOD_UUID.get(p), "fa_hp_spine",
                                    -0.15f, AttributeModifier.Operation.MULTIPLY_TOTAL));
                        break;
                    }

                    case LEFT_RIB:
                    case RIGHT_RIB:
                        // Ribs lower max health by 8 percent when broken, or by 4 percent when at
                        // 0 HP without a break.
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

                        // Order matters. A break without a prosthetic gives -40 percent attack.
                        // Any prosthetic gives -10 for iron or -20 for wood, broken or not. A
                        // living part scales with missing HP up to -15, and a dead part gives -25.
                        // An amputated part has HP 0 and no break, so it takes the dead branch.
                        // Example: an arm at 1 of 2 HP gives -(1 - 0.5) * 0.15 = -0.075.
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

                        // bothLegs looks only at the two leg break flags. With both set, every
                        // broken leg or foot without a prosthetic gets -70 percent; otherwise -45
                        // percent. Each part's MULTIPLY_TOTAL multiplies separately, so two broken
                        // legs leave 0.3 * 0.3 = 9 percent of speed. Crutches replace this with
                        // -10, and a cane halves it: one broken leg with a cane gives -0.225.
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
                            // A living leg scales with missing HP up to -20 percent. Crutches give
                            // no help here, while a cane still halves the penalty.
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
                // Each scar takes another 5 percent off speed for legs and feet, or off attack for
                // arms and hands; scars on other parts have no attribute effect. Three leg scars
                // give -0.15. The scar UUID comes from the part name and is removed right before
                // it is added again.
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
            // Blood below 100 lowers max health by up to 30 percent: blood 50 gives -(1 - 0.5) *
            // 0.30 = -0.15.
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
            // The health modifiers above can lower m_21233_(), so m_21223_() is lowered to match
            // when it would otherwise be above it.
            float newMax = player.m_21233_();
            if (player.m_21223_() > newMax) player.m_21153_(newMax);
        } catch (Exception ignored) {}
    }

        /**
         * Per-player tick driver. After restoring armor damage and creating state if needed, it
         * advances in a fixed order: tinnitus, concussion, lodged projectiles, HP caps,
         * adrenaline, infection, internal bleeding, cautery, whole-body and limb bleeds, blood,
         * anemia, alcohol, nerves, consciousness, brain, posture, altitude, smoke, modifiers,
         * amputation timeout and shock. It returns early on blood death, on give-up and when an
         * unconscious player is not m_6084_(), so later steps are skipped on those ticks.
         */
        private static void onTick(TickEvent.PlayerTickEvent event) {
                // Runs only in the END phase and only when the level's m_5776_() is false, so each
                // player is simulated once per tick.
                if (event.phase != TickEvent.Phase.END)
                        return;
                if (event.player.m_9236_().m_5776_())
                        return;
                Player player = event.player;
                UUID id = player.m_20148_();

                // Writes back the armor damage values onHurt recorded: the value before the hit
                // for slots the mod did not wear, and the value after wear for the slot it did.
                // Any other change to those values between the hit and this tick is undone. The
                // entry is removed so it is applied only once.
                if (SAVED_ARMOR_DMG.containsKey(id)) {
                        Map<EquipmentSlot, Integer> saved = SAVED_ARMOR_DMG.remove(id);
                        for (Map.Entry<EquipmentSlot, Integer> entry : saved.entrySet()) {
                                ItemStack stack = player.m_6844_(entry.getKey());
                                // Only non-empty stacks with m_41763_() true get a damage value
                                // written.
                                if (!stack.m_41619_() && stack.m_41763_()) {
                                        stack.m_41721_(entry.getValue());
                                }
                        }
                }

                int maxHp = Math.round(player.m_21233_());
                // init divides by this maximum, so a non-positive value skips the whole tick.
                if (maxHp <= 0)
                        return;
                // The first tick for a UUID only builds state and returns; all effects start on
                // the next tick.
                if (!HP_MAP.containsKey(id)) {
                        init(id, Math.round(player.m_21223_()), maxHp);
                        return;
                }

                int tinnitus = TINNITUS_TICKS.getOrDefault(id, 0);
                if (tinnitus > 0) {
                        // The sound plays every 12 ticks of the countdown; the 240 ticks from an
                        // explosion give 20 plays.
                        if (tinnitus % 12 == 0)
                                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                                SoundEvents.f_11699_, SoundSource.PLAYERS, 0.04f, 2.0f);
                        TINNITUS_TICKS.put(id, tinnitus - 1);
                }

                int conc = CONCUSSION_TICKS.getOrDefault(id, 0);
                if (conc > 0) {
                        // m_6858_(false) is called on every concussed tick. Every 50 ticks an
                        // effect lasting 120 ticks is added, so it overlaps without gaps until the
                        // 500-tick concussion ends.
                        player.m_6858_(false);
                        if (conc % 50 == 0)
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 120, 0, false, false));
                        CONCUSSION_TICKS.put(id, conc - 1);
                }

                EnumMap<BodyPart, Integer> lodged = LODGED_PROJECTILES.getOrDefault(id, new EnumMap<>(BodyPart.class));
                // Every 60 ticks, each part with lodged projectiles adds 1.5 pain per projectile
                // and asks startBleed for 0.02 over 80 ticks, which only takes effect when no
                // stronger bleed is running. Two arrows in one arm add 3 pain per cycle.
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
                EnumMap<BodyPart, Boolean> prosthetics = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
                // Clamps each part to its current cap, so a lowered max health also lowers stored
                // HP. A prosthetic raises the cap by 20 percent, matching the HP that
                // ProstheticItem sets. With max 20 a prosthetic arm caps at (int)(2 * 1.2) = 2, so
                // the bonus only shows on larger parts or larger maxima.
                for (BodyPart p : BodyPart.values()) {
                        int currentMax = partMax(p, maxHp);
                        if (prosthetics.getOrDefault(p, false))
                                currentMax = (int) (currentMax * 1.2f); // a prosthetic holds 20% more
                        if (hp.getOrDefault(p, 0) > currentMax)
                                hp.put(p, currentMax);
                }

                EnumMap<BodyPart, Boolean> br = getBr(id);
                int adTicks = ADRENALINE_TICKS.getOrDefault(id, 0);
                boolean hasAdrenaline = adTicks > 0;
                if (hasAdrenaline) {
                        ADRENALINE_TICKS.put(id, adTicks - 1);
                        // The last adrenaline tick crashes the player into consciousness 0 and
                        // pain 100; the pain and unconscious branches later in this same tick act
                        // on those values.
                        if (adTicks == 1) {
                                player.m_213846_(Component
                                                .m_237113_("§5The adrenaline wears off... You are going into shock!"));
                                CONSCIOUSNESS.put(id, 0f);
                                PAIN_LEVEL.put(id, 100f);
                        }
                }

                float inf = INFECTION_LEVEL.getOrDefault(id, 0f);
                // Infection grows by 0.0001 every 1200 ticks of f_19797_, capped at 1. Effects are
                // added above 0.4, 0.7 and 0.85, and above 0.9 a random non-amputated part loses 1
                // HP every 2400 ticks. From 0.01, reaching 0.4 takes 3900 increments of growth
                // alone.
                if (inf > 0) {
                        if (player.f_19797_ % 1200 == 0)
                                INFECTION_LEVEL.put(id, Math.min(1f, inf + 0.0001f));
                        if (inf > 0.4f)
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 100, 0));
                        if (inf > 0.7f)
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0));
                        if (inf > 0.85f && player.f_19797_ % 100 == 0) {
                                float bH = BRAIN_HEALTH.getOrDefault(id, 100f);
                                // Fever brain loss is floored at 1, as with head hits, so
                                // BRAIN_HEALTH never reaches 0.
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

                // Internal bleeding costs 0.5 blood every 20 ticks, so on its own, without
                // regeneration, it would empty full blood in 4000 ticks.
                if (INTERNAL_BLEEDING.getOrDefault(id, false) && player.f_19797_ % 20 == 0) {
                        float currentBlood = BLOOD_LEVEL.getOrDefault(id, 100f);
                        BLOOD_LEVEL.put(id, Math.max(0f, currentBlood - 0.5f));
                        float currentPain = PAIN_LEVEL.getOrDefault(id, 0f);
                        PAIN_LEVEL.put(id, Math.min(100f, currentPain + 1.0f));
                        if (RNG.nextFloat() < 0.05f)
                                CONSCIOUSNESS.put(id, 0f);
                }

                // When m_6060_() is true, every 20 ticks all bleeding stops at once. The
                // whole-body tick count is zeroed, and each bleeding limb is zeroed and gains a
                // scar. Any bleed stopped this way adds 25 pain.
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

                // Drip particles every 10 ticks while any bleed runs and the same motion test used
                // for isMoving in MedicalItem passes.
                int bleedLeft = BLEED_TICKS.getOrDefault(id, 0);
                if ((bleedLeft > 0 || getLimbBleedTicks(id).values().stream().anyMatch(t -> t > 0)) &&
                                player.f_19797_ % 10 == 0 && player.m_20184_().m_165925_() > 0.001)
                        player.m_9236_().m_7106_(ParticleTypes.f_123798_, player.m_20185_(),
                                        player.m_20186_() + 0.1, player.m_20189_(), 0, 0, 0);

                // Counts the duration down every tick and deals BLEED_DMG once per 20 ticks, then
                // drains blood by rate bracket and exertion. Example: rate 0.05 while m_20142_()
                // is true drains 1.0 * 2.5 = 2.5 blood per hit, or 3.75 when alcohol is above 10.
                if (bleedLeft > 0) {
                        BLEED_TICKS.put(id, bleedLeft - 1);
                        int timer = BLEED_TIMER.getOrDefault(id, 0) + 1;
                        BLEED_TIMER.put(id, timer);
                        if (timer >= 20) {
                                BLEED_TIMER.put(id, 0);
                                float dmg = BLEED_DMG.getOrDefault(id, 0f);
                                if (dmg > 0) {
                                        // BLEEDING_NOW marks this damage, so onHurt returns before
                                        // treating it as a new wound.
                                        BLEEDING_NOW.add(id);
                                        player.m_6469_(player.m_269291_().m_269264_(), dmg);
                                        BLEEDING_NOW.remove(id);

                                        float exertionMult = 1.0f;
                                        // Exertion: 2.5x when m_20142_() is true, 1.8x for upward
                                        // motion or m_6147_(), 1x otherwise; alcohol above 10
                                        // multiplies the result by 1.5.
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
                        // Once the ticks run out the rate is cleared, so startBleed accepts any
                        // new rate again.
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
                        // Tourniquet time counts up each tick. After 6000 ticks the part loses 1
                        // HP every 120 ticks, with a message when it reaches 0 and otherwise every
                        // 480 ticks. A 4 HP part loses HP at 6120, 6240, 6360 and 6480. Parts
                        // without a tourniquet are held at 0.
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

                        // Each tick a prosthetic part is moving, a 1 in 20000 roll adds 0.03
                        // infection and 4 pain; 1200 moving ticks give roughly a 6 percent chance
                        // per prosthetic. Infection at 0 rises to 0.03 and so starts its growth.
                        if (pr.getOrDefault(p, false) && player.m_20184_().m_165925_() > 0.001 && RNG.nextInt(20000) == 0) {
                                float currentInf = INFECTION_LEVEL.getOrDefault(id, 0f);
                                INFECTION_LEVEL.put(id, Math.min(1f, currentInf + 0.03f));
                                PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id, 0f) + 4f));
                                player.m_213846_(Component.m_237113_(
                                                "§cYour prosthetic socket is rubbing your stump raw... infection is setting in."));
                        }

                        // A non-amputated part at 0 HP counts dead ticks. Past 24000 it adds 5
                        // pain every 1200 ticks; any other state resets the count.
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
                                // Past 48000 dead ticks, infection rises by 0.001 every tick, 0.02
                                // per 20 ticks, so it can go from 0 to 1 within 1000 ticks. Every
                                // 400 ticks the torso also loses 1 HP and blood drops by 0.25.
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

                        // A stump with no active bleed has a 1 in 9000 chance on each tick with
                        // m_20142_() true to burst into a 0.07 bleed lasting 200 to 480 ticks.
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
                                        // Heavy limb bleeds of 0.07 and above add extra particles
                                        // every 5 ticks while moving.
                                        if (lbDmg.getOrDefault(p, 0f) >= 0.07f && player.f_19797_ % 5 == 0 &&
                                                        player.m_20184_().m_165925_() > 0.001)
                                                player.m_9236_().m_7106_(ParticleTypes.f_123766_, player.m_20185_(),
                                                                player.m_20186_() + 0.1, player.m_20189_(), 0, 0, 0);
                                        // Same 20-tick cadence as the whole-body bleed, but the
                                        // drain is 2.5, 1.5 or 0.8 by rate bracket before
                                        // exertion. Each bleeding part runs its own timer, so
                                        // drains from several parts add up. A single 0.07 limb
                                        // bleed while standing empties 100 blood in 40 hits, 800
                                        // ticks, before regeneration.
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

                // blood is read before this tick's regeneration; the anemia and shivering checks
                // below use this earlier value, while the blood-death check reads the map again.
                float blood = BLOOD_LEVEL.getOrDefault(id, 100f);
                if (blood < 100f) {
                        int bt = BLOOD_REGEN_TIMER.getOrDefault(id, 0) + 1;
                        BLOOD_REGEN_TIMER.put(id, bt);
                        if (bt >= 20) {
                                BLOOD_REGEN_TIMER.put(id, 0);
                                // Regeneration is 0.5 every 20 ticks when m_5803_() is true, else
                                // 0.2. From 50 back to 100 at 0.2 takes 250 steps, 5000 ticks.
                                float regen = player.m_5803_() ? 0.5f : 0.2f;
                                BLOOD_LEVEL.put(id, Math.min(100f, blood + regen));
                        }
                }

                // Refreshed on every tick below 50, so the 24000-tick countdown only begins once
                // blood is back at 50.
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
                // Alcohol falls by 0.01 per tick, so the 15 from one drink wears off in 1500
                // ticks.
                if (alcValue > 0)
                        ALCOHOL_LEVEL.put(id, Math.max(0f, alcValue - 0.01f));

                EnumMap<BodyPart, Boolean> nerves = NERVE_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
                if (player.f_19797_ % 20 == 0) {
                        // A nerve flag on either hand is enough; every 20 ticks there is a 2
                        // percent chance that the main-hand stack is passed to m_36176_ and the
                        // hand is set to the empty stack.
                        if ((nerves.getOrDefault(BodyPart.LEFT_HAND, false)
                                        || nerves.getOrDefault(BodyPart.RIGHT_HAND, false))
                                        && RNG.nextFloat() < 0.02f && !player.m_21205_().m_41619_()) {
                                player.m_36176_(player.m_21205_(), false);
                                player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                                player.m_213846_(Component.m_237113_("§cYour hand goes numb and you drop your tool!"));
                        }
                }

                // Blood at 0 deals Float.MAX_VALUE damage and returns, so nothing else runs for
                // this player this tick.
                if (BLOOD_LEVEL.getOrDefault(id, 100f) <= 0f && player.m_6084_()) {
                        player.m_213846_(Component.m_237113_("§4You have lost too much blood!"));
                        player.m_6469_(player.m_269291_().m_269264_(), Float.MAX_VALUE);
                        return;
                }

                // Brain health regains 0.1 every 12000 ticks while consciousness is above 80; 10
                // points take 100 such steps.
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
                // Any active bleed adds 0.025 pain per tick, 0.5 per 20 ticks, against the 1 point
                // of decay, so bleeding halves how fast pain fades.
                if (BLEED_TICKS.getOrDefault(id, 0) > 0
                                || lbTicks.values().stream().anyMatch(t -> t > 0)) {
                        pain = Math.min(100f, pain + 0.025f);
                        PAIN_LEVEL.put(id, pain);
                }

                // Pain effects are reapplied every tick with short durations, so they end soon
                // after pain drops, and adrenaline skips them all. The amplifier here is 0 above
                // 20 pain, 1 above 40 and 2 above 60.
                if (pain > 20f && !hasAdrenaline)
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 30, pain > 60f ? 2 : pain > 40f ? 1 : 0,
                                        false, false));
                if (pain > 40f && !hasAdrenaline)
                        player.m_7292_(
                                        new MobEffectInstance(MobEffects.f_19612_, 30, pain > 70f ? 2 : 0, false, false));
                // Above 60 pain, a 1 in 100 chance per tick nudges motion by up to 0.15 on each
                // horizontal axis.
                if (pain > 60f && !hasAdrenaline && RNG.nextInt(100) == 0)
                        player.m_20256_(player.m_20184_().m_82520_((RNG.nextDouble() - 0.5) * 0.3, 0,
                                        (RNG.nextDouble() - 0.5) * 0.3));
                if (pain > 80f && !hasAdrenaline)
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, pain > 90f ? 1 : 0, false, false));

                float con = CONSCIOUSNESS.getOrDefault(id, 100f);
                int noDmgTicks = NO_DAMAGE_TICKS.getOrDefault(id, 0) + 1;
                NO_DAMAGE_TICKS.put(id, noDmgTicks);
                float currentBlood = BLOOD_LEVEL.getOrDefault(id, 100f);
                // Consciousness regains 1 point every 20 ticks, but only after 2400 ticks without
                // damage and with blood above 60. Each of those steps has a 1 in 1500 chance to
                // clear one damaged eye, the left one first.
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
                // Brain health caps consciousness every tick: with brain at 30, consciousness
                // never rises above 30.
                if (con > brainStatus) {
                        con = brainStatus;
                        CONSCIOUSNESS.put(id, con);
                }

                // Below 15 brain health, every 40 ticks a 30 percent roll knocks the player out;
                // below 5 it also sends a message.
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

                // At consciousness 0 or below, effects are reapplied each tick, and m_6915_() is
                // called whenever f_36096_ differs from f_36095_. A set GIVE_UP_FLAG is consumed
                // with lethal damage, and after 4800 ticks the player wakes with consciousness 10.
                boolean unconscious = con <= 0f;
                if (unconscious) {
                        // Returning here also skips posture, smoke, the modifier rebuild and every
                        // later step for a player for whom m_6084_() is false.
                        if (!player.m_6084_())
                                return;
                        int uncTicks = UNCONSCIOUS_TICKS.getOrDefault(id, 0) + 1;
                        UNCONSCIOUS_TICKS.put(id, uncTicks);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 10, false, false));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 30, 0, false, false));
                        if (player.f_36096_ != player.f_36095_)
                                player.m_6915_();

                        // Set by onKeyInput when G is pressed while unconscious; cleared here
                        // before the lethal damage so it acts once.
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
                        // Conscious ticks reset the unconscious count. Below 75 an effect scales
                        // from 1 to 3. Below 50 and again below 25, random m_20260_(true) calls
                        // and random settings of f_35977_ to a value from 0 to 8 become more
                        // frequent.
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

                // A broken spine reapplies the same two effects as unconsciousness on every tick.
                if (br.getOrDefault(BodyPart.SPINE, false)) {
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 10, false, false));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 30, 0, false, false));
                }

                // Two broken legs without prostheses force the SWIMMING pose every tick.
                // Otherwise, every 20 ticks with m_20142_() true, each splinted leg or foot risks
                // a 4 percent re-break, skipped when m_7500_() is true, and moving on two crutches
                // drains consciousness.
                if (bothLegsBroken(id)) {
                        player.m_20282_(true);
                        player.m_20124_(Pose.SWIMMING);
                } else {
                        if (player.m_20142_() && player.f_19797_ % 20 == 0 && !player.m_7500_()) {
                                for (BodyPart p : new BodyPart[] { BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG,
                                                BodyPart.LEFT_FOOT, BodyPart.RIGHT_FOOT }) {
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
                                // Moving on crutches costs 0.4 consciousness every 10 ticks, or
                                // 1.2 when m_20142_() is true: 0.8 or 2.4 per 20 ticks against
                                // regeneration of at most 1.
                                float exertion = player.m_20142_() ? 1.2f : 0.4f;
                                CONSCIOUSNESS.put(id,
                                                Math.max(0f, CONSCIOUSNESS.getOrDefault(id, 100f) - exertion));
                        }
                }

                // Above y 128 the player counts as at high altitude, which doubles the air drain
                // below and adds extra consciousness regeneration.
                boolean atHighAltitude = player.m_20186_() > 128;

                // With chest HP 0, an m_6084_() player whose motion is below the isMoving
                // threshold has the m_20146_() value lowered by 6 per tick, or 12 at altitude,
                // down to a floor of -20.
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

                // At altitude, consciousness gains an extra 0.5 every 40 ticks counted since the
                // last hit, without the 2400-tick wait of normal regeneration.
                if (atHighAltitude && con < 100f && noDmgTicks % 40 == 0)
                        CONSCIOUSNESS.put(id, Math.min(100f, con + 0.5f));

                // Below 40 blood, a roll every 40 ticks (every 20 below 20) with 30 percent chance
                // shakes motion by up to 0.075 per axis, and 10 percent of those also send a
                // message.
                if (blood < 40f && player.f_19797_ % (blood < 20f ? 20 : 40) == 0 && RNG.nextFloat() < 0.3f) {
                        float shudderX = (RNG.nextFloat() - 0.5f) * 0.15f;
                        float shudderZ = (RNG.nextFloat() - 0.5f) * 0.15f;
                        player.m_20256_(player.m_20184_().m_82520_(shudderX, 0, shudderZ));
                        if (RNG.nextFloat() < 0.1f)
                                player.m_213846_(Component
                                                .m_237113_("§f*You are shivering uncontrollably from the cold loss of blood*"));
                }

                // Every 20 ticks, counts blocks matching f_50083_ or f_50683_ in the box from -2
                // to 2 on x and z and from -1 to 2 on y, 100 positions. Example: 3 such blocks
                // while isIndoors is true add 3 * 0.4 * 2.5 = 3 smoke per scan.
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
                                // Consciousness loss uses the smoke level from before this scan's
                                // increase: smoke 30 costs 2 per scan outdoors, 5 indoors.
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
                                // With one or no fire block nearby, smoke drops by 6 per scan, so
                                // 100 clears in 17 scans.
                                SMOKE_LEVEL.put(id, Math.max(0f, smoke - 6f));
                        }
                }

                int nearbyFires = FIRE_NEARBY.getOrDefault(id, 0);
                // Near two or more fire blocks, the m_20146_() value is written back 3 lower and
                // capped at 280 on every tick. Unconscious players also take 0.0125 damage per
                // tick from m_269387_(), which onHurt processes as a normal hit.
                if (nearbyFires > 1) {
                        player.m_20301_(Math.min(player.m_20146_() - 3, 280));
                        if (isUnconscious(id)) {
                                player.m_6469_(player.m_269291_().m_269387_(), 0.0125f);
                        }
                }

                float smokeLevel = SMOKE_LEVEL.getOrDefault(id, 0f);
                // Above 45 smoke an effect is added, and at 100 the player is knocked out.
                if (smokeLevel > 45f)
                        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 45, 0));
                if (smokeLevel >= 100f)
                        CONSCIOUSNESS.put(id, 0f);

                // Modifiers are rebuilt only when the hash changes. The default ~stateHash always
                // differs from stateHash, so a missing stored hash forces a rebuild.
                int stateHash = computeStateHash(player, id, maxHp);
                if (stateHash != ATTR_STATE_HASH.getOrDefault(id, ~stateHash)) {
                        applyAttributeModifiers(player);
                        ATTR_STATE_HASH.put(id, stateHash);
                }

                // Either arm below half its partMax, using integer division, adds an effect,
                // stronger when bothArmsBroken is true. With max 20 the arm max is 2 and the
                // threshold 1, so only an arm at 0 HP counts.
                boolean armsDamaged = hp.getOrDefault(BodyPart.LEFT_ARM, partMax(BodyPart.LEFT_ARM, maxHp)) < (partMax(
                                BodyPart.LEFT_ARM, maxHp) / 2)
                                ||
                                hp.getOrDefault(BodyPart.RIGHT_ARM, partMax(BodyPart.RIGHT_ARM, maxHp)) < (partMax(
                                                BodyPart.RIGHT_ARM, maxHp) / 2);
                if (armsDamaged)
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 30, bothArmsBroken(id) ? 3 : 1, false,
                                        false));

                // Head or chest at 0 HP is lethal while m_6084_() is true.
                if ((hp.getOrDefault(BodyPart.HEAD, 1) == 0 || hp.getOrDefault(BodyPart.CHEST, 1) == 0)
                                && player.m_6084_())
                        player.m_6469_(player.m_269291_().m_269264_(), Float.MAX_VALUE);

                // The pending amputation counts down from the 100 set on the first click, and it
                // is cancelled on the tick the count reaches 0. So the confirming click must come
                // within 99 ticks.
                if (AMPUTATE_PENDING.containsKey(id)) {
                        int at = AMPUTATE_TIMER.getOrDefault(id, 0) - 1;
                        if (at <= 0) {
                                AMPUTATE_PENDING.remove(id);
                                AMPUTATE_TIMER.remove(id);
                                player.m_213846_(Component.m_237113_("§7Amputation cancelled."));
                        } else
                                AMPUTATE_TIMER.put(id, at);
                }

                // Shock reapplies two effects every tick and jolts motion by up to 0.2 per axis
                // every 5 ticks.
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



    /* ── персист ────────────────────────────── */
    private static void onSave(PlayerEvent.SaveToFile e) {
        // Writes the injury maps into a CompoundTag stored under "firstaid" in the player's
        // persistent data: one key per part and suffix, such as HEAD_hp or LEFT_ARM_br, plus flat
        // keys for single values. Only players with an HP_MAP entry are saved. Maps that are not
        // written, such as CONCUSSION_TICKS, TINNITUS_TICKS, SMOKE_LEVEL and DEAD_LIMB_TICKS, go
        // back to init's values on load.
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
                // A part without an HP entry is written as its share of a fixed maximum of 20.
                t.m_128405_(n + "_hp", hp.getOrDefault(b, partMax(b, 20)));
                t.m_128379_(n + "_br", br.getOrDefault(b, false));
                t.m_128379_(n + "_pr", pr.getOrDefault(b, false));
                t.m_128379_(n + "_iron", ir.getOrDefault(b, false));
                t.m_128379_(n + "_amp", am.getOrDefault(b, false));
                t.m_128379_(n + "_spl", SPLINTED_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class)).getOrDefault(b, false));
                t.m_128350_(n + "_lbd", bd.getOrDefault(b, 0f));
                t.m_128405_(n + "_lbt", bt.getOrDefault(b, 0));
                t.m_128405_(n + "_scar", SCAR_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class)).getOrDefault(b, 0));
                t.m_128405_(n + "_lodged", LODGED_PROJECTILES.getOrDefault(id, new EnumMap<>(BodyPart.class)).getOrDefault(b, 0));
                t.m_128379_(n + "_nerve", NERVE_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class)).getOrDefault(b, false));
                t.m_128379_(n + "_cmp", COMPOUND_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class)).getOrDefault(b, false));
            }
            t.m_128405_("spine", SPINE_GRADE.getOrDefault(id, 0));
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
            // Internal bleeding and the tourniquet flags and times use the same key style, with
            // _tourn and _tourn_time after the part name.
            t.m_128379_("int_bleed", INTERNAL_BLEEDING.getOrDefault(id, false));
            EnumMap<BodyPart,Boolean> tourns = TOURNIQUET_APPLIED.getOrDefault(id, new EnumMap<>(BodyPart.class));
            EnumMap<BodyPart,Integer> tTimes = TOURNIQUET_TIME.getOrDefault(id, new EnumMap<>(BodyPart.class));
            for (BodyPart b : BodyPart.values()) {
                t.m_128379_(b.name() + "_tourn", tourns.getOrDefault(b, false));
                t.m_128405_(b.name() + "_tourn_time", tTimes.getOrDefault(b, 0));
            }
        } catch (Exception ex) { System.err.println("[FA] save: " + ex.getMessage()); }
    }

    /**
     * Restores state from the "firstaid" tag. init first resets every map from the current health,
     * then each key present in the tag overwrites its value, so keys missing from the tag keep
     * init's values. With no tag it does nothing, and onTick creates state on the first tick.
     */
    private static void onLoad(PlayerEvent.LoadFromFile e) {
        try {
            Player p = e.getEntity();
            UUID id = p.m_20148_();
            CompoundTag data = p.getPersistentData();
            if (!data.m_128441_("firstaid")) return;

            CompoundTag t = data.m_128469_("firstaid");
            int max = Math.round(p.m_21233_());
            // Falls back to 20 so init always gets a positive maximum.
            if (max <= 0) max = 20;
            init(id, Math.round(p.m_21223_()), max);

            EnumMap<BodyPart,Integer> hp = getHp(id);
            EnumMap<BodyPart,Boolean> br = getBr(id);
            // These maps, and the SCAR_MAP, LODGED_PROJECTILES, NERVE_MAP and COMPOUND_MAP reads
            // below, use plain get because init has just put fresh maps for this id.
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
                if (t.m_128441_(n + "_scar")) SCAR_MAP.get(id).put(b, t.m_128451_(n + "_scar"));
                if (t.m_128441_(n + "_lodged")) LODGED_PROJECTILES.get(id).put(b, t.m_128451_(n + "_lodged"));
                if (t.m_128441_(n + "_nerve")) NERVE_MAP.get(id).put(b, t.m_128471_(n + "_nerve"));
                if (t.m_128441_(n + "_cmp")) COMPOUND_MAP.get(id).put(b, t.m_128471_(n + "_cmp"));
            }
            if (t.m_128441_("spine")) SPINE_GRADE.put(id, t.m_128451_("spine"));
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
        // Only clones caused by death reset the state; other clones keep the maps, since the state
        // is keyed by the UUID the new entity shares. init uses the new entity's health and
        // maximum, with 20 when the maximum is not positive.
        if (!e.isWasDeath()) return;
        UUID id = e.getEntity().m_20148_();
        int max = Math.round(e.getEntity().m_21233_());
        if (max <= 0) max = 20;
        init(id, Math.round(e.getEntity().m_21223_()), max);
    }

    // ── Damage ────────────────────────────────────────────────────────────────

    private static void onHurt(LivingHurtEvent event) {
        // Handles damage to players only. It classifies the source by substrings of its
        // lower-cased name and gets armor-reduced dmg from applyArmor. It then applies
        // consciousness, pain, explosion, adrenaline, infection and bleed effects. Unless
        // skipBodyParts matches, it picks a part, wears armor for that part and lowers its HP with
        // break, nerve, bleed and brain rolls. The event amount is never changed.
        if (!(event.getEntity() instanceof Player player)) return;
        try {
            UUID id = player.m_20148_();
            // Bleed damage from onTick is marked in BLEEDING_NOW and ignored here, so it cannot
            // cause new injuries.
            if (BLEEDING_NOW.contains(id)) return;
            int maxHp = Math.round(player.m_21233_());
            if (maxHp <= 0) return;
            // A first hit creates state here, unlike onHeal, which returns without it.
            if (!HP_MAP.containsKey(id)) init(id, Math.round(player.m_21223_()), maxHp);

            // Reset the no-damage counter
            NO_DAMAGE_TICKS.put(id, 0);

            float rawDmg = event.getAmount();
            // Stays empty if reading the name throws, which makes every type test false and the
            // hit count as blunt.
            String t = "";

            // 1. Source Categorization
			try {
				t = event.getSource().m_19385_().toLowerCase();
			} catch (Exception ignored) {}

			// The categories can overlap. Names containing mob or player, the usual names for
			// attacks, count as blunt even when another category also matches. Blunt is also the
			// fallback when no slashing, piercing, fire or explosive word matches, so most damage
			// is blunt.
			boolean isFire      = t.matches(".*(fire|lava|magma|onfire).*");
            boolean isExplosive = t.matches(".*(explosion|tnt|creeper|blast).*");
            boolean isBlunt     = t.matches(".*(hammer|mace|club|anvil|fallingblock|crush|generic|mob|player).*");
            boolean isPiercing  = t.matches(".*(arrow|bolt|trident|pierce|sting|stab).*");
            boolean isSlashing  = t.matches(".*(sword|axe|scythe|slash|blade|swipe).*");
            if (!isSlashing && !isPiercing && !isFire && !isExplosive) isBlunt = true;

            // 2. Armor/Under-armor reduction
            float dmg = applyArmor(player, event.getSource(), rawDmg);


            // 3. Consciousness
            float maxHpFloat = player.m_21233_();
            // Scales losses to a baseline max health of 20: max 40 halves every loss and max 10
            // doubles it.
            float conResist = maxHpFloat > 0 ? (20.0f / maxHpFloat) : 1.0f; // Scale by max health
            float conLoss = 0;
            // Poison or magic costs no consciousness, drowning 6 per raw point, blunt 1.5 per raw
            // point, and other hits step by raw damage. Example at max 20: a 4-point blunt hit
            // costs 6, and a non-blunt 12-point hit costs 20.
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

// 3b. Pain (Scales with Max Health)
            float painResistFactor = maxHpFloat > 0 ? (20.0f / maxHpFloat) : 1.0f;
            // Blunt, anvil and falling-block hits add raw damage times 3 with no cap; other hits
            // add armor-reduced damage times 2, capped at 30. An 8-point blunt hit at max 20 adds
            // 24 pain.
            float basePainGain = isBlunt || t.contains("anvil") || t.contains("fallingblock")
                    ? rawDmg * 3.0f
                    : Math.min(30f, dmg * 2.0f);

            float finalPainGain = basePainGain * painResistFactor;

            PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id, 0f) + finalPainGain));
            // Explosion names set 100 shock ticks and add hearing loss of dmg/20 times a random
            // 0.5 to 1.5. Example: 12 reduced damage with a factor of 1.2 adds 0.72, which passes
            // 0.70 and adds 40 pain and a 50 percent chance of internal bleeding.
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
            if (maxHpFloat > 0) {
                // With dmg at 15 percent of max or more, the chance is dmgPct / 0.40 * 0.28,
                // capped at 0.28: a 6-point hit at max 20 is 30 percent and gives 0.21. The rush
                // lasts 200 to 600 ticks.
                float dmgPct = dmg / maxHpFloat;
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

            // Only a wound that is already bleeding can become infected here, and only when
            // infection is still 0; it is then set to 0.01, and onTick grows it from there.
            if (isBleeding) {
                // Risk factor: unarmed zombies, spiders and similar mobs
                boolean sourceRisk = false;
                if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
                    String name = ForgeRegistries.ENTITY_TYPES.getKey(attacker.m_6095_()).toString().toLowerCase();
                    // Only attackers whose registry name matches and whose main hand is empty
                    // count as a risk.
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
            // 5. Bleeding (Armor-Scaled Chance)
            if (dmg > 0 && isLivingMobSource(event.getSource())) {
                // Determine chance to bleed based on total armor points
                int armor = player.m_21230_();
                // Armor points set the chance: 0 gives 40 percent, 1 to 8 gives 25, 9 to 15 gives
                // 15, and above 15 gives 5.
                float bleedChance = 0.40f; // Base 40% for total nakedness

                if (armor > 15) bleedChance = 0.05f;      // Full Diamond/Netherite
                else if (armor > 8) bleedChance = 0.15f;  // Mixed Iron/Chain
                else if (armor > 0) bleedChance = 0.25f;  // Basic Leather/Gold

                if (RNG.nextFloat() < bleedChance) {
                    float bleedDmg;
                    int bleedDuration;
                    float con = CONSCIOUSNESS.getOrDefault(id, 100f);

                    // By reduced damage: 10 or more gives rate 0.07 for 1200 to 2580 ticks and
                    // costs 5 consciousness; 5 or more gives 0.05 for 400 to 1180 ticks and costs
                    // 2; below that 0.04 for 200 to 580 ticks. startBleed may ignore a weaker
                    // rate.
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
            // skipBodyParts sources, and hits that applyArmor reduced to 0, end here without part
            // damage or armor wear.
            if (skipBodyParts(t) || dmg <= 0) return;

            EnumMap<BodyPart, Integer> hp  = getHp(id);
            EnumMap<BodyPart, Boolean> brl = getBr(id);
            EnumMap<BodyPart, Boolean> pr  = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));

            // 1. Determine target part (Top-Down/Intended Hit Logic)
            BodyPart part = pickPart(t, player, event.getSource());
            // Read from the part pickPart chose, before the redirect to a parent below; the later
            // prosthetic checks use this value.
            boolean isPros = pr.getOrDefault(part, false);

            // Map body part to armor slot for underarmor cap lookups
            EquipmentSlot hitSlot = switch (part) {
				// Arms and hands map to null, so they never get an armor piece or under-armor and
				// always take the full raw damage.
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
            // Records each armor slot's damage value before this hit wears anything; onTick writes
            // these back on the next tick. A snapshot still waiting from an earlier hit is updated
            // rather than replaced.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) continue;
                ItemStack stack = player.m_6844_(slot);
                if (!stack.m_41619_() && stack.m_41763_()) {
                    savedDmg.put(slot, stack.m_41773_());
                }
            }

            BodyPart finalPart = part;
            AtomicBoolean hasUnderArmor = new AtomicBoolean(false);
            // For sources in the f_268490_ tag there is no under-armor or armor wear, and the
            // naked-part rule below does not apply either.
            if (!event.getSource().m_269533_(DamageTypeTags.f_268490_)) {
                // damageUnderArmor sets hasUnderArmor when the matching under-armor slot holds
                // anything, and then does the wear itself, so the plain armor wear below is
                // skipped.
                player.getCapability(underarmor.UNDERARMOR_CAP).ifPresent(data -> damageUnderArmor(finalPart,
                        hasUnderArmor, rawDmg, armorPiece, player, hitSlot, savedDmg, data));
                // Apply durability damage to the armor piece (always use raw damage for calculation)
                if (!hasUnderArmor.get() && !armorPiece.m_41619_() && armorPiece.m_41763_()) {
                    // Wear is the raw damage truncated, at least 1: a 0.5 hit still costs 1, and
                    // 7.9 costs 7.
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
                // A hit part with no armor piece and no under-armor takes full raw damage: 10 raw
                // reduced to 6 by armor worn elsewhere hits the bare part as 10.
                dmg = rawDmg;
            }

            // 2. High-Priority Localized Effects
            // Lodged Arrows
            if (event.getSource().m_7640_() instanceof AbstractArrow && dmg > 3f) {
                // A hit whose m_7640_() is an AbstractArrow and that does more than 3 damage
                // lodges a projectile 60 percent of the time; onTick then adds pain and light
                // bleeds until it is pulled out or removed in surgery.
                if (RNG.nextFloat() < 0.6f) {
                    LODGED_PROJECTILES.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class))
                            .merge(part, 1, Integer::sum);
                    player.m_213846_(Component.m_237113_("§4A projectile is lodged in your " + partFullName(part)));
                }
            }

            // Explosion Tinnitus
            if (t.contains("explosion") && dmg > 5f) {
                // Explosions over 5 damage give 240 ticks of ringing.
                TINNITUS_TICKS.put(id, 240); // 12 seconds of ringing
            }

            // Head Logic (Vision/Hearing)
            if (part == BodyPart.HEAD) {
                // Skull shock: a blunt or anvil hit, or a hard hit on a fractured jaw
                if ((isBlunt || t.contains("anvil")) && (dmg > 3.5f) || MOUTH.getOrDefault(id, false) && (dmg > 6f)) {
                    // The condition reads as (blunt or anvil and dmg > 3.5) or (mouth damaged and
                    // dmg > 6), because && binds tighter than ||. The chance is 0.85, times 0.3
                    // when helmeted, times the resist factor: a helmeted player at max 20 gets
                    // 0.255.
                    float concussiveResist = maxHpFloat > 0 ? (20.0f / maxHpFloat) : 1.0f;
                    boolean helmeted = !player.m_6844_(EquipmentSlot.HEAD).m_41619_();
                    float baseProc = 0.85f;
                    float riskMult = helmeted ? 0.3f : 1.0f;
                    if (RNG.nextFloat() < (baseProc * riskMult * concussiveResist)) {
                        // Ringing lasts 100 plus 12 ticks per damage point: 5 damage gives 160
                        // ticks and 0.075 hearing loss without a helmet.
                        int ringDuration = (int)(100f + (dmg * 12f));
                        TINNITUS_TICKS.put(id, ringDuration);
                        float lossGain = (dmg * 0.015f) * riskMult * concussiveResist;
                        HEARING_LOSS.put(id, Math.min(1.0f, HEARING_LOSS.getOrDefault(id,0f) + lossGain));
                        player.m_213846_(Component.m_237113_("§7*The shock to your skull leaves your ears ringing*"));
                    }
                }
                // A head hit over 7 damage gives 500 ticks of concussion.
                if (dmg > 7f) {
                    CONCUSSION_TICKS.put(id, 500);
                    player.m_213846_(Component.m_237113_("§8*The impact leaves your vision blurry*"));
                }
            }

            // Spinal Herniation/Fracture (also from high falls)
            if (part == BodyPart.SPINE || (t.contains("fall") && dmg > 14f)) {
                // Spine hits, or falls over 14 damage on any part, raise SPINE_GRADE by one with a
                // 40 percent chance, up to 3. The grade sets the speed and health penalties in
                // applyAttributeModifiers.
                int grade = SPINE_GRADE.getOrDefault(id, 0);
                if (grade < 3 && RNG.nextFloat() < 0.4f) { // 40% chance to get worse
                    SPINE_GRADE.put(id, grade + 1);
                    String[] gNames = {"OK", "Strained", "Herniated", "Fractured"};
                    player.m_213846_(Component.m_237113_("§4Spinal Injury: " + gNames[grade + 1]));

                }
            }

            // Internal bleeding from heavy torso/chest hits or hard falls
            if (dmg > 12f && (part == BodyPart.TORSO || part == BodyPart.CHEST || t.contains("fall"))) {
                // Torso or chest hits over 12, or falls over 12, start internal bleeding 40
                // percent of the time.
                if (RNG.nextFloat() < 0.4f) {
                    INTERNAL_BLEEDING.put(id, true);
                    player.m_213846_(Component.m_237113_("§4You feel a sharp, cold pain in your chest... (Internal Bleeding)"));
                }
            }

            // 3. Amputation & Parent-If-Broken Rule
            if (getAmputated(id).getOrDefault(part, false)) return;

            // Limb Collapse Logic: If limb is broken, transfer damage to parent
            while (part != BodyPart.HEAD && (hp.getOrDefault(part, 1) <= 0 || brl.getOrDefault(part, false))) {
                // Walks up getParentPart while the part is dead or broken: a broken hand sends the
                // damage to its arm, then to the chest, then to the head. The walk stops at HEAD.
                // The amputation check above uses the part as picked, so a hit on a stump damages
                // no part at all.
                part = getParentPart(part);
            }

            // 4. Apply Damage to (potentially updated) Target Part
            int cur  = hp.getOrDefault(part, partMax(part, maxHp));
            // Every hit costs at least 1 HP, truncated: 2.9 damage removes 2, and 0.3 removes 1.
            int next = Math.max(0, cur - (int) Math.max(1, dmg));
            hp.put(part, next);

            // A part without a prosthetic falling from above 0 to 0 rolls a break: 25 percent, or
            // 5 for the spine. A break adds 30 pain. If the part was already flagged broken and
            // dmg is above 3, a compound fracture is also added with a 0.04 bleed for 100000
            // ticks.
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
                // A prosthetic only reports damage here; it never breaks.
                player.m_213846_(Component.m_237113_("§8Your prosthetic has been severely dented/cracked!"));
            }

                // Nerve Severance (Arm -> Hand)
                if (!isPros && dmg > 6f && (part == BodyPart.LEFT_ARM || part == BodyPart.RIGHT_ARM)
                        && !brl.getOrDefault(part, false) && RNG.nextFloat() < 0.15f) {
                    // Arm hits over 6 damage on an unbroken arm without a prosthetic have a 15
                    // percent chance to sever the nerve of the hand on the same side.
                    BodyPart handPart = (part == BodyPart.LEFT_ARM) ? BodyPart.LEFT_HAND : BodyPart.RIGHT_HAND;
                    NERVE_MAP.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(handPart, true);
                    player.m_213846_(Component.m_237113_("§cYou feel a sharp electrical shock... You've lost feeling in your " + partFullName(handPart)));
                }

                // Heavy Impact Bone Fracture (Blunt Force Trauma)
                // If the damage overkills the part (e.g., a 20-damage hit on a 6-damage leg),
                // there is a high chance for a fracture.
                if (!isPros && !brl.getOrDefault(part, false) && part != BodyPart.SPINE) {
                    // Once dmg is at least twice the part's max, the break chance is min(0.95,
                    // (ratio - 1) * 0.35): 2x gives 35 percent, 3x gives 70, and about 3.71x
                    // reaches the cap. Example: arm max 2 and 6 damage is 3x, so 70 percent.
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

                    // Mob hits of 6 or more start a grave limb bleed with a 10, 20 or 35 percent
                    // chance by damage. The rate is 0.05, or 0.07 at 12 or more, for 800 to 1980
                    // ticks. A weaker roll never replaces a stronger bleed on the part, and the
                    // duration never gets shorter.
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
                    // Damage above 15 percent of head max hurts the brain: loss = (excess /
                    // headMax) * multiplier * 100 * resist, times a random 0.8 to 1.2. Example at
                    // max 20: head max 4, threshold 0.6, and a 3-point blunt hit give (2.4 / 4) *
                    // 0.3 * 100 = 18, so 14.4 to 21.6.
                    float headMax = partMax(BodyPart.HEAD, maxHp);
                    float currentBrain = BRAIN_HEALTH.getOrDefault(id, 100f);

                    // Threshold check: if damage is less than 15% of Head Max, skull absorbs it
                    float skullThreshold = headMax * 0.15f;

                    if (dmg > skullThreshold) {
                        float brainDamageMult = 0f;

                        if (t.contains("anvil") || t.contains("fallingblock")) {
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
                            // Brain health is floored at 1, and losses of 0.5 or less are dropped.
                            BRAIN_HEALTH.put(id, Math.max(1f, currentBrain - finalBrainLoss));
                            if (finalBrainLoss > 3f) {
                                player.m_213846_(Component.m_237113_("§5Your vision swims as your brain rattles..."));
                            }
                        }
                    }

                    // --- EYE/MOUTH/HEARING INJURIES ---

                    float dmgPct = maxHp > 0 ? (dmg / maxHp) : 0f;
                    // Eye and mouth chances grow with the hit's share of max health: a hit of 20
                    // percent of max gives 12 percent for an eye and 10 percent for the mouth, and
                    // half of max gives 30 and 25.
                    float eyeChance = (dmgPct / 0.5f) * 0.30f;
                    if (RNG.nextFloat() < eyeChance) {
                        boolean le = LEFT_EYE.getOrDefault(id, false), re = RIGHT_EYE.getOrDefault(id, false);
                        // With both eyes fine, a coin flip picks which one is damaged; otherwise
                        // the undamaged one is hit, and with both already damaged nothing changes.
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

                    // Head hits above 10 percent of max add dmgPct * 0.5 plus up to 0.2 hearing
                    // loss: a hit of 30 percent adds 0.15 to 0.35, capped at 1.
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


    // =========================================================================
    // EVENT HANDLER — HEALING
    // Spreads each heal over the body parts in proportion to their share of
    // the player's maximum HP.
    // =========================================================================

    private static void onHeal(LivingHealEvent event) {
        // Needs existing state and never creates it. The heal amount is applied to each eligible
        // part rather than split: each one gains max(1, amount * pMax / maxHp), capped at pMax.
        // Example: amount 1 at max 20 gives the chest (int)0.35 = 0, raised to 1, so every
        // eligible part heals by at least 1. The event amount is not changed.
        if (!(event.getEntity() instanceof Player player)) return;
        // Log errors to stderr rather than crash the server thread.
        try {
            UUID id = player.m_20148_();
            int maxHp = Math.round(player.m_21233_());
            if (maxHp <= 0 || !HP_MAP.containsKey(id)) return;
            EnumMap<BodyPart, Integer> hp = getHp(id);
            EnumMap<BodyPart, Boolean> br = getBr(id);
            EnumMap<BodyPart, Boolean> pr = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
            EnumMap<BodyPart, Boolean> amp = getAmputated(id);
            float amount = event.getAmount();
            for (BodyPart p : BodyPart.values()) {
                // Skip parts that are broken, prosthetic, tourniqueted or amputated.
                if (br.getOrDefault(p, false)) continue;
                if (pr.getOrDefault(p, false)) continue;
                if (amp.getOrDefault(p, false)) continue;
                if (TOURNIQUET_APPLIED.getOrDefault(id, new EnumMap<>(BodyPart.class)).getOrDefault(p, false)) continue;
                int cur  = hp.getOrDefault(p, 0);
                int pMax = partMax(p, maxHp);
                // A part healing up from 0 HP gains a permanent scar.
                if (cur == 0 && amount > 0) {
                    // Scars count toward the attribute penalties and computeStateHash, so a heal
                    // that lifts a part off 0 also triggers a modifier rebuild.
                    SCAR_MAP.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).merge(p, 1, Integer::sum);
                    String msg = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class)).getOrDefault(p, false)
                            ? ("\u00A78Your " + partFullName(p) + " is structurally weakened by damage.")
                            : ("\u00A78Your " + partFullName(p) + " has permanently scarred.");
                    player.m_213846_(Component.m_237113_(msg));
                }
                // Distribute the healing amount proportionally to this part's
                // share of total body HP, at least 1 point per part.
                float ratio = (float) pMax / maxHp;
                int gain = Math.max(1, (int) (amount * ratio));
                int nextHp = Math.min(pMax, cur + gain);
                hp.put(p, nextHp);
                // A part that has healed above 1 HP loses its splint.
                if (nextHp > 1) SPLINTED_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class)).put(p, false);
            }
            // Once the head is back at full health, eyes and mouth recover and
            // hearing loss eases.
            if (!br.getOrDefault(BodyPart.HEAD, false) && hp.getOrDefault(BodyPart.HEAD, 0) >= partMax(BodyPart.HEAD, maxHp)) {
                // Runs on every heal while the head is full and unbroken, so each heal eases
                // hearing loss by 0.2 more: a loss of 0.7 is gone after four heals.
                LEFT_EYE.put(id, false);
                RIGHT_EYE.put(id, false);
                MOUTH.put(id, false);
                HEARING_LOSS.put(id, Math.max(0f, HEARING_LOSS.getOrDefault(id, 0f) - 0.2f));
            }
        } catch (Exception e) { System.err.println("[FA] heal: " + e.getMessage()); }
    }

    // =========================================================================
    // EVENT HANDLER — ATTACK BLOCKER
    // =========================================================================

    /**
     * Cancels attacks when both arms are broken, the player is unconscious, or
     * a crutch is held in both hands.
     */
    private static void onAttack(AttackEntityEvent event) {
        try {
            UUID id = event.getEntity().m_20148_();
            // Players without state are never blocked.
            if (!HP_MAP.containsKey(id)) return;

            // Both disabled sides or unconsciousness cancel every attack; two crutches in hand
            // cancel it as well.
            if (bothArmsBroken(id) || isUnconscious(id)) {
                event.setCanceled(true);
                return;
            }

            Player player = event.getEntity();
            ItemStack mainHand = player.m_21205_();
            ItemStack offHand  = player.m_21206_();

            // Both hands holding crutches = cannot attack at all
            if (mainHand.m_150930_(CRUTCH.get()) && offHand.m_150930_(CRUTCH.get())) {
                event.setCanceled(true);
            }
        } catch (Exception e) { System.err.println("[FA] " + e.getMessage()); }
    }

    // =========================================================================
    // EVENT HANDLER — BLOCK BREAK BLOCKER
    // =========================================================================

    /**
     * Cancels left-clicks on blocks when both arms are broken or the player is
     * unconscious.
     */
    private static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        try {
            UUID id = event.getEntity().m_20148_();
            if (!HP_MAP.containsKey(id)) return;
            // Same rule as onAttack, minus the crutch check.
            if (bothArmsBroken(id) || isUnconscious(id)) event.setCanceled(true);
        } catch (Exception e) { System.err.println("[FA] " + e.getMessage()); }
    }

    // =========================================================================
    // EVENT HANDLER — RIGHT-CLICK ITEM
    // Handles several mechanics that share the same RightClickItem event:
    //   1. Sneak + empty main hand = remove tourniquet
    //   2. Hunger effect = cannot eat
    //   3. Broken arm(s) = cancel item use
    //   4. Sneak + empty main hand = remove lodged projectile
    //   5. Weapon in hand = amputate the worst bleeding limb (two right-clicks)
    // =========================================================================

    private static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // The order of checks decides what a click does. Sneaking with an empty main hand removes
        // a tourniquet before it pulls a projectile, so a player with both needs one click for
        // each. Amputation is reached only after every earlier check passes without cancelling.
        // Every branch that acts cancels the event, so the item's own use does not run.
        try {
            Player player = event.getEntity();
            UUID   id     = player.m_20148_();
            if (!HP_MAP.containsKey(id)) return;
            if (isUnconscious(id)) { event.setCanceled(true); return; }

            // --- TOURNIQUET REMOVAL (sneak + empty hand) ---
            // If the tourniquet was applied for more than 12000 ticks, removing it
            // triggers crush syndrome.  Has a 50% chance to re-open bleeding.
            if (player.m_6047_() && player.m_21205_().m_41619_()) {
                EnumMap<BodyPart, Boolean> tourns = TOURNIQUET_APPLIED.getOrDefault(id, new EnumMap<>(BodyPart.class));
                EnumMap<BodyPart, Integer> tTimes = TOURNIQUET_TIME.getOrDefault(id, new EnumMap<>(BodyPart.class));
                for (BodyPart p : BodyPart.values()) {
                    if (tourns.getOrDefault(p, false)) {
                        int timeOn = tTimes.getOrDefault(p, 0);
                        // A tourniquet on longer than 12000 ticks causes crush syndrome when
                        // removed: consciousness 0 and pain 100. Any removal then has a 50 percent
                        // chance to reopen a 0.07 bleed for 6000 ticks.
                        if (timeOn > 12000) {
                            player.m_213846_(Component.m_237113_("\u00A74CRUSH SYNDROME: Toxins from the dead limb flood your blood!"));
                            CONSCIOUSNESS.put(id, 0f);
                            PAIN_LEVEL.put(id, 100f);
                        }
                        tourns.put(p, false);
                        tTimes.put(p, 0);
                        player.m_213846_(Component.m_237113_("\u00A76You loosened and removed the tourniquet from your " + partFullName(p)));
                        // 50% chance the bleeding re-opens.
                        if (RNG.nextFloat() < 0.50f) {
                            getLimbBleedDmg(id).put(p, 0.07f);
                            getLimbBleedTicks(id).put(p, 6000);
                            player.m_213846_(Component.m_237113_("\u00A74The wound re-opened! You are bleeding gravely again!"));
                        }
                        // Returns after the first tourniquet found, so each click removes one.
                        event.setCanceled(true);
                        return;
                    }
                }
            }

            // --- NO EATING UNDER THE HUNGER EFFECT ---
            if (player.m_21023_(MobEffects.f_19612_) && event.getItemStack().m_41614_()) {
                player.m_213846_(Component.m_237113_("\u00A7cYour stomach is in too much pain to eat."));
                event.setCanceled(true);
                return;
            }

            // Off-hand is blocked if the left arm is broken regardless of action.
            if (event.getHand() == InteractionHand.OFF_HAND && leftArmBroken(id)) {
                event.setCanceled(true);
                return;
            }

            // Both arms broken: cancel all item uses.
            if (bothArmsBroken(id)) {
                event.setCanceled(true);
                return;
            }

            // --- LODGED PROJECTILE REMOVAL (sneak + empty hand) ---
            // Pull one projectile out of the first affected part we find.
            EnumMap<BodyPart, Integer> lodged = LODGED_PROJECTILES.getOrDefault(id, new EnumMap<>(BodyPart.class));
            if (!lodged.isEmpty()) {
                // EnumMap iterates in enum order, so the first part in BodyPart order with a count
                // above 0 is chosen.
                BodyPart target = lodged.entrySet().stream().filter(entry -> entry.getValue() > 0).map(Map.Entry::getKey).findFirst().orElse(null);
                if (target != null && player.m_6047_() && player.m_21205_().m_41619_()) {
                    lodged.put(target, lodged.get(target) - 1);
                    // Pulling the projectile deals 2 damage through m_269264_() and starts a 0.08
                    // whole-body bleed for 300 ticks. This damage is not marked in BLEEDING_NOW,
                    // so onHurt processes it as a normal hit.
                    player.m_6469_(player.m_269291_().m_269264_(), 2.0f);
                    startBleed(id, 0.08f, 300);
                    player.m_213846_(Component.m_237113_("\u00A7cYou rip the projectile out with your hands!"));
                    event.setCanceled(true);
                    return;
                }
            }

            // --- DOUBLE-TAP AMPUTATION ---
            // Holding a weapon, the first right-click queues the worst bleeding limb
            // and opens a 100-tick window; a second right-click on the same limb
            // confirms the amputation.
            boolean isWeapon = isHoldingWeapon(player);
            // Amputation runs only when isHoldingWeapon is true and the level's m_5776_() is
            // false.
            if (!isWeapon || player.m_9236_().m_5776_()) return; // Client-side always skip

            BodyPart worst = getWorstBleedingLimb(id);
            // Only limb bleeds of at least 0.05 can be amputated.
            if (worst == null || getLimbBleedDmg(id).getOrDefault(worst, 0f) < 0.05f) return;

            // Confirms only if the same limb is still the worst. If another limb has become the
            // worst, this click restarts the window for that one.
            if (AMPUTATE_PENDING.getOrDefault(id, null) == worst) {
                // Second tap confirms amputation.
                getAmputated(id).put(worst, true);
                getLimbBleedDmg(id).put(worst, 0f);
                getLimbBleedTicks(id).put(worst, 0);
                getBr(id).put(worst, false);
                getHp(id).put(worst, 0);
                AMPUTATE_PENDING.remove(id);
                AMPUTATE_TIMER.remove(id);
                PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id, 0f) + 60f));
                startBleed(id, 0.04f, 300);
                player.m_213846_(Component.m_237113_("\u00A74You have amputated your " + partFullName(worst)));
            } else {
                // First tap shows a warning; stash the pending state and set a timeout.
                AMPUTATE_PENDING.put(id, worst);
                AMPUTATE_TIMER.put(id, 100);
                player.m_213846_(Component.m_237113_("\u00A76Right-click again to AMPUTATE " + partFullName(worst)));
            }
            event.setCanceled(true);
        } catch (Exception e) { System.err.println("[FA] " + e.getMessage()); }
    }

    /**
     * Cancels block-interaction events (e.g., opening chests, using furnaces) for
     * players who are currently unconscious.
     */
    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        try {
            UUID id = event.getEntity().m_20148_();
            // Unconscious players with state cannot interact with blocks.
            if (HP_MAP.containsKey(id) && isUnconscious(id)) {
                event.setCanceled(true);
            }
        } catch (Exception e) { System.err.println("[FA] " + e.getMessage()); }
    }

    /**
     * Cancels entity-interaction events (e.g., trading with villagers, leashing
     * mobs) for unconscious players.
     */
    private static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        try {
            UUID id = event.getEntity().m_20148_();
            // Unconscious players with state cannot interact with entities.
            if (HP_MAP.containsKey(id) && isUnconscious(id)) {
                event.setCanceled(true);
            }
        } catch (Exception e) { System.err.println("[FA] " + e.getMessage()); }
    }

    // =========================================================================
    // EVENT HANDLER — JUMP PENALTY (legs: jump restriction + splint break chance)
    // =========================================================================

    /**
     * Two separate behaviours on a single event:
     *
     *  1. Both legs broken: the jump's upward velocity is zeroed.
     *
     *  2. Splint re-break: otherwise (outside creative) each splinted leg or foot
     *     has a 28 % chance to break again when the player jumps.
     */
    private static void onJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        UUID id = player.m_20148_();
        if (!HP_MAP.containsKey(id)) return;

        // Both legs broken = cannot jump
        if (bothLegsBroken(id)) {
            // Keeps horizontal motion and sets the vertical component to 0.
            player.m_20334_(player.m_20184_().f_82479_, 0.0D, player.m_20184_().f_82481_);
        } else {
            EnumMap<BodyPart, Boolean> br = getBr(id);

            // When m_7500_() is true, splints never break on jumps.
            if (player.m_7500_()) return;
            // Check the legs and feet
            for (BodyPart p : new BodyPart[]{BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG, BodyPart.LEFT_FOOT, BodyPart.RIGHT_FOOT}) {
                if (SPLINTED_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class)).getOrDefault(p, false)
                        && RNG.nextFloat() < 0.28f) {
                    br.put(p, true);
                    SPLINTED_MAP.get(id).put(p, false);
                    PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id, 0f) + 20f));
                    player.m_213846_(Component.m_237113_("\u00A74*SNAP* The splint failed! You re-broke your " + partFullName(p) + "!"));
                }
            }
        }
    }

    /**
     * Helper: returns true when both left and right legs are broken (and not
     * prosthetic).  Used by onJump to stop the jump.
     */
    private static boolean bothLegsBroken(UUID id) {
        // Only the two legs count; broken feet never stop a jump or force the swimming pose.
        EnumMap<BodyPart, Boolean> br = getBr(id);
        EnumMap<BodyPart, Boolean> pr = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
        boolean leftBroken  = br.getOrDefault(BodyPart.LEFT_LEG, false) && !pr.getOrDefault(BodyPart.LEFT_LEG, false);
        boolean rightBroken = br.getOrDefault(BodyPart.RIGHT_LEG, false) && !pr.getOrDefault(BodyPart.RIGHT_LEG, false);
        return leftBroken && rightBroken;
    }

    // =========================================================================
    // EVENT HANDLER — DAMAGED MOUTH EATING PENALTY
    // =========================================================================

    /**
     * When the player's mouth is damaged, eating takes longer: every third tick
     * the remaining use duration is extended by one tick.
     */
    private static void onUseItemTick(LivingEntityUseItemEvent.Tick event) {
        // On ticks where f_19797_ is a multiple of 3, one tick is added back to the remaining
        // duration. The duration then drops by about 2 every 3 ticks, so eating takes about 1.5
        // times as long.
        if (!(event.getEntity() instanceof Player player)) return;
        try {
            UUID id = player.m_20148_();

            // A damaged mouth slows eating
            if (MOUTH.getOrDefault(id, false) && event.getItem().m_41614_()) {
                int dur = event.getDuration();
                if (dur > 1 && player.f_19797_ % 3 == 0) event.setDuration(dur + 1);
            }
        } catch (Exception e) { System.err.println("[FA] " + e.getMessage()); }
    }

    // =========================================================================
    // EVENT HANDLER — ALCOHOL INTOXICATION + ANTISEPTIC
    // =========================================================================

    /**
     * Applies two distinct effects depending on what item was just consumed:
     *
     *  - Alcohol items (any item whose registry name contains beer, vodka, wine,
     *    ale, alcohol, whiskey, rum, spirit, cider, mead, bourbon or gin):
     *    raises ALCOHOL_LEVEL and reduces PAIN_LEVEL.
     *
     *  - Golden apple / enchanted golden apple: reduce PAIN_LEVEL and clear
     *    INFECTION_LEVEL.
     */
    private static void onItemFinish(LivingEntityUseItemEvent.Finish event) {
        // The alcohol test is a substring regex on the item's registry path, so any path that
        // contains one of those letter groups, such as ale or gin, counts. Each match adds 15
        // alcohol, capped at 100, and removes 30 pain.
        if (!(event.getEntity() instanceof Player player)) return;
        try {
            UUID id = player.m_20148_();
            Item item = event.getItem().m_41720_();
            String itemName = ForgeRegistries.ITEMS.getKey(item).m_135815_().toLowerCase();

            // --- ALCOHOL INTOXICATION ---
            if (itemName.matches(".*(beer|vodka|wine|ale|alcohol|whiskey|rum|spirit|cider|mead|bourbon|gin).*")) {
                float currentAlc = ALCOHOL_LEVEL.getOrDefault(id, 0f);
                ALCOHOL_LEVEL.put(id, Math.min(100f, currentAlc + 15f));
                PAIN_LEVEL.put(id, Math.max(0f, PAIN_LEVEL.getOrDefault(id, 0f) - 30f));
                player.m_213846_(Component.m_237113_("\u00A76The alcohol warms you, but your blood feels thin..."));
            }

            // --- ANTISEPTIC TREATMENT ---
            if (item == Items.f_42436_ || item == Items.f_42437_) { // golden_apple / enchanted_golden_apple
                // The enchanted variant removes 80 pain and the plain one 50; both set infection
                // to 0.
                float painReduce = item == Items.f_42437_ ? 80f : 50f;
                PAIN_LEVEL.put(id, Math.max(0f, PAIN_LEVEL.getOrDefault(id, 0f) - painReduce));
                INFECTION_LEVEL.put(id, 0f);
                player.m_213846_(Component.m_237113_("\u00A7aWounds disinfected and pain relieved."));
            }
        } catch (Exception e) { System.err.println("[FA] " + e.getMessage()); }
    }

    // =========================================================================
    // EVENT HANDLER — DAMAGED MOUTH CHAT GARBLING
    // =========================================================================

    /**
     * Intercepts every server-side chat message.
     * If the player's mouth is damaged, the message text is replaced with a
     * garbled version of itself.
     */
    private static void onChat(ServerChatEvent event) {
        try {
            UUID id = event.getPlayer().m_20148_();
            // Only senders whose MOUTH flag is set are affected.
            if (!MOUTH.getOrDefault(id, false)) return;

            String currentText = event.getMessage().getString();
            // Replace the component text with the garbled version.
            event.setMessage(Component.m_237113_(garble(currentText)));
        } catch (Exception e) { System.err.println("[FA] " + e.getMessage()); }
    }

    /**
     * Replaces each non-whitespace character with a random GARBLE character
     * with a 45 % probability.  This keeps the message the same length but
     * makes it hard to read.
     */
    private static String garble(String s) {
        // Each character is replaced one for one, so the output has the same length as the input.
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (Character.isWhitespace(c))      sb.append(c);
            else if (RNG.nextFloat() < 0.45f)   sb.append(GARBLE[RNG.nextInt(GARBLE.length)]);
            else                                 sb.append(c);
        }
        return sb.toString();
    }

    private static void onHUD(RenderGuiOverlayEvent.Post e) {
        // Draws after the hotbar overlay only. While unconscious, a full black screen with the
        // give-up prompt replaces everything. Otherwise it draws eye patches, a darkening layer
        // below 50 consciousness and black borders below 40 blood, then either the compact part
        // list or, when INFO_OPEN, the detail panel.
        if (!e.getOverlay().id().m_135815_().equals("hotbar")) return;
        try {
            Minecraft mc = Minecraft.m_91087_();
            // Returns when f_92062_ is set, when there is no player, and when m_7500_() or
            // m_5833_() is true.
            if (mc.f_91074_ == null || mc.f_91066_.f_92062_ ||
                    mc.f_91074_.m_7500_() || mc.f_91074_.m_5833_()) return;
            UUID id = mc.f_91074_.m_20148_();
            if (!HP_MAP.containsKey(id)) return;
            int maxHp = Math.round(mc.f_91074_.m_21233_());
            EnumMap<BodyPart,Integer> hp = getHp(id), lbt = getLimbBleedTicks(id);
            EnumMap<BodyPart,Boolean> br = getBr(id),
                    pr = PROSTHETIC_MAP.getOrDefault(id,new EnumMap<>(BodyPart.class)),
                    amp = getAmputated(id);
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
            // hudGap keeps the bottom 22 pixels clear of the eye and consciousness layers.
            if (le&&re) g.m_280509_(0,0,sw,sh-hudGap,0xFF000000);
            else { if(le) g.m_280509_(0,0,sw/2,sh-hudGap,0xCC000000); if(re) g.m_280509_(sw/2,0,sw,sh-hudGap,0xCC000000); }

            if (con < 50f) {
                // av rises from 0 at consciousness 50 to 120 at 0 and is placed in the top byte of
                // the color, with zeros below; consciousness 25 gives 60.
                int av=(int)((1f-con/50f)*120);
                g.m_280509_(0,0,sw,sh-hudGap,av<<24);
            }
            if (blood < 40f) {
                // Border width grows from 0 at blood 40 to a third of the screen width at 0, and
                // the top and bottom bars are half as tall. Blood 20 on a 300-pixel-wide screen
                // gives 50-pixel sides and 25-pixel bars.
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
                    // The first matching state picks the color, in this order: amputated, broken
                    // without a prosthetic, prosthetic, 0 HP, below half, and healthy.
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
                // BLEEDING here reflects only the whole-body bleed; limb bleeds appear as [BLD]
                // tags on their parts.
                if(BLEED_TICKS.getOrDefault(id,0)>0) g.m_280488_(mc.f_91062_,"BLEEDING",x,y,0xFFFF2222);
                g.m_280488_(mc.f_91062_,"§7[P] Details",x,y+9,0xFFAAAAAA);
            }

            if (INFO_OPEN) {
                int px=sw/2-130,py=15;
                // The panel background is 268 by 294 pixels, centred on a 260-pixel text column
                // starting 15 pixels from the top.
                g.m_280509_(px-4,py-4,px+264,py+290,0xCC000000);
                g.m_280488_(mc.f_91062_,"§e=== BODY STATUS ===",px,py,0xFFFFFFFF); py+=12;
                for(BodyPart p: BodyPart.values()){
                    int cur=hp.getOrDefault(p,0); int max=partMax(p,maxHp);
                    boolean brk=br.getOrDefault(p,false),pros=pr.getOrDefault(p,false),ampu=amp.getOrDefault(p,false);
                    boolean iron=PROSTHETIC_IRON.getOrDefault(id,new EnumMap<>(BodyPart.class)).getOrDefault(p,false);
                    boolean bld=lbt.getOrDefault(p,0)>0;
                    float pct=max>0?(float)cur/max*100f:0f;
                    String bd=bld?" §4[BLEEDING]":"";
                    // Status labels use 30 and 60 percent of the part's max as the Critical and
                    // Damaged cutoffs.
                    String st=ampu?"§8AMPUTATED":brk&&!pros?"§cBROKEN":pros?(iron?"§9[IRON PROS]":"§7[WOOD PROS]"):cur==0?"§4DESTROYED":cur<max*0.3f?"§cCritical":cur<max*0.6f?"§6Damaged":"§aHealthy";
                    g.m_280488_(mc.f_91062_,String.format("%-12s %3.0f%% %s%s",partFullName(p),pct,st,bd),px,py,0xFFFFFFFF); py+=10;
                }
                py+=4;
                g.m_280488_(mc.f_91062_,"§e--- Status ---",px,py,0xFFFFFFFF); py+=10;
                String eye=le&&re?"§4Both":le?"§cLeft":re?"§cRight":"§aOK";
                g.m_280488_(mc.f_91062_,"Eyes:    "+eye,px,py,0xFFFFFFFF); py+=10;
                g.m_280488_(mc.f_91062_,"Mouth:   "+(MOUTH.getOrDefault(id,false)?"§cBroken":"§aOK"),px,py,0xFFFFFFFF); py+=10;
                float hl=HEARING_LOSS.getOrDefault(id,0f);
                // Hearing labels: above 0 is Light, 0.3 and up Moderate, 0.7 and up Near deaf.
                String hear=hl<=0?"§aOK":hl<0.3f?"§eLight":hl<0.7f?"§cModerate":"§4Near deaf";
                g.m_280488_(mc.f_91062_,"Hearing: "+hear,px,py,0xFFFFFFFF); py+=10;
                int conC=con>50?0xFF00FFFF:con>25?0xFFFFAA00:0xFFFF0000;
                g.m_280488_(mc.f_91062_,String.format("Mind:    §r%.0f%%",con),px,py,conC); py+=10;
                float brainVal=BRAIN_HEALTH.getOrDefault(id,100f);
                int brainC=brainVal>70?0xFFFFFFFF:brainVal>40?0xFFFFAAAA:0xFFFF5555;
                g.m_280488_(mc.f_91062_,String.format("Brain:   §r%.0f%%",brainVal),px,py,brainC); py+=10;
                int bloC=blood>60?0xFFFF4466:blood>30?0xFFFF0000:0xFF880000;
                g.m_280488_(mc.f_91062_,String.format("Blood:   §r%.0f%%",blood),px,py,bloC); py+=10;
                int painC=pain<40?0xFFFFFFAA:pain<70?0xFFFFAA00:0xFFFF4400;
                g.m_280488_(mc.f_91062_,String.format("Pain:    §r%.0f%%",pain),px,py,painC); py+=10;
                int bl=BLEED_TICKS.getOrDefault(id,0);
                // Remaining whole-body bleed is shown in seconds as ticks divided by 20, labelled
                // by the same 0.05 and 0.07 rate brackets onTick uses.
                if(bl>0){ float bleedDmg=BLEED_DMG.getOrDefault(id,0f); String bs=bleedDmg>=0.07f?"§4Heavy":bleedDmg>=0.05f?"§cMedium":"§eLight";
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

    /**
     * Checks in order: falling block or anvil, any other name containing fall, explosion, fire or
     * lava, attacker elevation, then the generic pool. fallingblock also contains fall, which is
     * why it is tested first. Falls where f_19789_ is above 12 use a pool of legs, spine and head,
     * each with a quarter.
     */
    private static BodyPart pickPart(String t, Player p, DamageSource source) {
        if (t.contains("fallingblock") || t.contains("anvil")) {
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
            // Height difference of m_20186_() values: above 1.25, 0.45 to 1.25, -0.8 to -0.2 and
            // below -0.8 choose the elevation pools. Anything from -0.2 to 0.45, or a source
            // without a living attacker, uses the generic pool.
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



    /**
     * Folds the inputs of applyAttributeModifiers into one int with times-31 mixing: max health,
     * blood to a tenth, adrenaline, per-part HP, break and prosthetic flags, spine grade, the scar
     * map and both held items. A new input added to applyAttributeModifiers must be folded in here
     * too, or onTick will not rebuild when only that input changes.
     */
    private static int computeStateHash(Player player, UUID id, int maxHp) {
        EnumMap<BodyPart,Integer> hp=getHp(id); EnumMap<BodyPart,Boolean> br=getBr(id),pr=PROSTHETIC_MAP.getOrDefault(id,new EnumMap<>(BodyPart.class));
        float blood=BLOOD_LEVEL.getOrDefault(id,100f); boolean adr=ADRENALINE_TICKS.getOrDefault(id,0)>0;
        // blood * 10 is truncated, so blood changes below 0.1 do not trigger a rebuild, while each
        // 0.2 regeneration step does.
        int h=maxHp*31+(int)(blood*10)+(adr?1:0);
        for(BodyPart p:BodyPart.values()){h=h*31+hp.getOrDefault(p,0);h=h*31+(br.getOrDefault(p,false)?1:0);h=h*31+(pr.getOrDefault(p,false)?1:0);}
        h=h*31+SPINE_GRADE.getOrDefault(id,0);h=h*31+SCAR_MAP.getOrDefault(id,new EnumMap<>(BodyPart.class)).hashCode();
        h=h*31+player.m_21205_().m_41720_().hashCode();h=h*31+player.m_21206_().m_41720_().hashCode(); // crutches, cane
        return h;
    }

	// The part a body part is attached to
	private static BodyPart getParentPart(BodyPart p) {
		// The chain onHurt follows to move damage off dead or broken parts: hands to arms, feet to
		// legs, legs to torso, then torso, spine, ribs and arms to chest, and chest to head. HEAD
		// maps to itself through the default, and onHurt's loop stops at HEAD, so every walk ends.
		switch (p) {
			case CHEST:
				return BodyPart.HEAD;
			case TORSO:
			case SPINE:
			case LEFT_RIB:
			case RIGHT_RIB:
			case LEFT_ARM:
			case RIGHT_ARM:
				return BodyPart.CHEST;
			case LEFT_HAND:
				return BodyPart.LEFT_ARM;
			case RIGHT_HAND:
				return BodyPart.RIGHT_ARM;
			case LEFT_LEG:
			case RIGHT_LEG:
				return BodyPart.TORSO;
			case LEFT_FOOT:
				return BodyPart.LEFT_LEG;
			case RIGHT_FOOT:
				return BodyPart.RIGHT_LEG;
			default:
				return BodyPart.HEAD;
		}
	}

	// Splits armor damage between the main armor piece and the under-armor layer covering the hit part
	private static void damageUnderArmor(BodyPart part, AtomicBoolean hasUnderArmor, float rawDmg,
			ItemStack armorPiece, Player player, EquipmentSlot hitSlot, Map<EquipmentSlot, Integer> savedDmg, underarmor.UnderArmorData data) {
		// Maps the part to under-armor slot 0 to 3: head, the chest group, torso and legs, feet.
		// Arms and hands get -1 and leave hasUnderArmor false.
		int slotIndex;
		switch (part) {
			case HEAD:
				slotIndex = 0;
				break;
			case CHEST:
			case SPINE:
			case LEFT_RIB:
			case RIGHT_RIB:
				slotIndex = 1;
				break;
			case TORSO:
			case LEFT_LEG:
			case RIGHT_LEG:
				slotIndex = 2;
				break;
			case LEFT_FOOT:
			case RIGHT_FOOT:
				slotIndex = 3;
				break;
			default:
				slotIndex = -1;
				break;
		}
		if (slotIndex == -1)
			return;

		ItemStack underStack = data.items.getStackInSlot(slotIndex);
		if (underStack.m_41619_())
			return;

		// Any non-empty stack in the slot counts as under-armor for onHurt's naked-part test, but
		// only ArmorItem stacks are worn below.
		hasUnderArmor.set(true);
		if (underStack.m_41720_() instanceof ArmorItem) {
			int totalArmorDmg = (int) Math.max(rawDmg, 1f);
			boolean hasMainArmor = !armorPiece.m_41619_() && armorPiece.m_41720_() instanceof ArmorItem;
			// The under layer takes a fifth when covered, everything otherwise
			int underDmg = hasMainArmor ? Math.max(1, Math.round(totalArmorDmg * 0.2f)) : totalArmorDmg;
			if (hasMainArmor && armorPiece.m_41763_()) {
				int mainDmg = totalArmorDmg - underDmg;
				if (mainDmg > 0) {
					armorPiece.m_41622_(mainDmg, player, p -> p.m_21166_(hitSlot));
					savedDmg.put(hitSlot, armorPiece.m_41773_());
				}
			}
			if (underStack.m_41763_()) {
				ServerPlayer sp = player instanceof ServerPlayer serverPlayer ? serverPlayer : null;
				// When m_220157_ returns true the under-armor slot is emptied and a sound plays.
				if (underStack.m_220157_(underDmg, player.m_9236_().f_46441_, sp)) {
					data.items.setStackInSlot(slotIndex, ItemStack.f_41583_);
					player.m_6330_(SoundEvents.f_12018_, SoundSource.PLAYERS, 0.8f,
							0.8f + player.m_9236_().f_46441_.m_188501_() * 0.4f);
				}
			}
		}
	}

	/**
	 * Surgery item used over 100 ticks. On completion it lowers infection, stops whole-body and
	 * internal bleeding, removes lodged projectiles, compound fractures and nerve damage, and
	 * treats every bleeding limb in one pass. Each success costs the kit, consciousness and pain.
	 */
	public static class SurgeryKitItem extends Item {
		public SurgeryKitItem() {
			super(new Properties().m_41487_(1).m_41503_(200));
		}

		@Override
		public int m_8105_(@Nonnull ItemStack t) {
			return 100;
		} // 5s use

		@Nonnull
		@Override
		public UseAnim m_6164_(@Nonnull ItemStack t) {
			return UseAnim.BOW;
		}

		@Nonnull
		@Override
		public InteractionResultHolder<ItemStack> m_7203_(@Nonnull Level world, @Nonnull Player player,
				@Nonnull InteractionHand hand) {
			// Starts the use with m_6672_; the surgery itself runs in m_5922_ once the 100 ticks
			// finish.
			player.m_6672_(hand);
			return InteractionResultHolder.m_19096_(player.m_21120_(hand));
		}

		@Nonnull
		@Override
		public ItemStack m_5922_(@Nonnull ItemStack stack, @Nonnull Level world,
				@Nonnull LivingEntity entity) {
			// Acts only when the level's m_5776_() is false; otherwise the stack is returned
			// unchanged.
			if (entity instanceof Player player && !world.m_5776_()) {
				UUID id = player.m_20148_();

				/* ---- SURGICAL FAILURE CHANCE ---- */
				boolean bothArmsBroken = bothArmsBroken(id);
				float painLevel = PAIN_LEVEL.getOrDefault(id, 0f);

				// If both arms are broken or pain is high, there's a risk of spasms
				if (bothArmsBroken || painLevel > 60) {
					// With both sides disabled or pain above 60, half of all attempts fail:
					// m_41622_ is called with 15 and nothing is treated.
					float failRoll = RNG.nextFloat();
					// 50% chance to fail if incapacitated/panicked
					if (failRoll < 0.50f) {
						player.m_213846_(Component.m_237113_("§cYour hands are shaking! The surgery failed."));
						stack.m_41622_(15, player, p -> p.m_21190_(player.m_7655_()));
						return stack;
					}
				}
				/* ---- TREAT INFECTION ---- */
				boolean worked = false;

				// Find needle and thread in inventory to use during surgery
				boolean hasSutures = false;
				// One needle and thread is taken from the first slot holding it before knowing
				// whether anything needs stitching.
				for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
					if (player.m_150109_().m_8020_(i).m_150930_(NEEDLE_THREAD.get())) {
						player.m_150109_().m_8020_(i).m_41774_(1);
						hasSutures = true;
						break;
					}
				}

				// Infection drops by 0.4, floored at 0: 0.5 becomes 0.1, so high infection may
				// need a second operation.
				if (INFECTION_LEVEL.getOrDefault(id, 0f) > 0) {
					INFECTION_LEVEL.put(id, Math.max(0f, INFECTION_LEVEL.get(id) - 0.4f));
					worked = true;
				}

				// Only the tick count is zeroed; onTick then clears BLEED_DMG on its next tick.
				if (BLEED_TICKS.getOrDefault(id, 0) > 0) {
					BLEED_TICKS.put(id, 0);
					worked = true;
				}
				if (INTERNAL_BLEEDING.getOrDefault(id, false)) {
					INTERNAL_BLEEDING.put(id, false);
					worked = true;
				}

				// Maps
				EnumMap<BodyPart, Integer> lodged = LODGED_PROJECTILES.getOrDefault(id, new EnumMap<>(BodyPart.class));
				EnumMap<BodyPart, Boolean> compounds = COMPOUND_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
				EnumMap<BodyPart, Boolean> nerves = NERVE_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
				EnumMap<BodyPart, Float> lbd = getLimbBleedDmg(id);
				EnumMap<BodyPart, Integer> lbt = getLimbBleedTicks(id);

				for (BodyPart p : BodyPart.values()) {
					// Fix Projectiles (Requires Fine Motor)
					if (lodged.getOrDefault(p, 0) > 0) {
						lodged.put(p, 0);
						worked = true;
					}

					// Fix Compounds (Requires Fine Motor)
					if (compounds.getOrDefault(p, false)) {
						compounds.put(p, false);
						worked = true;
					}

					// Fix Nerves (Requires Fine Motor)
					if (nerves.getOrDefault(p, false)) {
						nerves.put(p, false);
						worked = true;
					}

					// Fix Bleeding Wounds
					if (lbt.getOrDefault(p, 0) > 0) {
						// Bleeds of 0.07 or more need the needle and thread found above. Without
						// it the rate falls to 0.04 but the duration stays. Lighter bleeds stop
						// outright.
						float sev = lbd.getOrDefault(p, 0f);
						if (sev >= 0.07f) {
							if (hasSutures) {
								// Successful ligate
								lbd.put(p, 0f);
								lbt.put(p, 0);
								player.m_213846_(
										Component.m_237113_("§aYou successfully stitched the artery in your "
												+ partFullName(p)));
							} else {
								// Failed ligate, left in bloody clamp (reduced severity)
								lbd.put(p, 0.04f);
								player.m_213846_(
										Component.m_237113_(
												"§6No needle! You clamped the wound, but it's still seeping."));
							}
						} else {
							lbd.put(p, 0f);
							lbt.put(p, 0);
						}
						worked = true;
					}
				}

				// Post-Surgery Complications
				if (worked) {
					// Chance of infection when operating in the wet or in the wild
					if (player.m_20070_() || player.m_9236_().m_204166_(player.m_20183_()).m_203656_(BiomeTags.f_207605_)) {
						// When m_20070_() is true or the biome is in the f_207605_ tag, there is a
						// 12 percent chance of 0.06 more infection, with no cap of 1 in this
						// branch.
						if (RNG.nextFloat() < 0.12f) { // 12% chance
							INFECTION_LEVEL.put(id, INFECTION_LEVEL.getOrDefault(id, 0f) + 0.06f);
							player.m_213846_(Component
									.m_237113_("§2The open wound was exposed to filth! Infection is setting in."));
						}
					}

					// Surgery is painful but necessary
					stack.m_41622_(1 + RNG.nextInt(5), player, p -> p.m_21190_(player.m_7655_()));

					// Each successful surgery costs 40 consciousness and adds 50 pain, so a fully
					// conscious player ends at 60, below the level where the onTick effects start.
					CONSCIOUSNESS.put(id, Math.max(0, CONSCIOUSNESS.getOrDefault(id, 100f) - 40));
					PAIN_LEVEL.put(id, Math.min(100f, PAIN_LEVEL.getOrDefault(id, 0f) + 50f));

					player.m_213846_(Component.m_237113_("§aThe surgery was successful."));
				} else {
					player.m_213846_(Component.m_237113_("§7No surgical issues found."));
				}
			}
			return stack;
		}
	}

	/**
	 * Attaches only to a part that is broken or amputated and has no prosthetic yet. 5 percent of
	 * attempts fail with a 0.05 bleed for 200 ticks and keep the item. Success sets HP to 1.2
	 * times the part's max and clears the break and amputation flags.
	 */
	public static class ProstheticItem extends Item {
		public ProstheticItem() {
			super(new Properties().m_41487_(1));
		}

		@Nonnull
		@Override
		public InteractionResultHolder<ItemStack> m_7203_(@Nonnull Level level, @Nonnull Player player,
				@Nonnull InteractionHand hand) {
			// When the level's m_5776_() is true, the stack is returned without any change to
			// state.
			if (level.m_5776_())
				return InteractionResultHolder.m_19098_(player.m_21120_(hand));

			UUID id = player.m_20148_();
			if (!HP_MAP.containsKey(id))
				return InteractionResultHolder.m_19098_(player.m_21120_(hand));

			ItemStack stack = player.m_21120_(hand);
			// null means the item is not one of the eight prosthetics.
			BodyPart target = prostheticTargetPart(stack, id);
			if (target == null)
				return InteractionResultHolder.m_19098_(stack);

			EnumMap<BodyPart, Boolean> br = getBr(id);
			if (!br.getOrDefault(target, false) && !getAmputated(id).getOrDefault(target, false)) {
				player.m_213846_(Component.m_237113_("§eThis limb is not broken."));
				return InteractionResultHolder.m_19098_(stack);
			}

			if (PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class))
					.getOrDefault(target, false)) {
				player.m_213846_(Component.m_237113_("§eAlready has a prosthetic."));
				return InteractionResultHolder.m_19098_(stack);
			}

			// ~5% failure chance
			if (RNG.nextFloat() < 0.05f) {
				player.m_213846_(Component.m_237113_("§4The procedure failed! You are bleeding."));
				startBleed(id, 0.05f, 200); // Slow bleed for 10s
				return InteractionResultHolder.m_19090_(stack);
			}

			PROSTHETIC_MAP.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(target, true);
			PROSTHETIC_IRON.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(target, isIronProsthetic(stack));
			int maxHp = Math.round(player.m_21233_());
			// Truncated 1.2 times partMax, the same cap onTick allows for prosthetic parts, so the
			// next tick does not clamp it down.
			getHp(id).put(target, (int) (partMax(target, maxHp) * 1.2f));
			br.put(target, false);
			getAmputated(id).put(target, false); // the prosthetic takes the stump's place

			player.m_213846_(Component.m_237113_("§aProsthetic attached successfully."));
			// One item is used only on success; a refused or failed attempt keeps the stack.
			stack.m_41774_(1);
			return InteractionResultHolder.m_19090_(stack);
		}
	}

	/**
	 * One class serves the bandage, tourniquet and splint: isTourniquet picks tourniquet
	 * behaviour, a stack matching SPLINT picks splinting, and anything else is a bandage.
	 */
	public static class MedicalItem extends Item {
		private final boolean isTourniquet;

		public MedicalItem(boolean isTourniquet, int maxStackSize) {
			super(new Properties().m_41487_(maxStackSize));
			this.isTourniquet = isTourniquet;
		}

		@Override
		public int m_8105_(@Nonnull ItemStack i) {
			// 45 ticks of use before m_5922_ applies the treatment.
			return 45;
		} // 2.25s application

		@Nonnull
		@Override
		public UseAnim m_6164_(@Nonnull ItemStack i) {
			return UseAnim.BOW;
		}

		@Nonnull
		@Override
		public InteractionResultHolder<ItemStack> m_7203_(@Nonnull Level w, @Nonnull Player p,
				@Nonnull InteractionHand h) {
			p.m_6672_(h);
			return InteractionResultHolder.m_19096_(p.m_21120_(h));
		}

		@Nonnull
		@Override
		public ItemStack m_5922_(@Nonnull ItemStack stack, @Nonnull Level world,
				@Nonnull LivingEntity entity) {
			if (entity instanceof Player player && !world.m_5776_()) {
				UUID id = player.m_20148_();

				/* ---- TREATMENT FAILURE CHANCE ---- */
				boolean bothArmsBroken = bothArmsBroken(id);
				float painLevel = PAIN_LEVEL.getOrDefault(id, 0f);

				// Applying medical supplies while incapacitated or broken arms is risky
				if (bothArmsBroken || painLevel > 60) {
					// With both sides disabled or pain above 60, half of all attempts fail and use
					// up one item.
					float failRoll = RNG.nextFloat();
					// 50% chance to fail if the body is screaming or shaking
					if (failRoll < 0.50f) {
						player.m_213846_(Component.m_237113_("§cYou fumbled the medical supplies!"));
						stack.m_41774_(1); // Item is consumed/wasted but no progress made
						return stack;
					}
				}
				/* ---- END TREATMENT FAILURE ---- */
				BodyPart worst = getWorstBleedingLimb(id);
				boolean success = false;

				// Works only when the worst bleed is on an arm, hand, leg or foot. It stops that
				// bleed and marks the limb broken, so onHeal skips it and damage there passes to
				// its parent. It also starts the TOURNIQUET_TIME count behind necrosis and crush
				// syndrome.
				if (isTourniquet) {
					if (worst != null && (worst.name().contains("ARM") || worst.name().contains("LEG")
							|| worst.name().contains("FOOT") || worst.name().contains("HAND"))) {
						// Stop the bleeding at the cost of the limb
						getLimbBleedDmg(id).put(worst, 0f);
						getLimbBleedTicks(id).put(worst, 0);
						getBr(id).put(worst, true);
						TOURNIQUET_APPLIED.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(worst, true);
						TOURNIQUET_TIME.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(worst, 0);
						player.m_213846_(
								Component.m_237113_("§cTourniquet secured on " + partFullName(worst)
										+ ". The limb is now useless."));
						success = true;
					}
				} else if (stack.m_150930_(SPLINT.get())) {
					// Fixes the first broken part in BodyPart order, whatever part it is, by
					// setting its HP to 1 and marking it splinted; onHeal clears the splint once
					// that part heals above 1.
					for (BodyPart p : BodyPart.values()) {
						if (getBr(id).getOrDefault(p, false)) {
							getBr(id).put(p, false);
							getHp(id).put(p, 1);
							SPLINTED_MAP.computeIfAbsent(id, k -> new EnumMap<>(BodyPart.class)).put(p, true);
							player.m_213846_(Component.m_237113_("§aYou secured the fracture in your " + partFullName(p)));
							success = true;
							break;
						}
					}
				} else if (worst != null) {
					float severity = getLimbBleedDmg(id).getOrDefault(worst, 0f);

					// If severity is >= 0.07, it's a "Gusher"
					if (severity >= 0.07f) {
						// Heavy bleeds refuse the bandage, and it returns before anything is
						// consumed.
						player.m_213846_(Component.m_237113_(
								"§4Blood geysers through the bandage! You need a surgery kit or a tourniquet immediately!"));
						return stack; // Item returned to hand (no shrink)
					}

					// modest bleeds
					if (severity >= 0.05f) {
						// Moderate bleeds: 35 percent, or 15 when moving, to drop the rate to 0.04
						// and halve the remaining ticks. Otherwise 300 ticks are removed. Both
						// outcomes use up the bandage.
						float successChance = 0.35f;

						// Check if player is currently moving/running
						boolean isMoving = player.m_20184_().m_165925_() > 0.001;
						if (isMoving)
							successChance -= 0.20f;

						if (RNG.nextFloat() < successChance) {
							getLimbBleedDmg(id).put(worst, 0.04f);
							int remaining = getLimbBleedTicks(id).getOrDefault(worst, 0);
							getLimbBleedTicks(id).put(worst, remaining / 2);
							player.m_213846_(
									Component.m_237113_("§6You managed to bind the " + partFullName(worst)
											+ " enough to slow it to a trickle."));
							success = true;
						} else {
							// Minor slow, even on failure
							int remaining = getLimbBleedTicks(id).getOrDefault(worst, 0);
							getLimbBleedTicks(id).put(worst, Math.max(0, remaining - 300)); // Saves 15s
							player.m_213846_(
									Component
											.m_237113_("§cThe bandage is soaking through... you can't get enough pressure to stop this!"));
							success = true;
						}
					} else {
						// Runny basic bleeds
						float successChance = 0.80f;
						// Light bleeds stop outright 80 percent of the time; a slip still uses up
						// the bandage.
						if (RNG.nextFloat() < successChance) {
							getLimbBleedDmg(id).put(worst, 0f);
							getLimbBleedTicks(id).put(worst, 0);
							player.m_213846_(Component.m_237113_("§aBandaged " + partFullName(worst)));
							success = true;
						} else {
							player.m_213846_(
									Component.m_237113_("§7The bandage slipped and didn't cover the wound."));
							success = true; // Still counts as a use
						}
					}

					// Bandaging while wet risks infection
					if (success && player.m_20070_() && RNG.nextFloat() < 0.15f) {
						// A used bandage while m_20070_() is true has a 15 percent chance to add
						// 0.08 infection.
						float currentInf = INFECTION_LEVEL.getOrDefault(id, 0f);
						INFECTION_LEVEL.put(id, currentInf + 0.08f);
						player.m_213846_(Component
								.m_237113_("§2Dirty water is soaking into the gauze... The wound is contaminated."));
					}
				}

				// Only shrink if successful and not in creative
				if (success && !player.m_150110_().f_35937_) {
					// One item is used when success is true unless f_35937_ of m_150110_() is set;
					// the fumble above uses one up without this check.
					stack.m_41774_(1);
				} else if (!success) {
					// success stays false when no tourniquet target, no broken part for the
					// splint, or no bleeding limb for the bandage was found, and then nothing is
					// used up.
					player.m_213846_(Component.m_237113_("§7No bleeding limbs found."));
				}
				return stack;
			}
			return stack;
		}
	}
}
