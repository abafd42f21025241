// Stand-in for brigadier's StringArgumentType, not part of the mod.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType string() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String token) {
        // A token starting with a quote loses its first and last characters, with no escape
        // handling, unlike brigadier.
        return token.startsWith("\"") ? token.substring(1, token.length() - 1) : token;
    }
}
