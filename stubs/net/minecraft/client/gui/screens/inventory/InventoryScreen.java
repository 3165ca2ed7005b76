// Stand-in for net.minecraft.client.gui.screens.inventory.InventoryScreen (Minecraft 1.20.1): the 176x166
// inventory panel, centred on the screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;

public class InventoryScreen extends Screen {
    public InventoryScreen(int width, int height) { super(width, height); }

    public int getGuiLeft() { return (width - 176) / 2; }

    public int getGuiTop() { return (height - 166) / 2; }
}
