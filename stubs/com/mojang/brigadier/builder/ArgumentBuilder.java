// Stand-in for brigadier's ArgumentBuilder, not part of the mod.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    public final String name;
    public final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    public Command<S> command;

    ArgumentBuilder(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public T then(ArgumentBuilder<S, ?> argument) {
        children.add(argument);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T executes(Command<S> command) {
        this.command = command;
        return (T) this;
    }

    /** This node's value for a typed token, or null where the token is not this node's. */
    public abstract Object parse(String token) throws CommandSyntaxException;

    public abstract List<String> suggestions(CommandContext<S> context, String remaining) throws CommandSyntaxException;
}
