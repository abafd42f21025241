/*
 * Builds a gd656peek config command tree whose list, edit and reset branches read, change and
 * restore the values held in Config, and reports each outcome to the command source as a prefixed
 * chat line. The edit branch takes an option name, with completions from a fixed list of four
 * names, and a double value. editConfig matches the name case-insensitively and checks the value
 * against that option's inclusive range before handing both to Config.updateConfig.
 */
package org.solrovex.gd656peek.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Arrays;
import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

import org.solrovex.gd656peek.Config;

/**
 * Commands for managing Peek mod configuration.
 */
public class ConfigCommand {
    /**
     * These four names feed the completions; they must stay in step with the lowercased case
     * labels in editConfig, which does the real matching.
     */
    private static final Collection<String> CONFIG_OPTIONS = Arrays.asList(
        "leanAngle", "thirdPersonLeanAngle", "playerLateralOffset", "leanAnimationDuration"
    );
    
    /**
     * Suggests each option whose lowercase form starts with the lowercased text typed so far:
     * typing "lean" offers leanAngle and leanAnimationDuration, and an empty argument offers all
     * four.
     */
    private static final SuggestionProvider<CommandSourceStack> CONFIG_OPTION_SUGGESTIONS = (context, builder) -> {
        for (String option : CONFIG_OPTIONS) {
            if (option.toLowerCase().startsWith(builder.getRemaining().toLowerCase())) {
                builder.suggest(option);
            }
        }
        return builder.buildFuture();
    };
    
    /**
     * Registers all Peek config commands.
     * @param dispatcher Command dispatcher
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only leaf nodes carry executes, so the runnable forms are gd656peek config list,
        // gd656peek config edit <option> <value> and gd656peek config reset.
        dispatcher.register(Commands.m_82127_("gd656peek")
            .then(Commands.m_82127_("config")
                .then(Commands.m_82127_("list")
                    .executes(ConfigCommand::listConfig))
                .then(Commands.m_82127_("edit")
                    .then(Commands.m_82129_("option", StringArgumentType.string())
                        .suggests(CONFIG_OPTION_SUGGESTIONS)
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg())
                            .executes(ConfigCommand::editConfig))))
                .then(Commands.m_82127_("reset")
                    .executes(ConfigCommand::resetConfig))));
    }
    
    /**
     * Creates a success message component.
     * @param message Message content
     * @return Formatted message component
     */
    private static MutableComponent successMessage(String message) {
        // Prefix and message are styled separately and then joined, so the tag and the text carry
        // different colours.
        return Component.m_237113_("[GD656Peek] ").m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(0xFFFF00)))
            .m_7220_(Component.m_237113_(message).m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(0xFFFFFF))));
    }
    
    /**
     * Creates an error message component.
     * @param message Message content
     * @return Formatted message component
     */
    private static MutableComponent errorMessage(String message) {
        return Component.m_237113_("[GD656Peek] ").m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(0xFF0000)))
            .m_7220_(Component.m_237113_(message).m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(0xFF5555))));
    }
    
    /**
     * Lists all config options.
     * @param context Command context
     * @return Success code
     */
    private static int listConfig(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        
        // Values are read from Config's static fields at call time, so the listing reflects any
        // earlier edit or reset.
        source.m_243053_(successMessage("=== GD656Peek Config List ==="));
        source.m_243053_(successMessage("leanAngle: " + Config.leanAngle + "°"));
        source.m_243053_(successMessage("thirdPersonLeanAngle: " + Config.thirdPersonLeanAngle + "°"));
        source.m_243053_(successMessage("playerLateralOffset: " + Config.playerLateralOffset));
        source.m_243053_(successMessage("leanAnimationDuration: " + Config.leanAnimationDuration + "s"));
        source.m_243053_(successMessage("======================"));
        
        return 1;
    }
    
    /**
     * Edits a config option.
     * @param context Command context
     * @return Success code
     */
    private static int editConfig(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String option = StringArgumentType.getString(context, "option");
        double value = DoubleArgumentType.getDouble(context, "value");
        
        // Lowercasing makes the name case-insensitive, so "LEANANGLE" reaches the first case.
        // Bounds are inclusive: for leanAngle, 30.0 is stored, while 30.01 or -0.5 gets an error
        // and Config is left untouched.
        switch (option.toLowerCase()) {
            case "leanangle":
                if (value < 0.0 || value > 30.0) {
                    source.m_243053_(errorMessage("Error: leanAngle must be between 0.0-30.0"));
                    return 1;
                }
                // The name is passed on as typed, not in its lowercased form.
                Config.updateConfig(option, value);
                source.m_243053_(successMessage("Set leanAngle to " + value + "°"));
                break;
            case "thirdpersonleanangle":
                if (value < 0.0 || value > 30.0) {
                    source.m_243053_(errorMessage("Error: thirdPersonLeanAngle must be between 0.0-30.0"));
                    return 1;
                }
                Config.updateConfig(option, value);
                source.m_243053_(successMessage("Set thirdPersonLeanAngle to " + value + "°"));
                break;
            case "playerlateraloffset":
                // The offset range is narrower than the angle ranges: 2.5 is accepted and 3.5
                // rejected.
                if (value < 0.0 || value > 3.0) {
                    source.m_243053_(errorMessage("Error: playerLateralOffset must be between 0.0-3.0"));
                    return 1;
                }
                Config.updateConfig(option, value);
                source.m_243053_(successMessage("Set playerLateralOffset to " + value));
                break;
            case "leananimationduration":
                if (value < 0.0 || value > 5.0) {
                    source.m_243053_(errorMessage("Error: leanAnimationDuration must be between 0.0-5.0"));
                    return 1;
                }
                Config.updateConfig(option, value);
                source.m_243053_(successMessage("Set leanAnimationDuration to " + value + "s"));
                return 1;
            default:
                // Any string can reach this point, because the suggestions do not restrict input;
                // an unknown name gets an error plus the list of valid names.
                source.m_243053_(errorMessage("Error: Unknown config option '" + option + "'"));
                source.m_243053_(errorMessage("Available options: leanAngle, thirdPersonLeanAngle, playerLateralOffset, leanAnimationDuration"));
                return 1;
        }
        
        return 1;
    }
    
    /**
     * Resets all config options to default values.
     * @param context Command context
     * @return Success code
     */
    private static int resetConfig(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        
        // Config is reset before any message is sent, and the values echoed afterwards are written
        // out here as text rather than read back from Config.
        Config.resetConfig();
        
        source.m_243053_(successMessage("Reset all config options to default values"));
        source.m_243053_(successMessage("leanAngle: 15.0°"));
        source.m_243053_(successMessage("thirdPersonLeanAngle: 15.0°"));
        source.m_243053_(successMessage("playerLateralOffset: 0.6"));
        source.m_243053_(successMessage("leanAnimationDuration: 0.3s"));
        
        return 1;
    }
}
