// Stand-in for net.minecraftforge.eventbus.api.GenericEvent (Forge 47): an event carrying a generic type used to filter listeners.
package net.minecraftforge.eventbus.api;

public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent(Class<T> type) { this.type = type; }

    public Class<T> getGenericType() { return type; }
}
