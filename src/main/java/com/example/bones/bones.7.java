package com.example.bones;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

// ===========================================================================
// MAIN MOD CLASS
// "bones" is the mod id.
// ===========================================================================
@Mod("bones")
public class bones {

    // A shared Random instance used for all random decisions throughout the mod.
    private static final Random RNG = new Random();

    // The custom crutch item, registered under the id "crutch" (stacks to 2).
    // RegistryObject wraps the item so Forge can lazily register it at mod-load time.
    public static final RegistryObject<Item> CRUTCH =
            ITEMS.register("crutch",
                    () -> new Item(new Item.Properties().m_41487_(2)));

    // -----------------------------------------------------------------------
    // PER-PLAYER STATE MAPS
    // Each map keys by Player UUID so multiple players have independent
    // injury state.  All maps are plain in-memory HashMaps.
    // -----------------------------------------------------------------------

    // Tracks the HP of each body part as an integer.
    public static final Map<UUID, EnumMap<BodyPart, Integer>> HP_MAP = new HashMap<>();

    // Records whether each part has been replaced with a prosthetic.
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> PROSTHETIC_MAP = new HashMap<>();

    // Counts permanent scars on each body part.
    public static final Map<UUID, EnumMap<BodyPart, Integer>> SCAR_MAP = new HashMap<>();

    // Number of projectiles lodged in each body part.  One can be pulled out by
    // sneaking and right-clicking with an empty main hand.
    public static final Map<UUID, EnumMap<BodyPart, Integer>> LODGED_PROJECTILES = new HashMap<>();

    // Whether each head-region sense organ is currently damaged.
    // Cleared once the head has healed back to full.
    public static final Map<UUID, Boolean> LEFT_EYE    = new HashMap<>();
    public static final Map<UUID, Boolean> RIGHT_EYE   = new HashMap<>();
    public static final Map<UUID, Boolean> MOUTH       = new HashMap<>();

    // Accumulated hearing damage; eases by 0.2 when the head is fully healed.
    public static final Map<UUID, Float> HEARING_LOSS = new HashMap<>();

    // How conscious the player is.
    public static final Map<UUID, Float> CONSCIOUSNESS = new HashMap<>();

    // A 0–100 scale representing perceived pain.
    public static final Map<UUID, Float> PAIN_LEVEL = new HashMap<>();

    // Which body part is queued for amputation after the first right-click.
    public static final Map<UUID, BodyPart> AMPUTATE_PENDING = new HashMap<>();

    // Ticks remaining in the amputation confirmation window.
    public static final Map<UUID, Integer> AMPUTATE_TIMER = new HashMap<>();

    // Infection level; cleared by golden apples.
    public static final Map<UUID, Float> INFECTION_LEVEL = new HashMap<>();

    // A 0–100 intoxication level that rises when the player drinks alcohol.
    public static final Map<UUID, Float> ALCOHOL_LEVEL = new HashMap<>();

    // Tracks whether each body part is currently splinted.
    // A splinted leg or foot has a 28 % chance to re-break when the player jumps.
    public static final Map<UUID, EnumMap<BodyPart, Boolean>> SPLINTED_MAP = new HashMap<>();

    // Tracks whether a tourniquet is currently applied to each body part.
    private static final Map<UUID, EnumMap<BodyPart, Boolean>> TOURNIQUET_APPLIED = new HashMap<>();

    // How long (in ticks) the tourniquet has been applied per body part.
    // Removing one after more than 12000 ticks triggers crush syndrome.
    private static final Map<UUID, EnumMap<BodyPart, Integer>> TOURNIQUET_TIME = new HashMap<>();

    // Replacement characters used by garble().
    private static final char[] GARBLE;


    // =========================================================================
    // EVENT HANDLER — HEALING
    // Spreads each heal over the body parts in proportion to their share of
    // the player's maximum HP.
    // =========================================================================

    private static void onHeal(LivingHealEvent event) {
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
            if (!HP_MAP.containsKey(id)) return;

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
                BodyPart target = lodged.entrySet().stream().filter(e2 -> e2.getValue() > 0).map(Map.Entry::getKey).findFirst().orElse(null);
                if (target != null && player.m_6047_() && player.m_21205_().m_41619_()) {
                    lodged.put(target, lodged.get(target) - 1);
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
            if (!isWeapon || player.m_9236_().m_5776_()) return; // Client-side always skip

            BodyPart worst = getWorstBleedingLimb(id);
            if (worst == null || getLimbBleedDmg(id).getOrDefault(worst, 0f) < 0.05f) return;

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
            player.m_20334_(player.m_20184_().f_82479_, 0.0D, player.m_20184_().f_82481_);
        } else {
            EnumMap<BodyPart, Boolean> br = getBr(id);
            EnumMap<BodyPart, Integer> hp2 = getHp(id);
            EnumMap<BodyPart, Boolean> pr2 = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));

            if (player.m_7500_()) return;
            int maxHp = Math.round(player.m_21233_());
            // Check the legs and feet
            for (BodyPart p : new BodyPart[]{BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG, BodyPart.LEFT_FOOT, BodyPart.RIGHT_FOOT}) {
                int pMax = partMax(p, maxHp);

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
        EnumMap<BodyPart, Boolean> br = getBr(id);
        EnumMap<BodyPart, Boolean> pr2 = PROSTHETIC_MAP.getOrDefault(id, new EnumMap<>(BodyPart.class));
        boolean leftBroken  = br.getOrDefault(BodyPart.LEFT_LEG, false) && !pr2.getOrDefault(BodyPart.LEFT_LEG, false);
        boolean rightBroken = br.getOrDefault(BodyPart.RIGHT_LEG, false) && !pr2.getOrDefault(BodyPart.RIGHT_LEG, false);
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
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (Character.isWhitespace(c))      sb.append(c);
            else if (RNG.nextFloat() < 0.45f)   sb.append(GARBLE[RNG.nextInt(GARBLE.length)]);
            else                                 sb.append(c);
        }
        return sb.toString();
    }
}
