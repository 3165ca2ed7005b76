// Stand-in for net.minecraft.client.gui.Font (Minecraft 1.20.1): the text font, 6 pixels a character.
package net.minecraft.client.gui;

public class Font {
    /**
     * Every character is 6 pixels wide here; the game measures each glyph.
     */
    public int width(String text) { return text.replaceAll("§.", "").length() * 6; }
}
