// Stand-in for net.minecraft.client.sounds.SoundManager (Minecraft 1.20.1): keeps the volume each sound
// category plays at.
package net.minecraft.client.sounds;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    private final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);

    public void m_120358_(SoundSource source, float volume) { volumes.put(source, volume); }

    public float getVolume(SoundSource source) { return volumes.getOrDefault(source, 1f); }
}
