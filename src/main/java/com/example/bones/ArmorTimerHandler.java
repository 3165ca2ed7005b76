/*
 * Holds every armor change a player makes on the server until a timed task finishes it. An armor
 * equipment event puts the player in playersToScan, and the next END player tick compares a fresh
 * copy of the armor against lastKnownArmor. When a piece appeared or disappeared, the tick puts
 * the slot back as it was and starts an ArmorTask. Each later tick keeps effects on the player,
 * cancels the task on movement, and counts the task down until finishTask makes the change for
 * real. Damage and logout also cancel the task. The shared isSystemUpdating flag is raised around
 * the handler's own slot writes so they are not queued as player changes.
 */
package com.example.bones;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bones")
public class ArmorTimerHandler {

    /**
     * At most one task per player UUID, since startTask's put replaces any earlier entry.
     */
    private static final Map<UUID, ArmorTask> activeTasks = new ConcurrentHashMap<>();
    /**
     * Copies of the four armor stacks from the last scan or finished task; with no entry yet, a
     * scan only stores this baseline and starts no task.
     */
    private static final Map<UUID, List<ItemStack>> lastKnownArmor = new ConcurrentHashMap<>();
    /**
     * Players whose armor changed since their last scan; the tick removes them once their scan is
     * done.
     */
    private static final Set<UUID> playersToScan = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Checked by the change event and by scanning, so slot writes made inside forceRevert and
     * finishTask do not start a new scan.
     */
    private static boolean isSystemUpdating = false;

    /**
     * The position is recorded when the task starts so the tick can cancel it if the player moves
     * away; item is a copy, so later changes to the player's stack do not reach it.
     */
    private static class ArmorTask {
        ItemStack item;
        EquipmentSlot slot;
        int ticksLeft;
        boolean isEquipping;
        double x, y, z;

        public ArmorTask(ItemStack item, EquipmentSlot slot, int ticks, boolean isEquipping, Player player) {
            this.item = item.m_41777_();
            this.slot = slot;
            this.ticksLeft = ticks;
            this.isEquipping = isEquipping;
            this.x = player.m_20185_();
            this.y = player.m_20186_();
            this.z = player.m_20189_();
        }
    }

    @SubscribeEvent
    public static void onArmorChangeTrigger(LivingEquipmentChangeEvent event) {
        if (isSystemUpdating) return;
        // Only armor-type slots count, so changes to hand slots never start a scan.
        if (event.getEntity() instanceof Player && event.getSlot().m_20743_() == EquipmentSlot.Type.ARMOR) {
            playersToScan.add(event.getEntity().m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        // The snapshot is dropped, so after rejoining the first scan only sets a new baseline.
        UUID id = event.getEntity().m_20148_();
        lastKnownArmor.remove(id);
        // A piece being put on is held only by the task: cancelling gives it back before the player is saved
        cancelTask(event.getEntity(), "§cCancelled: Logged out.");
        playersToScan.remove(id);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Work runs once per tick in the END phase and is skipped on the client-side level.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;

        // THE GOLDEN RULE: If no one is scanning and no one is in an animation, EXIT INSTANTLY.
        if (activeTasks.isEmpty() && playersToScan.isEmpty()) return;

        Player player = event.player;
        UUID id = player.m_20148_();

        // If this player isn't in our lists, skip them
        if (!activeTasks.containsKey(id) && !playersToScan.contains(id)) return;

        // 1. SCANNING LOGIC
        if (!isSystemUpdating && playersToScan.contains(id)) {
            List<ItemStack> currentArmor = getArmorList(player);

            // With no snapshot, this scan only records the current armor; the change that
            // triggered it goes through without a delay.
            if (lastKnownArmor.containsKey(id)) {
                List<ItemStack> lastKnown = lastKnownArmor.get(id);
                // Index i matches the order of getArmorList and maps to FEET, LEGS, CHEST, HEAD
                // through getSlotFromInt, so both lists must hold four entries.
                for (int i = 0; i < 4; i++) {
                    ItemStack oldItem = lastKnown.get(i);
                    ItemStack newItem = currentArmor.get(i);
                    if (!ItemStack.m_41728_(oldItem, newItem)) {
                        EquipmentSlot slot = getSlotFromInt(i);
                        // Only one task at a time: if two slots changed, the first starts a task
                        // and the rest are skipped. The snapshot at the end of the scan still
                        // takes in those skipped changes, and swaps between two non-empty stacks
                        // are not delayed either.
                        if (!activeTasks.containsKey(id)) {
                            if (oldItem.m_41619_() && !newItem.m_41619_()) {
                                // Equipping: the slot is emptied again and the piece now lives
                                // only in the task's copy until the task finishes or is cancelled.
                                forceRevert(player, slot, ItemStack.f_41583_);
                                int ticks = calculateTicks(newItem, true);
                                startTask(player, newItem, slot, ticks, true);
                            } else if (!oldItem.m_41619_() && newItem.m_41619_()) {
                                // Removing: the piece goes back into the slot, and the copy the
                                // player moved elsewhere is taken away so it is not duplicated.
                                forceRevert(player, slot, oldItem);
                                removeFromInventory(player, oldItem);
                                int ticks = calculateTicks(oldItem, false);
                                startTask(player, oldItem, slot, ticks, false);
                            }
                        }
                    }
                }
            }
            lastKnownArmor.put(id, currentArmor);
            playersToScan.remove(id); // Stop scanning this player until they change items again
        }

        // 2. ANIMATION TICKING
        ArmorTask task = activeTasks.get(id);
        if (task != null) {
            // Both effects last 2 ticks and are renewed every tick, so they run out right after
            // the task ends; their amplifiers are 10 and 200, with no ambient flag and no
            // particles.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 2, 10, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 2, 200, false, false));

            boolean isPressingWASD = player.f_20900_ != 0.0F || player.f_20902_ != 0.0F;
            // Any nonzero value in either input field, or a distance value above 0.01 from the
            // start position, cancels the task before the countdown.
            if (isPressingWASD || player.m_20275_(task.x, task.y, task.z) > 0.01) {
                cancelTask(player, "§cCancelled: Movement detected!");
                return;
            }

            // The count drops before it is shown: with 41 ticks the first display is 40 / 20 =
            // 2.0s.
            task.ticksLeft--;
            float secondsLeft = task.ticksLeft / 20.0f;
            player.m_5661_(Component.m_237113_(String.format("§6Adjusting armor... %.1fs", secondsLeft)), true);

            // calculateTicks gives at least 10 ticks, so every task shows at least one countdown
            // message before it finishes.
            if (task.ticksLeft <= 0) {
                finishTask(player, task);
                activeTasks.remove(id);
                // The snapshot is refreshed after the finishing write, so the next scan does not
                // take that write as a new player change.
                lastKnownArmor.put(id, getArmorList(player));
            }
        }
    }

    /**
     * Weight is the sum of the two ArmorItem values read below; other items weigh 0. Example with
     * weight 6: equipping takes 1.5 + 3 = 4.5 s, which is 90 ticks, and removing takes 0.5 + 1.2 =
     * 1.7 s, which is 34 ticks. With weight 0 the times are 30 and 10 ticks.
     */
    private static int calculateTicks(ItemStack stack, boolean isEquipping) {
        float weight = 0;
        if (stack.m_41720_() instanceof ArmorItem armor) {
            weight = armor.m_40404_() + armor.m_40405_();
        }
        weight = Math.max(0, weight);
        float totalSeconds = isEquipping ? (1.5f + (weight * 0.5f)) : (0.5f + (weight * 0.2f));
        return Math.round(totalSeconds * 20);
    }

    private static void finishTask(Player player, ArmorTask task) {
        // The flag stays raised across both branches so the slot writes below are not queued for
        // scanning.
        isSystemUpdating = true;
        if (task.isEquipping) {
            ItemStack occupant = player.m_6844_(task.slot); // put into the emptied slot meanwhile: it goes back to the inventory
            player.m_8061_(task.slot, task.item);
            // An item the inventory cannot take is dropped instead.
            if (!occupant.m_41619_() && !player.m_150109_().m_36054_(occupant)) player.m_36176_(occupant, false);
            player.m_5661_(Component.m_237113_("§aEquipped armor."), true);
        } else {
            // The piece put back by forceRevert is cleared, and the task's copy goes to the
            // inventory or, if it does not fit, onto the ground.
            player.m_8061_(task.slot, ItemStack.f_41583_);
            if (!player.m_150109_().m_36054_(task.item)) player.m_36176_(task.item, false);
            player.m_5661_(Component.m_237113_("§aRemoved armor."), true);
        }
        isSystemUpdating = false;
    }

    private static void cancelTask(Player player, String msg) {
        // Removing first makes this a no-op when the player has no task.
        ArmorTask task = activeTasks.remove(player.m_20148_());
        if (task != null) {
            player.m_5661_(Component.m_237113_(msg), true);
            // Only an equipping task holds an item outside the player's slots; a cancelled removal
            // leaves the piece worn, because forceRevert already put it back.
            if (task.isEquipping && !player.m_150109_().m_36054_(task.item)) player.m_36176_(task.item, false);
        }
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (activeTasks.isEmpty()) return; // INSTANT EXIT IF NO TASKS
        if (event.getEntity() instanceof Player player) {
            // Only damage of 0.5 or more cancels; cancelTask does nothing for players without a
            // task.
            if (event.getAmount() >= 0.5f) cancelTask(player, "§cCancelled: Took damage!");
        }
    }

    private static void forceRevert(Player player, EquipmentSlot slot, ItemStack stack) {
        isSystemUpdating = true;
        player.m_8061_(slot, stack.m_41777_());
        isSystemUpdating = false;
    }

    private static List<ItemStack> getArmorList(Player player) {
        List<ItemStack> list = new ArrayList<>();
        // Each stack is copied so later changes to the slots do not change a stored snapshot.
        for (ItemStack stack : player.m_6168_()) list.add(stack.m_41777_());
        return list;
    }

    private static EquipmentSlot getSlotFromInt(int i) {
        // The loop passes only 0 to 3, so the default branch is not reached from it.
        return switch (i) { case 0 -> EquipmentSlot.FEET; case 1 -> EquipmentSlot.LEGS; case 2 -> EquipmentSlot.CHEST; case 3 -> EquipmentSlot.HEAD; default -> EquipmentSlot.MAINHAND; };
    }
    private static void startTask(Player player, ItemStack stack, EquipmentSlot slot, int ticks, boolean equip) {
        activeTasks.put(player.m_20148_(), new ArmorTask(stack, slot, ticks, equip, player));
    }
    /**
     * Looks in order at the stack held by the f_36096_ menu (cleared whole), then the m_21205_ and
     * m_21206_ stacks, then each inventory slot; it removes one item from the first match and
     * stops there.
     */
    private static void removeFromInventory(Player player, ItemStack target) {
        if (target.m_41619_()) return;
        if (ItemStack.m_150942_(player.f_36096_.m_142621_(), target)) { player.f_36096_.m_142503_(ItemStack.f_41583_); return; }
        if (ItemStack.m_150942_(player.m_21205_(), target)) { player.m_21205_().m_41774_(1); return; }
        if (ItemStack.m_150942_(player.m_21206_(), target)) { player.m_21206_().m_41774_(1); return; }
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack invStack = player.m_150109_().m_8020_(i);
            if (!invStack.m_41619_() && ItemStack.m_150942_(invStack, target)) { invStack.m_41774_(1); return; }
        }
    }
}
