// Stand-in for net.minecraft.sounds.SoundEvent (Minecraft 1.20.1).
package net.minecraft.sounds;

public record SoundEvent(String name) {
}
