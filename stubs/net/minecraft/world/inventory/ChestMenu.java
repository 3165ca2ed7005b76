// Stand-in for net.minecraft.world.inventory.ChestMenu (Minecraft 1.20.1): the menu of an open chest.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(Container container) { this.container = container; }

    public Container m_39261_() { return container; }
}
