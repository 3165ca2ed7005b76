// Stand-in for net.minecraftforge.client.event.ScreenEvent (Forge 47): screen rendering.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    public ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    /**
     * Carries no mouse position or partial tick, unlike Forge's render event.
     */
    public static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;

        public Render(Screen screen, GuiGraphics guiGraphics) {
            super(screen);
            this.guiGraphics = guiGraphics;
        }

        public GuiGraphics getGuiGraphics() { return guiGraphics; }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics guiGraphics) { super(screen, guiGraphics); }
        }
    }
}
