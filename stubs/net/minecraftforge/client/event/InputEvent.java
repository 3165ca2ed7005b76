// Stand-in for net.minecraftforge.client.event.InputEvent (Forge 47): keyboard input.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    /**
     * No key, scancode or action, unlike Forge.
     */
    public static class Key extends InputEvent {
    }
}
