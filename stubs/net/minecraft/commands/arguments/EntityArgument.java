// Stand-in for net.minecraft.commands.arguments.EntityArgument (Minecraft 1.20.1): a player selector argument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static EntityArgument m_91470_() { return new EntityArgument(); }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
    }

    /**
     * Reads an optional @ and one unquoted word, so bracketed options are not parsed; Minecraft's
     * EntityArgument reads full selectors and UUIDs.
     */
    @Override public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') reader.skip();
        reader.readUnquotedString();
        if (reader.getCursor() == start) throw new CommandSyntaxException("Expected a player selector");
        return new EntitySelector(reader.getString().substring(start, reader.getCursor()));
    }
}
