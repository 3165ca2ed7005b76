// Stand-in for com.mojang.brigadier.CommandDispatcher (Brigadier): registers command trees and parses/executes input against them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Takes the first usable child, in order, that parses up to a space or the end, and runs only
     * the last node's command. Brigadier's dispatcher instead parses every relevant child and
     * keeps the best result. It also follows redirects and forks, so it may run several commands
     * and sum their results.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                reader.skip(); // the separating space; a matched child always ends at a space or the end
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException argumentError = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) {
                    continue;
                }
                reader.setCursor(start);
                Map<String, Object> parsed = new HashMap<>();
                try {
                    if (child.parse(reader, parsed) && (!reader.canRead() || reader.peek() == ' ')) {
                        next = child;
                        arguments.putAll(parsed);
                        break;
                    }
                    if (!parsed.isEmpty()) {
                        argumentError = new CommandSyntaxException("Incorrect argument for command (trailing data) at position "
                                + start + ": " + input);
                    }
                } catch (CommandSyntaxException e) {
                    argumentError = new CommandSyntaxException("Incorrect argument for command: " + e.getMessage());
                }
            }
            if (next == null) {
                reader.setCursor(start);
                throw argumentError != null ? argumentError : unknown(start, input);
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw unknown(reader.getCursor(), input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private static CommandSyntaxException unknown(int position, String input) {
        return new CommandSyntaxException("Unknown or incomplete command at position " + position + ": " + input);
    }
}
