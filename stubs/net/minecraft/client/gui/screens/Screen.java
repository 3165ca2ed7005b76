// Stand-in for net.minecraft.client.gui.screens.Screen (Minecraft 1.20.1): a screen of the given size.
package net.minecraft.client.gui.screens;

public class Screen {
    public final int width, height;

    /**
     * Takes a size, unlike the game, where a Screen takes a title.
     */
    public Screen(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
