// Stand-in for net.minecraft.server.level.ServerPlayer (Minecraft 1.20.1): the player on the (integrated) server.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public ServerPlayer(Level level) { super(level); }
}
