// Stand-in for net.minecraftforge.common.capabilities.Capability (Forge 47): a named capability type, registered or not.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    private final String name;
    private volatile boolean registered;

    Capability(String name) { this.name = name; }

    public String getName() { return name; }

    public boolean isRegistered() { return registered; }

    void markRegistered() { registered = true; }

    @Override
    public String toString() { return "Capability[" + name + "]"; }
}
