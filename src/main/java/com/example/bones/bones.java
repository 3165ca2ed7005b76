package com.example.bones;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.lwjgl.glfw.GLFW;

@Mod("bones")
public class bones {
    private static final Random RNG = new Random();
    private static final String MODID = "bones";

    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MODID);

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
    public static final RegistryObject<Item> CRUTCH = ITEMS.register("crutch", () -> new Item(new Item.Properties().m_41487_(2)));
    public static final RegistryObject<Item> CANE = ITEMS.register("cane", () -> new Item(new Item.Properties().m_41487_(1)));
    // medical items
    public static final RegistryObject<Item> BANDAGE = ITEMS.register("bandage", () -> new MedicalItem(false,16));
    public static final RegistryObject<Item> TOURNIQUET = ITEMS.register("tourniquet", () -> new MedicalItem(true, 4));
    public static final RegistryObject<Item> SPLINT = ITEMS.register("splint", () -> new MedicalItem(false,4));
    public static final RegistryObject<Item> NEEDLE_THREAD = ITEMS.register("needle_thread", () -> new Item(new Item.Properties().m_41487_(1)));
    // surgery
    public static final RegistryObject<Item> SURGERY_KIT = ITEMS.register("surgery_kit", SurgeryKitItem::new);
    private static final BodyPart[] POOL_GENERIC = {
            BodyPart.CHEST, BodyPart.CHEST, BodyPart.CHEST,
            BodyPart.TORSO, BodyPart.TORSO,
            BodyPart.LEFT_ARM, BodyPart.RIGHT_ARM,
            BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG,
            BodyPart.HEAD, BodyPart.LEFT_HAND, BodyPart.RIGHT_HAND,
            BodyPart.LEFT_FOOT, BodyPart.RIGHT_FOOT,
            BodyPart.LEFT_RIB, BodyPart.RIGHT_RIB, BodyPart.LEFT_RIB, BodyPart.RIGHT_RIB, BodyPart.SPINE
    };
    private static final BodyPart[] POOL_FALL = {BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG, BodyPart.LEFT_FOOT, BodyPart.RIGHT_FOOT};

    private static final BodyPart[] POOL_EXPLOSION = {BodyPart.CHEST, BodyPart.TORSO, BodyPart.LEFT_RIB, BodyPart.RIGHT_RIB};

    private static final BodyPart[] POOL_FIRE = {BodyPart.LEFT_ARM, BodyPart.RIGHT_ARM, BodyPart.TORSO};

    private static final BodyPart[] POOL_HIGH_GROUND = {BodyPart.HEAD, BodyPart.HEAD, BodyPart.SPINE, BodyPart.LEFT_RIB, BodyPart.RIGHT_RIB};

    private static final BodyPart[] POOL_UPPER_BODY = {BodyPart.CHEST, BodyPart.CHEST, BodyPart.HEAD, BodyPart.LEFT_ARM, BodyPart.RIGHT_ARM};

    private static final BodyPart[] POOL_LOW_GROUND = {BodyPart.LEFT_FOOT, BodyPart.RIGHT_FOOT, BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG};

    private static final BodyPart[] POOL_WAIST = {BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG, BodyPart.TORSO, BodyPart.TORSO};

    private static final BodyPart[] POOL_FALLING_BLOCK = {BodyPart.HEAD, BodyPart.HEAD, BodyPart.HEAD, BodyPart.HEAD,
            BodyPart.HEAD, BodyPart.HEAD, BodyPart.SPINE, BodyPart.CHEST, BodyPart.TORSO};

    // === MAPS ===
    public static final Map<UUID, EnumMap<BodyPart, Integer>> HP_MAP = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> BROKEN_MAP = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> PROSTHETIC_MAP = new HashMap<>();
    /* Whether a given prosthetic limb uses an iron variant. */
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> PROSTHETIC_IRON = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> AMPUTATED_MAP = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Integer>> SCAR_MAP = new HashMap<>();
    public static final Map<UUID, Integer> SPINE_GRADE = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Integer>> LODGED_PROJECTILES = new HashMap<>();
    public static final Map<UUID, Integer> CONCUSSION_TICKS = new HashMap<>();
    public static final Map<UUID, Integer> TINNITUS_TICKS = new HashMap<>();
    public static final Map<UUID, Boolean> LEFT_EYE = new HashMap<>();
    public static final Map<UUID, Boolean> RIGHT_EYE = new HashMap<>();
    public static final Map<UUID, Boolean> MOUTH = new HashMap<>();
    /* Hearing loss fraction used to scale the client's master volume. */
    public static final Map<UUID, Float> HEARING_LOSS = new HashMap<>();
    public static final Map<UUID, Float> CONSCIOUSNESS = new HashMap<>();
    public static final Map<UUID, Integer> NO_DAMAGE_TICKS = new HashMap<>();
    public static final Map<UUID, Integer> UNCONSCIOUS_TICKS = new HashMap<>();
    // Bleeding
    public static final Map<UUID, Float> BLEED_DMG = new HashMap<>();
    public static final Map<UUID, Integer> BLEED_TICKS = new HashMap<>();
    public static final Map<UUID, Integer> BLEED_TIMER = new HashMap<>();
    // Per-limb bleeding & blood volume
    public static final Map<UUID, EnumMap<BodyPart, Float>> LIMB_BLEED_DMG = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Integer>> LIMB_BLEED_TICKS = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Integer>> LIMB_BLEED_TIMER = new HashMap<>();
    public static final Map<UUID, Float> BLOOD_LEVEL = new HashMap<>();
    public static final Map<UUID, Integer> BLOOD_REGEN_TIMER = new HashMap<>();
    // Pain and pending amputations
    public static final Map<UUID, Float> PAIN_LEVEL = new HashMap<>();
    public static final Map<UUID, Integer> PAIN_TIMER = new HashMap<>();
    public static final Map<UUID, BodyPart> AMPUTATE_PENDING = new HashMap<>();
    public static final Map<UUID, Integer> AMPUTATE_TIMER = new HashMap<>();
    public static final Set<UUID> BLEEDING_NOW = new HashSet<>();
    // Additional state maps for infection, smoke, adrenaline, anemia, alcohol, nerve damage, compound fractures etc.
    public static final Map<UUID, Boolean> GIVE_UP_FLAG = new HashMap<>();
    public static final Map<UUID, Float> INFECTION_LEVEL = new HashMap<>();
    public static final Map<UUID, Float> SMOKE_LEVEL = new HashMap<>();
    public static final Map<UUID, Integer> FIRE_NEARBY = new HashMap<>();
    public static final Map<UUID, Integer> ADRENALINE_TICKS = new HashMap<>();
    public static final Map<UUID, Boolean> SHOCK_CRASHED = new HashMap<>();
    public static final Map<UUID, Integer> ANEMIA_TICKS = new HashMap<>();
    public static final Map<UUID, Float> ALCOHOL_LEVEL = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> COMPOUND_MAP = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> NERVE_MAP = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Integer>> DEAD_LIMB_TICKS = new HashMap<>();
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> SPLINTED_MAP = new HashMap<>();
    public static final Map<UUID, Integer> SHOCK_TICKS = new HashMap<>();
    public static final Map<UUID, Float> BRAIN_HEALTH = new HashMap<>();
    private static final Map<UUID, Integer> ATTR_STATE_HASH = new HashMap<>();
    public static final Map<UUID, Map<EquipmentSlot, Integer>> SAVED_ARMOR_DMG = new HashMap<>();
    private static final Map<UUID, Boolean> INTERNAL_BLEEDING = new HashMap<>();
    // === TOURNIQUET RULE STATE ===
    private static final Map<UUID, EnumMap<BodyPart, Boolean>> TOURNIQUET_APPLIED = new HashMap<>();
    private static final Map<UUID, EnumMap<BodyPart, Integer>> TOURNIQUET_TIME = new HashMap<>();
    // Attribute modifiers
    private static final Map<BodyPart, UUID> SPEED_MOD_UUID = new EnumMap<>(BodyPart.class);
    private static final Map<BodyPart, UUID> ATTACK_MOD_UUID = new EnumMap<>(BodyPart.class);
    private static final Map<BodyPart, UUID> HEALTH_MOD_UUID = new EnumMap<>(BodyPart.class);
    // Blood volume health pseudo-modifier (constant UUID for easier removal)
    private static final UUID BLOOD_HP_MOD_UUID = UUID.nameUUIDFromBytes("fa_blood_hp".getBytes());
    // Adrenaline speed boost modifier UUID (constant)
    private static final UUID ADRENALINE_SPEED_UUID = UUID.nameUUIDFromBytes("fa_adr_spd".getBytes());

    static {
        for (BodyPart p : BodyPart.values()) {
            SPEED_MOD_UUID.put(p, UUID.nameUUIDFromBytes(("fa_spd_" + p.name()).getBytes()));
            ATTACK_MOD_UUID.put(p, UUID.nameUUIDFromBytes(("fa_atk_" + p.name()).getBytes()));
            HEALTH_MOD_UUID.put(p, UUID.nameUUIDFromBytes(("fa_hp_" + p.name()).getBytes()));
        }
    }

    // === PROSTHETIC HELPERS ===
    private static BodyPart prostheticTargetPart(ItemStack stack, UUID id) {
        Item item = stack.m_41720_();
        EnumMap<BodyPart, Boolean> br = getBr(id);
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

    private static boolean isIronProsthetic(ItemStack stack) {
        Item item = stack.m_41720_();
        return item == IRON_PROSTHETIC_ARM.get() || item == IRON_PROSTHETIC_HAND.get() || item == IRON_PROSTHETIC_LEG.get() || item == IRON_PROSTHETIC_FOOT.get();
    }

    public bones(FMLJavaModLoadingContext context) {
        IEventBus modBus = context.getModEventBus();
        underarmor.init(modBus);
        // Register config
        BonesConfig.register();
        ITEMS.register(modBus);
        // Register content modules
        InventoryWeight.register();
        InventoryLock.register();
        MobBones.register();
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
    private static KeyMapping INFO_KEY;
    private static boolean INFO_OPEN = false; // toggled by info key
    private static final char[] GARBLE = {'@', '#', '$', '%', '!', '?', '_', '~', '*', '1', '2', 'x', 'z'};

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        GIVE_UP_KEY = new KeyMapping("key.bones.giveup", GLFW.GLFW_KEY_G, "key.categories.gameplay");
        INFO_KEY = new KeyMapping("key.bones.info", GLFW.GLFW_KEY_P, "key.categories.gameplay");
        event.register(GIVE_UP_KEY);
        event.register(INFO_KEY);
    }

    private static void onKeyInput(InputEvent.Key event) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;
            UUID id = mc.f_91074_.m_20148_();
            if (INFO_KEY.m_90859_()) {
                INFO_OPEN = !INFO_OPEN; // toggle overlay
            }
            if (GIVE_UP_KEY.m_90857_()) {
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
                if (cachedMasterVolume < 0)
                    cachedMasterVolume = mc.f_91066_.m_92147_(SoundSource.MASTER);
                // apply reduction; linear scaling with loss
                mc.m_91106_().m_120358_(SoundSource.MASTER, Math.max(0f, (float) (cachedMasterVolume * (1.0 - loss))));
            } else if (cachedMasterVolume >= 0) {
                mc.m_91106_().m_120358_(SoundSource.MASTER, (float) cachedMasterVolume);
                cachedMasterVolume = -1;
            }
        } catch (Exception ignored) {
        }
    }

    private static double cachedMasterVolume = -1;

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
}
