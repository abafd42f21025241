// Stand-in for Forge's ModLoadingContext, not part of the mod.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static ModLoadingContext active;
    private final String modId;
    private final Path configDir;
    public final List<ForgeConfigSpec> configs = new ArrayList<>();

    /** The loader makes one for each mod that it constructs. */
    public ModLoadingContext(String modId, Path configDir) {
        this.modId = modId;
        this.configDir = configDir;
        active = this;
    }

    /**
     * Gives the last context built, not Forge's per-thread active context.
     */
    public static ModLoadingContext get() {
        return active;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        spec.file = configDir.resolve(modId + "-" + type.name().toLowerCase() + ".toml");
        configs.add(spec);
    }
}
