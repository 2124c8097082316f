// Stand-in for Brigadier's command dispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        // Replaces any earlier root with the same literal, whereas Brigadier merges a new
        // registration into the existing node.
        roots.put(command.getLiteral(), command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        Collection<? extends ArgumentBuilder<S, ?>> children = roots.values();
        ArgumentBuilder<S, ?> node = null;
        do {
            if (node != null) {
                reader.skip();
            }
            int start = reader.getCursor();
            String word = reader.readUnquotedString();
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S, ?> child : children) {
                if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)
                        && child.getRequirement().test(source)) {
                    next = child;
                }
            }
            // Takes the first argument child that parses and, if all fail, throws the first error;
            // Brigadier instead weighs every relevant path.
            for (ArgumentBuilder<S, ?> child : children) {
                if (next == null && child instanceof RequiredArgumentBuilder<?, ?> argument
                        && child.getRequirement().test(source)) {
                    reader.setCursor(start);
                    try {
                        Object value = argument.getType().parse(reader);
                        if (reader.canRead() && reader.peek() != ' ') {
                            throw new CommandSyntaxException("Expected whitespace at position " + reader.getCursor() + ": " + input);
                        }
                        arguments.put(argument.getName(), value);
                        next = child;
                    } catch (CommandSyntaxException exception) {
                        error = error == null ? exception : error;
                    }
                }
            }
            if (next == null) {
                if (error != null) {
                    throw error;
                }
                String problem = node != null && node.getCommand() != null ? "Incorrect argument for command" : "Unknown or incomplete command";
                throw new CommandSyntaxException(problem + " at position " + start + ": " + input);
            }
            node = next;
            children = node.getArguments();
        } while (reader.canRead());
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
