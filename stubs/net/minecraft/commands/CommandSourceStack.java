// Stand-in for net.minecraft.commands.CommandSourceStack (Minecraft 1.20.1): who runs a command, with which rights.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }
    public ServerPlayer getPlayer() { return player; }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /**
     * Ignores broadcast and sends nothing without a player. Minecraft's sendSuccess also reaches a
     * console source and, when broadcast is true, reports to operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        if (player != null) player.m_213846_(message.get());
    }

    public void m_81352_(Component message) {
        if (player != null) player.m_213846_(message);
    }
}
