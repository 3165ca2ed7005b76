// Stand-in for net.minecraft.world.inventory.HorseInventoryMenu (Minecraft 1.20.1): the menu of a ridden horse.
package net.minecraft.world.inventory;

public class HorseInventoryMenu extends AbstractContainerMenu {
}
