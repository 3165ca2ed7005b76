package com.example.bones;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Keeps players to the hotbar: pickups go only into the first 9 slots, and the storage rows are
 * covered on the inventory screen. Players for whom m_7500_ is true skip the pickup rule.
 */
public class InventoryLock {

    public static void register() {
        MinecraftForge.EVENT_BUS.addListener(InventoryLock::onPickup);
        MinecraftForge.EVENT_BUS.addListener(InventoryLock::onContainerClick);
        // The pickup listener runs on both sides; the drawing one runs only on the client.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            MinecraftForge.EVENT_BUS.addListener(InventoryLock::onScreenRender);
        }
    }

    private static void onPickup(EntityItemPickupEvent event) {
        Player player = event.getEntity();
        if (player.m_7500_()) return;

        ItemStack pickedUp = event.getItem().m_32055_();
        boolean hasSpaceInHotbar = false;

        // Check only the first 9 slots (Hotbar)
        for (int i = 0; i < 9; i++) {
            ItemStack slotStack = player.m_150109_().m_8020_(i);

            // If slot is empty OR it's the same item and not full
            if (slotStack.m_41619_() || (ItemStack.m_150942_(slotStack, pickedUp) && slotStack.m_41613_() < slotStack.m_41741_())) {
                hasSpaceInHotbar = true;
                break;
            }
        }

        // The lock does the pickup itself, into the hotbar only: the game's own would merge into, or overflow into,
        // the storage rows
        event.setCanceled(true);
        // With no room the pickup is still cancelled, so the item stays on the ground.
        if (hasSpaceInHotbar) addToHotbar(player, pickedUp);
    }

    /** Puts as much of the stack as the hotbar holds into it, same items first, then empty slots; the rest stays in it. */
    static void addToHotbar(Player player, ItemStack stack) {
        // For example, with 20 items and one slot at 60 of 64, pass 0 adds 4 and pass 1 puts 16 in
        // the first empty slot.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 9 && !stack.m_41619_(); i++) {
                ItemStack slotStack = player.m_150109_().m_8020_(i);
                if (pass == 0 && !slotStack.m_41619_() && ItemStack.m_150942_(slotStack, stack)) {
                    int moved = Math.min(stack.m_41613_(), slotStack.m_41741_() - slotStack.m_41613_());
                    slotStack.m_41764_(slotStack.m_41613_() + moved);
                    stack.m_41774_(moved);
                } else if (pass == 1 && slotStack.m_41619_()) {
                    ItemStack put = stack.m_41777_();
                    // Capped at the max stack size, so an oversized stack spreads over several
                    // empty slots.
                    put.m_41764_(Math.min(stack.m_41613_(), stack.m_41741_()));
                    player.m_150109_().m_6836_(i, put);
                    stack.m_41774_(put.m_41613_());
                }
            }
        }
    }

    // Registered listener that currently does nothing
    private static void onContainerClick(PlayerContainerEvent event) {
    }

    @OnlyIn(Dist.CLIENT)
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (event.getScreen() instanceof InventoryScreen gui) {
            int left = gui.getGuiLeft();
            int top = gui.getGuiTop();

            // Draw an opaque black box over the storage area (Rows 1-3)
            // Slot X 7, Y 83 to Right X 169, Bottom Y 139
            event.getGuiGraphics().m_280509_(left + 7, top + 83, left + 169, top + 139, 0xFF000000);

            // Draw "LOCKED" text in the middle
            event.getGuiGraphics().m_280137_(Minecraft.m_91087_().f_91062_, "LOCKED", left + 88, top + 107, 0xFF444444);
        }
    }
}
