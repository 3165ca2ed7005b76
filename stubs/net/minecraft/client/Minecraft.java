// Stand-in for net.minecraft.client.Minecraft (Minecraft 1.20.1): the client: its player (in single player the
// same player as on the integrated server), font, options, sound manager and window.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public Player f_91074_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window(854, 480, 2);

    public static Minecraft m_91087_() { return INSTANCE; }

    public SoundManager m_91106_() { return soundManager; }

    public Window m_91268_() { return window; }
}
