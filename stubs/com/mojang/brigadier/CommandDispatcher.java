// Stand-in for brigadier's CommandDispatcher, not part of the mod.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(input, arguments);
        if (node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }

    /** What may follow the last space of a partial input, as the Tab key offers it. */
    public Suggestions getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // Real brigadier completes a ParseResults and gives a CompletableFuture, but this stub
        // completes a raw string at once and throws where the part before the last space does not
        // parse.
        int split = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(input.substring(0, split), arguments);
        CommandContext<S> context = new CommandContext<>(source, arguments);
        List<String> suggestions = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node.children) {
            suggestions.addAll(child.suggestions(context, input.substring(split)));
        }
        return new Suggestions(suggestions);
    }

    private ArgumentBuilder<S, ?> walk(String input, Map<String, Object> arguments) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        for (String token : tokens(input)) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : node.children) {
                // Children are tried in order and the first that accepts the token wins with no
                // backtracking, unlike brigadier, which keeps every branch that parses and picks
                // the best.
                Object value = child.parse(token);
                if (value != null) {
                    arguments.put(child.name, value);
                    next = child;
                    break;
                }
            }
            if (next == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            node = next;
        }
        return node;
    }

    /** Splits at spaces: each token a word, or a quoted phrase with its quotes. */
    private static List<String> tokens(String input) throws CommandSyntaxException {
        List<String> tokens = new ArrayList<>();
        for (int start = 0; start < input.length(); start++) {
            int end = input.charAt(start) == '"' ? input.indexOf('"', start + 1) + 1 : input.indexOf(' ', start);
            if (end == 0) {
                throw new CommandSyntaxException("Unclosed quoted string: " + input.substring(start));
            }
            end = end < 0 ? input.length() : end;
            tokens.add(input.substring(start, end));
            start = end;
        }
        return tokens;
    }
}
