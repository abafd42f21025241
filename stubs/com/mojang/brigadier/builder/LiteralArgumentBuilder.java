// Stand-in for brigadier's LiteralArgumentBuilder, not part of the mod.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;

import java.util.List;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    public LiteralArgumentBuilder(String literal) {
        super(literal);
    }

    /**
     * Brigadier's literal builder has neither parse nor suggestions; the node it builds matches
     * the literal exactly and suggests it case-insensitively, as these two methods do.
     */
    @Override
    public Object parse(String token) {
        return token.equals(name) ? name : null;
    }

    @Override
    public List<String> suggestions(CommandContext<S> context, String remaining) {
        return name.toLowerCase().startsWith(remaining.toLowerCase()) ? List.of(name) : List.of();
    }
}
