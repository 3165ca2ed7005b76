// Stand-in for net.minecraft.client.gui.GuiGraphics (Minecraft 1.20.1): records what is drawn (fills, strings,
// textures) so the game console can print it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d,%d to %d,%d #%08X", x1, y1, x2, y2, color));
    }

    /**
     * Only records the call, without its colour, and draws nothing; the game renders the text.
     */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        drawn.add(String.format("text \"%s\" at %d,%d", text, x, y));
        return x + font.width(text);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280488_(font, text, x - font.width(text) / 2, y, color);
    }

    public void m_280398_(ResourceLocation texture, int x, int y, int blitOffset, float u, float v, int w, int h, int texW, int texH) {
        drawn.add(String.format("blit %s at %d,%d size %dx%d", texture, x, y, w, h));
    }
}
