// Stand-in for net.minecraft.world.inventory.InventoryMenu (Minecraft 1.20.1): the player's own inventory menu.
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
}
