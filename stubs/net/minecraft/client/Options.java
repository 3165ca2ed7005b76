// Stand-in for net.minecraft.client.Options (Minecraft 1.20.1): the user's settings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.sounds.SoundSource;

public class Options {
    public boolean f_92062_;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);

    /**
     * Always 1 here; the game returns the saved setting.
     */
    public float m_92147_(SoundSource source) { return volumes.getOrDefault(source, 1f); }
}
