/*
 * Tracks how much each player carries and slows, limits and unloads them by weight, using per-item
 * weights read from a keyword rule file. Forge event handlers share static maps keyed by entity
 * UUID: pickup, toss, container close, load and command handlers set a dirty flag, and the server
 * tick then recomputes the carried total, updates a speed modifier and drops items over the limit.
 * The jump handler and the pickup check read the cached total between recomputations. Chest and
 * horse limits are enforced when a screen closes, using the container recorded when it opened.
 * Commands change per-player maxima, reload the rules or report the current load.
 */
package com.example.bones;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.items.IItemHandler;

/**
 * InventoryWeight — weight carrying system
 *
 * Config  : config/firstaid_weights.txt
 *   Keyword rules:  "keyword",fullblock,weight  OR  "keyword",item,weight
 *   Entity limits:  horse_limit,150  /  chest_limit,500
 *   Defaults:       default_item_weight,0.5  /  default_max_weight,100
 *
 * fullblock → only block items; scales by shape (full×1.0, stairs×0.75, slabs×0.5)
 * item      → any item
 *
 * Commands:
 *   /weightmax <targets> <value>   (OP level 2; +offset / -offset / absolute)
 *   /weightreload                  (OP level 2)
 *   /weightcheck
 */
public class InventoryWeight {

    /**
     * Defaults used until loadConfig overwrites them; a reload only changes values whose keys
     * appear in the file, so a key removed from the file keeps its last loaded value.
     */
    private static double DEFAULT_MAX_WEIGHT_CFG  = 100.0;
    private static double DEFAULT_ITEM_WEIGHT_CFG = 0.5;
    private static double HORSE_WEIGHT_LIMIT      = 150.0;
    private static double CHEST_WEIGHT_LIMIT      = 500.0;

    /**
     * Name-based UUID from a fixed string, so the same identifier comes out on every run and
     * applyWeightModifier always addresses its own speed modifier.
     */
    private static final UUID   WEIGHT_SPEED_UUID = UUID.nameUUIDFromBytes("iw_speed".getBytes());
    private static final String CONFIG_PATH        = "config/firstaid_weights.txt";

    /**
     * Per-player override of the carry limit; only /weightmax and onPlayerLoad add entries, and
     * getMaxWeight falls back to DEFAULT_MAX_WEIGHT_CFG for anyone absent.
     */
    private static final Map<UUID, Double>     MAX_WEIGHT       = new HashMap<>();
    /**
     * Cached carried weight, refreshed in onPlayerTick when the player is dirty and lowered by
     * dropExcessItems; readers between refreshes see the last computed value.
     */
    private static final Map<UUID, Double>     CURRENT_WEIGHT   = new HashMap<>();
    /**
     * Recompute flag per player; a missing entry counts as dirty in onPlayerTick, so a player's
     * first tick always computes a weight.
     */
    private static final Map<UUID, Boolean>    DIRTY            = new HashMap<>();
    /**
     * Ticks left before another warning may be sent, shared by the pickup and overload messages
     * and counted down by one in each onPlayerTick.
     */
    private static final Map<UUID, Integer>    MSG_COOLDOWN     = new HashMap<>();
    /** Horse inventory weight recorded while the player rides it (horse UUID → weight) */
    private static final Map<UUID, Double>     HORSE_INV_WEIGHT = new HashMap<>();
    /** Chest container currently open per player */
    private static final Map<UUID, Container>    CHEST_OPEN = new HashMap<>();
    /** Block position of open chest (for item ejection drops) */
    private static final Map<UUID, BlockPos>     CHEST_POS  = new HashMap<>();

    // ── Weight rule ───────────────────────────────────────────────────────────

    private static class WeightRule {
        String  keyword;
        boolean fullBlock;
        double  weight;
        /**
         * The keyword is lowercased so it compares directly with the lowercased item name in
         * getItemWeight; fullBlock is true only for the type word fullblock, and any other type
         * word makes an item rule.
         */
        WeightRule(String keyword, boolean fullBlock, double weight) {
            this.keyword   = keyword.toLowerCase();
            this.fullBlock = fullBlock;
            this.weight    = weight;
        }
    }

    /**
     * Rules stay in file order, and getItemWeight returns on the first substring match, so order
     * decides between overlapping keywords: the default pickaxe rule comes before axe and
     * therefore wins for names containing pickaxe.
     */
    private static final List<WeightRule> RULES = new ArrayList<>();

    // ── Register ──────────────────────────────────────────────────────────────

    public static void register() {
        // Rules and limits are loaded before any listener is added, so the first events already
        // see the configured weights.
        loadConfig();

        MinecraftForge.EVENT_BUS.addListener(InventoryWeight::onPlayerTick);
        MinecraftForge.EVENT_BUS.addListener(InventoryWeight::onJump);
        MinecraftForge.EVENT_BUS.addListener(InventoryWeight::onPickupGround);
        MinecraftForge.EVENT_BUS.addListener(InventoryWeight::onContainerOpen);
        MinecraftForge.EVENT_BUS.addListener(InventoryWeight::onContainerClose);
        MinecraftForge.EVENT_BUS.addListener(InventoryWeight::onItemDrop);
        MinecraftForge.EVENT_BUS.addListener(InventoryWeight::onRegisterCommands);
        MinecraftForge.EVENT_BUS.addListener(InventoryWeight::onPlayerSave);
        MinecraftForge.EVENT_BUS.addListener(InventoryWeight::onPlayerLoad);
        // The render handler uses client-only screen classes, so it is registered only in the
        // client distribution.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            MinecraftForge.EVENT_BUS.addListener(InventoryWeight::onScreenRender);
        }
    }

    // ── Config ────────────────────────────────────────────────────────────────

    private static void loadConfig() {
        // Cleared first because /weightreload calls this again; without it every reload would
        // append a second copy of each rule.
        RULES.clear();
        File file = new File(CONFIG_PATH);

        // A missing file is written with the default rules and limits and then read back below in
        // the same call, so the defaults go through the normal parser.
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                BufferedWriter w = new BufferedWriter(new FileWriter(file));
                w.write("# Inventory Weight Config\n");
                w.write("# Format: \"keyword\",fullblock,weight  OR  \"keyword\",item,weight\n");
                w.write("# fullblock = matches block items containing keyword (stairs=75%, slabs=50%)\n");
                w.write("# item      = matches any item containing keyword\n");
                w.write("#\n");
                w.write("\"stone\",fullblock,30\n");
                w.write("\"iron\",fullblock,40\n");
                w.write("\"gold\",fullblock,60\n");
                w.write("\"diamond\",fullblock,50\n");
                w.write("\"obsidian\",fullblock,80\n");
                w.write("\"sand\",fullblock,25\n");
                w.write("\"gravel\",fullblock,25\n");
                w.write("\"dirt\",fullblock,20\n");
                w.write("\"wood\",fullblock,10\n");
                w.write("\"log\",fullblock,10\n");
                w.write("\"planks\",fullblock,8\n");
                w.write("\"sword\",item,5\n");
                w.write("\"pickaxe\",item,3\n");
                w.write("\"axe\",item,4\n");
                w.write("\"shovel\",item,2\n");
                w.write("\"bow\",item,2\n");
                w.write("\"helmet\",item,4\n");
                w.write("\"chestplate\",item,8\n");
                w.write("\"leggings\",item,6\n");
                w.write("\"boots\",item,3\n");
                w.write("#\n");
                w.write("# Entity / container weight limits (kg)\n");
                w.write("horse_limit,150\n");
                w.write("chest_limit,500\n");
                w.write("#\n");
                w.write("# Defaults\n");
                w.write("default_item_weight,0.5\n");
                w.write("default_max_weight,100\n");
                w.close();
                System.out.println("[IW] Created default config at " + CONFIG_PATH);
            } catch (Exception e) {
                System.err.println("[IW] Failed to create config: " + e.getMessage());
            }
        }

        // Each line is parsed on its own; a malformed line is logged with its number and skipped
        // without stopping the rest of the file.
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            String line; int lineNum = 0;
            while ((line = r.readLine()) != null) {
                lineNum++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                try {
                    // Lines not opening with a quote are key,value settings; unknown keys are
                    // ignored and a non-numeric value throws into the per-line handler.
                    if (!line.startsWith("\"")) {
                        String[] kv = line.split(",");
                        if (kv.length >= 2) {
                            String key = kv[0].trim().toLowerCase();
                            double val = Double.parseDouble(kv[1].trim());
                            switch (key) {
                                case "horse_limit"         -> HORSE_WEIGHT_LIMIT      = val;
                                case "chest_limit"         -> CHEST_WEIGHT_LIMIT       = val;
                                case "default_item_weight" -> DEFAULT_ITEM_WEIGHT_CFG  = val;
                                case "default_max_weight"  -> DEFAULT_MAX_WEIGHT_CFG   = val;
                            }
                        }
                        continue;
                    }
                    // The keyword lies between the first two quotes; for "stone",fullblock,30 the
                    // quotes sit at 0 and 6, the keyword is stone, and the remainder ,fullblock,30
                    // splits into fullblock and 30 once the leading comma is removed.
                    int fq = line.indexOf('"');
                    int sq = line.indexOf('"', fq + 1);
                    if (fq < 0 || sq < 0) continue;
                    String keyword = line.substring(fq + 1, sq);
                    String rest    = line.substring(sq + 1).trim();
                    if (rest.startsWith(",")) rest = rest.substring(1).trim();
                    String[] parts = rest.split(",");
                    if (parts.length < 2) continue;
                    String type   = parts[0].trim().toLowerCase();
                    double weight = Double.parseDouble(parts[1].trim());
                    RULES.add(new WeightRule(keyword, type.equals("fullblock"), weight));
                } catch (Exception e) {
                    System.err.println("[IW] Config parse error line " + lineNum + ": " + e.getMessage());
                }
            }
            System.out.println("[IW] Loaded " + RULES.size() + " weight rules.");
        } catch (Exception e) {
            System.err.println("[IW] Failed to read config: " + e.getMessage());
        }
    }

    // ── Weight scaling ────────────────────────────────────────────────────────

    private static double getItemWeight(ItemStack stack) {
        // Weighs a whole stack: a stack for which m_41619_ is true weighs 0, otherwise a per-unit
        // weight is multiplied by m_41613_.
        if (stack.m_41619_()) return 0;
        String itemName = stack.m_41720_().m_5524_().toLowerCase();
        boolean isBlock = stack.m_41720_() instanceof BlockItem;
        boolean isStair = itemName.contains("stair");
        boolean isSlab  = itemName.contains("slab");

        // An exact name match wins over any substring match and uses its weight unscaled, even for
        // fullblock rules and non-block items.
        for (WeightRule rule : RULES) {
            if (itemName.equals(rule.keyword))
                return rule.weight * stack.m_41613_();
        }
        // Otherwise the first rule whose keyword occurs in the name applies; fullblock rules skip
        // non-block items. Example: a block item named stone_slab against stone,fullblock,30 gives
        // 15 per unit, so 4 units weigh 60.
        for (WeightRule rule : RULES) {
            if (itemName.contains(rule.keyword)) {
                if (rule.fullBlock && !isBlock) continue;
                double base = rule.weight;
                if (rule.fullBlock) {
                    // Slab is tested before stair, so a name containing both is weighted at half.
                    if      (isSlab)  base *= 0.50;
                    else if (isStair) base *= 0.75;
                }
                return base * stack.m_41613_();
            }
        }
        // Items matching no rule cost DEFAULT_ITEM_WEIGHT_CFG per unit, e.g. 0.5 times 64 gives
        // 32.
        return DEFAULT_ITEM_WEIGHT_CFG * stack.m_41613_();
    }

    /**
     * Sums getItemWeight over every slot index from 0 up to m_6643_ minus one; used for chest
     * contents.
     */
    private static double calcContainerWeight(Container c) {
        double total = 0;
        for (int i = 0; i < c.m_6643_(); i++)
            total += getItemWeight(c.m_8020_(i));
        return total;
    }

    /**
     * Carried weight is the sum over the three lists f_35974_, f_35975_ and f_35976_ of m_150109_;
     * dropExcessItems empties slots only in the first of these.
     */
    private static double calcTotalWeight(Player player) {
        double total = 0;
        for (ItemStack s : player.m_150109_().f_35974_) total += getItemWeight(s);
        for (ItemStack s : player.m_150109_().f_35975_) total += getItemWeight(s);
        for (ItemStack s : player.m_150109_().f_35976_) total += getItemWeight(s);
        return total;
    }

    private static double getMaxWeight(UUID id) {
        return MAX_WEIGHT.getOrDefault(id, DEFAULT_MAX_WEIGHT_CFG);
    }

    /**
     * Fraction of the limit carried, taken from the cached weight; a limit of zero or below yields
     * 0 instead of dividing by it. Example: 75 of 100 gives 0.75, inside the 0.70 tier.
     */
    private static double getWeightRatio(UUID id) {
        double max = getMaxWeight(id);
        if (max <= 0) return 0;
        return CURRENT_WEIGHT.getOrDefault(id, 0.0) / max;
    }

    /**
     * Only flags the player; the weight is recomputed on their next server tick.
     */
    private static void markDirty(UUID id) { DIRTY.put(id, true); }

    /**
     * Last summed m_41613_ over all inventory slots per player, compared each tick to notice
     * changes no handled event reported; absent entries read as -1, so the first tick always
     * differs.
     */
    private static final Map<UUID, Integer> LAST_ITEM_COUNT = new HashMap<>();

    // ── Tick ──────────────────────────────────────────────────────────────────

    private static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick in the END phase and only when m_5776_ on the player's level is
        // false.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        Player player = event.player;
        UUID   id     = player.m_20148_();
 
        // Mark dirty whenever the total item count changes
        int currentItemCount = 0;
        // Only the summed count is compared; any change of the total flags the player, while
        // closes, tosses, loads and commands set the flag directly.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++)
            currentItemCount += player.m_150109_().m_8020_(i).m_41613_();
 
        if (currentItemCount != LAST_ITEM_COUNT.getOrDefault(id, -1)) {
            markDirty(id);
            LAST_ITEM_COUNT.put(id, currentItemCount);
        }
 
        // The total is stored before applyWeightModifier so its tier uses the new value; the
        // over-limit check then unloads items at once.
        if (DIRTY.getOrDefault(id, true) || !CURRENT_WEIGHT.containsKey(id)) {
            double weight = calcTotalWeight(player);
            CURRENT_WEIGHT.put(id, weight);
            applyWeightModifier(player);
            DIRTY.put(id, false);
 
            if (weight > getMaxWeight(id)) dropExcessItems(player);
        }
 
        // The ratio is read after any recomputation and drop above, so the checks below use this
        // tick's load.
        double ratio = getWeightRatio(id);
        int    cd    = MSG_COOLDOWN.getOrDefault(id, 0);
        if (cd > 0) MSG_COOLDOWN.put(id, cd - 1);
 
        // From 70% load, m_6858_(false) is called in every tick in which m_20142_ is true.
        if (ratio >= 0.70 && player.m_20142_()) player.m_6858_(false);
        // At full load while m_20069_ is true, the middle velocity component is capped at -0.1, so
        // an upward 0.3 becomes -0.1 while a faster -0.5 is kept.
        if (ratio >= 1.00 && player.m_20069_())
            player.m_20334_(player.m_20184_().f_82479_,
                Math.min(player.m_20184_().f_82480_, -0.1), player.m_20184_().f_82481_);
    }
    
    // ── Jump ──────────────────────────────────────────────────────────────────

    private static void onJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        // The middle velocity component is scaled by the cached ratio: 100% or more zeroes it, 90%
        // keeps a fifth and 70% keeps 60%; e.g. at 95 of 100 kg a value of 0.5 becomes 0.1.
        double ratio = getWeightRatio(player.m_20148_());
        if      (ratio >= 1.00) { Vec3 m = player.m_20184_(); player.m_20334_(m.f_82479_, 0.0, m.f_82481_); }
        else if (ratio >= 0.90) { Vec3 m = player.m_20184_(); player.m_20334_(m.f_82479_, m.f_82480_ * 0.2, m.f_82481_); }
        else if (ratio >= 0.70) { Vec3 m = player.m_20184_(); player.m_20334_(m.f_82479_, m.f_82480_ * 0.6, m.f_82481_); }
    }

    // ── Pickup ────────────────────────────────────────────────────────────────

    private static void onPickupGround(EntityItemPickupEvent event) {
        try {
            Player player = event.getEntity();
            // Skipped when m_5776_ is true and when m_7500_ is true, so those pickups are neither
            // limited nor flag a recompute.
            if (player.m_9236_().m_5776_() || player.m_7500_()) return;
            UUID id      = player.m_20148_();
            // Uses the cached weight, so several pickups in one tick are checked against the same
            // total until onPlayerTick recomputes it.
            double current = CURRENT_WEIGHT.getOrDefault(id, 0.0);
            double max     = getMaxWeight(id);

            // Calculate weight per individual item
            ItemStack groundStack = event.getItem().m_32055_();
            double totalWeight    = getItemWeight(groundStack);
            // Per-unit weight is the stack weight divided by m_41613_; e.g. 10 units weighing 30
            // give 3 each.
            double weightPerItem  = totalWeight / groundStack.m_41613_();
            double roomLeft       = max - current;

            // When not even one unit fits, the pickup is cancelled and the warning is sent at most
            // once per 60 cooldown ticks.
            if (roomLeft < weightPerItem) {
                event.setCanceled(true);
                int cd = MSG_COOLDOWN.getOrDefault(id, 0);
                if (cd <= 0) {
                    player.m_213846_(Component.m_237113_(
                        String.format("§6Too heavy! (%.1f/%.1f kg)", current, max)));
                    MSG_COOLDOWN.put(id, 60);
                }
                return;
            }

            // Full pickup fits
            if (current + totalWeight <= max) {
                markDirty(id);
                return;
            }

            // Partial pickup — take as many items as fit
            int canFit = (int)Math.floor(roomLeft / weightPerItem);
            if (canFit > 0) {
                ItemStack toAdd = groundStack.m_41777_();
                toAdd.m_41764_(canFit);
                InventoryLock.addToHotbar(player, toAdd); // the storage rows are locked; leaves in toAdd what found no room
                // The ground stack is reduced by canFit minus what stayed in the copy, i.e. by the
                // number actually placed, so unplaced units remain on the ground.
                groundStack.m_41774_(canFit - toAdd.m_41613_());
                markDirty(id);
            }
            // Cancelled even after a partial take, so the normal pickup does not also collect the
            // rest of the stack.
            event.setCanceled(true);

        } catch (Exception e) {
            System.err.println("[IW] pickup: " + e.getMessage());
        }
    }

    // ── Container open ────────────────────────────────────────────────────────

    private static void onContainerOpen(PlayerContainerEvent.Open event) {
        try {
            Player player = event.getEntity();
            if (player.m_9236_().m_5776_()) return;
            UUID id = player.m_20148_();
            // Entries from an earlier screen are removed first, so a non-chest screen never leaves
            // a stale chest for onContainerClose to enforce.
            CHEST_OPEN.remove(id);
            CHEST_POS.remove(id);

            // When m_20202_ is an AbstractHorse, the horse's inventory weight is recorded as the
            // screen opens.
            if (player.m_20202_() instanceof AbstractHorse horse) {
                HORSE_INV_WEIGHT.put(horse.m_20148_(), calcHorseInvWeight(horse));
            }

            // Only ChestMenu screens are tracked; the container from m_39261_ is kept so it can be
            // weighed on close, with a position only when that container is a BlockEntity.
            if (event.getContainer() instanceof ChestMenu cm) {
                Container c = cm.m_39261_();
                CHEST_OPEN.put(id, c);
                // Store position if block entity
                if (c instanceof BlockEntity be)
                    CHEST_POS.put(id, be.m_58899_());
            }
        } catch (Exception e) {
            System.err.println("[IW] container open: " + e.getMessage());
        }
    }

    // ── Container close ───────────────────────────────────────────────────────

    private static void onContainerClose(PlayerContainerEvent.Close event) {
        try {
            Player player = event.getEntity();
            if (player.m_9236_().m_5776_()) return;
            UUID id = player.m_20148_();
            // Any closed screen may have moved items, so the player is flagged for recomputation.
            markDirty(id);

            // The horse penalty is re-evaluated on every close while m_20202_ is an AbstractHorse,
            // not only for the horse's own screen.
            if (player.m_20202_() instanceof AbstractHorse horse)
                applyHorseWeight(horse, player);

            // Entries are removed as they are read, so each recorded chest is checked once per
            // opening.
            Container chest = CHEST_OPEN.remove(id);
            BlockPos  pos   = CHEST_POS.remove(id);
            if (chest != null) enforceChestWeight(chest, pos, player);

        } catch (Exception e) {
            System.err.println("[IW] container close: " + e.getMessage());
        }
    }

    /**
     * If the chest's contents exceed CHEST_WEIGHT_LIMIT, eject items from the
     * end of the slot list until weight is back under the cap.
     * Ejects as world item entities above the chest, or drops them from the
     * player when the chest position is unknown.
     */
    private static void enforceChestWeight(Container chest, BlockPos pos, Player player) {
        try {
            double total = calcContainerWeight(chest);
            if (total <= CHEST_WEIGHT_LIMIT) return;

            // Whole stacks are removed from the highest slot downward until the total is at or
            // under the limit; e.g. limit 500 and total 540 with a last stack of 64 stops after
            // one stack at 476.
            for (int i = chest.m_6643_() - 1; i >= 0 && total > CHEST_WEIGHT_LIMIT; i--) {
                ItemStack stack = chest.m_8020_(i);
                if (stack.m_41619_()) continue;
                double w = getItemWeight(stack);
                // The stack is held in a local before its slot is set to f_41583_, and its
                // m_41777_ result is what gets spawned or passed to m_36176_.
                chest.m_6836_(i, ItemStack.f_41583_);
                total -= w;

                if (pos != null) {
                    ItemEntity ie = new ItemEntity(player.m_9236_(),
                        pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                        stack.m_41777_());
                    ie.m_32010_(10);
                    player.m_9236_().m_7967_(ie);
                } else {
                    player.m_36176_(stack, false);
                }
            }
            // Sent on every close that found the chest over the limit, with no cooldown.
            player.m_213846_(Component.m_237113_(
                String.format("§cChest overloaded! (limit: %.0f kg) — items ejected.", CHEST_WEIGHT_LIMIT)));

        } catch (Exception e) {
            System.err.println("[IW] chest enforce: " + e.getMessage());
        }
    }

    /**
     * Sums getItemWeight over the slots of the ITEM_HANDLER capability; returns 0 when the horse
     * has none or any exception occurs.
     */
    private static double calcHorseInvWeight(AbstractHorse horse) {
        try {
            // The horse's inventory is no Container: Forge hands it out as an item handler
            IItemHandler h = horse.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
            if (h == null) return 0;
            double total = 0;
            for (int i = 0; i < h.getSlots(); i++) total += getItemWeight(h.getStackInSlot(i));
            return total;
        } catch (Exception e) { return 0; }
    }

    private static void applyHorseWeight(AbstractHorse horse, Player player) {
        try {
            double weight = calcHorseInvWeight(horse);
            HORSE_INV_WEIGHT.put(horse.m_20148_(), weight);

            // Built from the horse's UUID, so each horse has its own stable modifier identifier
            // and only that horse's penalty is touched.
            UUID horseModUUID = UUID.nameUUIDFromBytes(("iw_horse_" + horse.m_20148_()).getBytes());
            AttributeInstance attr = horse.m_21051_(Attributes.f_22279_);
            if (attr == null) return;
            // m_22120_ gets the UUID before any new modifier is built, so the penalty is
            // recomputed each time and none is added while the weight is within the limit.
            attr.m_22120_(horseModUUID);

            if (weight > HORSE_WEIGHT_LIMIT) {
                double ratio   = weight / HORSE_WEIGHT_LIMIT;
                // Tiers by load over the horse limit: below 1.5 times gives -0.25, from 1.5 times
                // -0.50, from 2 times -0.80; e.g. 240 kg against 150 is 1.6 times and gives -0.50.
                // MULTIPLY_TOTAL scales the final value by one plus the amount, so -0.50 halves
                // it.
                double penalty = ratio >= 2.0 ? -0.80 : ratio >= 1.5 ? -0.50 : -0.25;
                attr.m_22125_(new AttributeModifier(
                    horseModUUID, "iw_horse_speed", penalty,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
                player.m_213846_(Component.m_237113_(
                    String.format("§cHorse overloaded! (%.1f/%.1f kg)", weight, HORSE_WEIGHT_LIMIT)));
            }
        } catch (Exception e) {
            System.err.println("[IW] horse weight: " + e.getMessage());
        }
    }

    // ── Item drop ─────────────────────────────────────────────────────────────

    private static void onItemDrop(ItemTossEvent event) {
        try {
            Player player = event.getPlayer();
            if (player.m_9236_().m_5776_()) return;
            // Tossing only flags the player; the lower total is computed on the next tick.
            markDirty(player.m_20148_());
        } catch (Exception e) {
            System.err.println("[IW] drop: " + e.getMessage());
        }
    }

    // ── HUD ───────────────────────────────────────────────────────────────────

    @OnlyIn(Dist.CLIENT)
    private static void onScreenRender(ScreenEvent.Render.Post event) {
        try {
            // Draws only over InventoryScreen, reading the shared CURRENT_WEIGHT map for the UUID
            // of the local player.
            if (!(event.getScreen() instanceof InventoryScreen screen)) return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;
            UUID   id      = mc.f_91074_.m_20148_();
            double current = CURRENT_WEIGHT.getOrDefault(id, 0.0);
            double max     = getMaxWeight(id);
            double pct     = max > 0 ? current / max * 100.0 : 0;
            // Colour by percentage: 100 and up §4, 90 §c, 70 §6, 50 §e, else §a; e.g. 75 of 100 kg
            // is 75% and draws in §6. Text sits 20 pixels above the screen's top edge.
            String col     = pct >= 100 ? "§4" : pct >= 90 ? "§c" : pct >= 70 ? "§6" : pct >= 50 ? "§e" : "§a";
            int x = screen.getGuiLeft() + 2, y = screen.getGuiTop() - 20;
            event.getGuiGraphics().m_280488_(mc.f_91062_,
                String.format("%s%.1f§r/%.1f kg", col, current, max), x, y, 0xFFFFFFFF);
            // The second line shows the configured horse and chest limits, not what those carry.
            event.getGuiGraphics().m_280488_(mc.f_91062_,
                String.format("§7Horse: §e%.0f kg  §7Chest: §e%.0f kg",
                    HORSE_WEIGHT_LIMIT, CHEST_WEIGHT_LIMIT), x, y + 10, 0xFFAAAAAA);
        } catch (Exception ignored) {}
    }

    // ── Weight enforcement ────────────────────────────────────────────────────

    private static void dropExcessItems(Player player) {
        // Recomputes from the inventory instead of trusting the cache, and returns when already
        // within the limit.
        UUID   id      = player.m_20148_();
        double max     = getMaxWeight(id);
        double current = calcTotalWeight(player);
        if (current <= max) return;
        NonNullList<ItemStack> items = player.m_150109_().f_35974_;
        // Only f_35974_ is unloaded, from its last index downward, one whole stack at a time until
        // the running estimate is within the limit; e.g. 130 of 100 with a last stack of 40 stops
        // at 90.
        for (int i = items.size() - 1; i >= 0 && current > max; i--) {
            ItemStack stack = items.get(i);
            if (stack.m_41619_()) continue;
            double w = getItemWeight(stack);
            player.m_36176_(stack.m_41777_(), false);
            items.set(i, ItemStack.f_41583_);
            current -= w;
        }
        // The cache takes the running estimate, floored at 0, and the modifier is refreshed so
        // speed follows at once; this message has a 100-tick cooldown.
        CURRENT_WEIGHT.put(id, Math.max(0, current));
        applyWeightModifier(player);
        int cd = MSG_COOLDOWN.getOrDefault(id, 0);
        if (cd <= 0) {
            player.m_213846_(Component.m_237113_("§cOverloaded! Items dropped from inventory."));
            MSG_COOLDOWN.put(id, 100);
        }
    }

    private static void applyWeightModifier(Player player) {
        try {
            AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
            if (speedAttr == null) return;
            speedAttr.m_22120_(WEIGHT_SPEED_UUID);
            double ratio   = getWeightRatio(player.m_20148_());
            // Speed tiers by load: below 50% none, from 50% -0.15, 70% -0.35, 90% -0.6, 100% -1.0;
            // with MULTIPLY_TOTAL, 75% load leaves 65% of the speed and full load leaves none.
            // WEIGHT_SPEED_UUID goes to m_22120_ first, so each call works from the current ratio.
            double penalty = ratio >= 1.00 ? -1.0 : ratio >= 0.90 ? -0.6
                           : ratio >= 0.70 ? -0.35 : ratio >= 0.50 ? -0.15 : 0;
            if (penalty < 0)
                speedAttr.m_22118_(new AttributeModifier(
                    WEIGHT_SPEED_UUID, "iw_weight_speed", penalty,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        } catch (Exception e) {
            System.err.println("[IW] modifier: " + e.getMessage());
        }
    }

    // ── Persist ───────────────────────────────────────────────────────────────

    private static void onPlayerSave(PlayerEvent.SaveToFile event) {
        try {
            UUID id = event.getEntity().m_20148_();
            // Only players with an override get a tag, so everyone else keeps following
            // default_max_weight after a config change.
            if (!MAX_WEIGHT.containsKey(id)) return;
            CompoundTag tag = new CompoundTag();
            tag.m_128347_("iw_max_weight", MAX_WEIGHT.get(id));
            // Stored under inventoryweight in the entity's persistent data, where onPlayerLoad
            // reads it back.
            event.getEntity().getPersistentData().m_128365_("inventoryweight", tag);
        } catch (Exception e) {
            System.err.println("[IW] save: " + e.getMessage());
        }
    }

    private static void onPlayerLoad(PlayerEvent.LoadFromFile event) {
        try {
            UUID id = event.getEntity().m_20148_();
            CompoundTag root = event.getEntity().getPersistentData();
            if (!root.m_128441_("inventoryweight")) return;
            CompoundTag tag = root.m_128469_("inventoryweight");
            // Restores the override and flags the player so the next tick judges the load against
            // it.
            if (tag.m_128441_("iw_max_weight")) MAX_WEIGHT.put(id, tag.m_128459_("iw_max_weight"));
            markDirty(id);
        } catch (Exception e) {
            System.err.println("[IW] load: " + e.getMessage());
        }
    }

    // ── Commands ──────────────────────────────────────────────────────────────

    private static void onRegisterCommands(RegisterCommandsEvent event) {

        // /weightmax requires m_6761_(2); the value is read as a single word so a leading sign can
        // be parsed here.
        event.getDispatcher().register(
            Commands.m_82127_("weightmax")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                    .then(Commands.m_82129_("value", StringArgumentType.word())
                        .executes(ctx -> {
                            try {
                                Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
                                // A value that fails to parse throws on the first target, so no
                                // limit changes and the error text goes to the command source.
                                String valueStr = StringArgumentType.getString(ctx, "value").trim();
                                int count = 0;
                                for (Player target : targets) {
                                    UUID id = target.m_20148_();
                                    double current = getMaxWeight(id);
                                    // A leading + adds to and - subtracts from the current limit,
                                    // anything else is absolute; the result is floored at 1, e.g.
                                    // 100 with -150 gives -50, stored as 1.0.
                                    double newMax = valueStr.startsWith("+")
                                        ? current + Double.parseDouble(valueStr.substring(1))
                                        : valueStr.startsWith("-")
                                        ? current - Double.parseDouble(valueStr.substring(1))
                                        : Double.parseDouble(valueStr);
                                    newMax = Math.max(1.0, newMax);
                                    MAX_WEIGHT.put(id, newMax);
                                    markDirty(id);
                                    target.m_213846_(Component.m_237113_(
                                        String.format("§aMax carry weight: §e%.1f kg", newMax)));
                                    count++;
                                }
                                final int fc = count;
                                ctx.getSource().m_288197_(
                                    () -> Component.m_237113_("§aUpdated weight for " + fc + " player(s)."), true);
                                // Returns the number of players updated.
                                return count;
                            } catch (Exception e) {
                                ctx.getSource().m_81352_(Component.m_237113_("§cError: " + e.getMessage()));
                                return 0;
                            }
                        })
                    )
                )
        );

        event.getDispatcher().register(
            Commands.m_82127_("weightreload")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    loadConfig();
                    // Flags only UUIDs already in DIRTY; players without an entry are computed
                    // anyway, since a missing entry counts as dirty.
                    DIRTY.replaceAll((k, v) -> true);
                    ctx.getSource().m_288197_(
                        () -> Component.m_237113_("§aWeight config reloaded. " + RULES.size() + " rules."), true);
                    return 1;
                })
        );

        event.getDispatcher().register(
            Commands.m_82127_("weightcheck")
                .executes(ctx -> {
                    try {
                        ServerPlayer player = ctx.getSource().m_81375_();
                        UUID   id      = player.m_20148_();
                        // The fallback argument is evaluated before the lookup, so calcTotalWeight
                        // runs on every call but is used only when no weight is cached.
                        double current = CURRENT_WEIGHT.getOrDefault(id, calcTotalWeight(player));
                        double max     = getMaxWeight(id);
                        double pct     = max > 0 ? current / max * 100.0 : 0;
                        // Same colour tiers as the inventory overlay.
                        String col     = pct >= 100 ? "§4" : pct >= 90 ? "§c" : pct >= 70 ? "§6" : pct >= 50 ? "§e" : "§a";
                        player.m_213846_(Component.m_237113_(String.format(
                            "§7Weight: %s%.1f§7/§e%.1f kg §7(%.0f%%)", col, current, max, pct)));
                        return 1;
                    } catch (Exception e) {
                        // Any exception, including one from a non-player source, is reported with
                        // this one message.
                        ctx.getSource().m_81352_(Component.m_237113_("§cMust be a player."));
                        return 0;
                    }
                })
        );
    }

    // ── Public API ────────────────────────────────────────────────────────────

    public static double  getCurrentWeight(UUID id)   { return CURRENT_WEIGHT.getOrDefault(id, 0.0); }
    public static double  getMaxWeightPublic(UUID id) { return getMaxWeight(id); }
    /**
     * Same effect as markDirty for callers outside this class; the weight is recomputed on that
     * player's next tick.
     */
    public static void    markDirtyPublic(UUID id)    { DIRTY.put(id, true); }
}
