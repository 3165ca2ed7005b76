// Stand-in for net.minecraft.commands.arguments.selector.EntitySelector (Minecraft 1.20.1): @a, @p, @s or a name.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public record EntitySelector(String text) {
    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> all = source.getServer().players;
        List<ServerPlayer> found = new ArrayList<>();
        ServerPlayer self = source.getPlayer();
        // @p measures from the running player, and @r or @e are matched as names; Minecraft
        // measures @p from the source's position and supports both.
        switch (text) {
            case "@a" -> found.addAll(all);
            case "@s" -> { if (self != null) found.add(self); }
            case "@p" -> all.stream().min(Comparator.comparingDouble(p -> self == null ? 0
                    : p.m_20275_(self.m_20185_(), self.m_20186_(), self.m_20189_()))).ifPresent(found::add);
            default -> all.stream().filter(p -> p.getName().equals(text)).forEach(found::add);
        }
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
