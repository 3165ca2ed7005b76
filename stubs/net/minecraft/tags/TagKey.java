// Stand-in for net.minecraft.tags.TagKey (Minecraft 1.20.1): the name of a tag of registered values.
package net.minecraft.tags;

public record TagKey<T>(String name) {
}
