// Stand-in for net.minecraft.world.entity.ai.attributes.Attribute (Minecraft 1.20.1): a ranged attribute.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue, double min, double max) {
    public double sanitize(double value) { return Math.max(min, Math.min(max, value)); }
}
