// Stand-in for net.minecraftforge.client.event.RegisterKeyMappingsEvent (Forge 47): posted on the mod bus.
package net.minecraftforge.client.event;

import net.minecraft.client.Options;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) { this.options = options; }

    public void register(KeyMapping key) { options.keyMappings.add(key); }
}
