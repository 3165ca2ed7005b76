// Stand-in for net.minecraft.world.inventory.HorseInventoryMenu (Minecraft 1.20.1): the menu of a ridden horse.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.animal.horse.AbstractHorse;

public class HorseInventoryMenu extends AbstractContainerMenu {
    public final AbstractHorse horse;

    public HorseInventoryMenu(AbstractHorse horse) { this.horse = horse; }
}
