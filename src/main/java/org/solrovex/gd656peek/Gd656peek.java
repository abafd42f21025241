/*
 * Mod entry point: its constructor registers Config.SPEC as a CLIENT config, then calls
 * PeekNetworking.register and logs startup.
 */
package org.solrovex.gd656peek;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.solrovex.gd656peek.network.PeekNetworking;
import org.slf4j.Logger;

@Mod(Gd656peek.MODID)
public class Gd656peek {

    public static final String MODID = "gd656peek";
    private static final Logger LOGGER = LogUtils.getLogger();

    public Gd656peek() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, Config.SPEC);
        PeekNetworking.register();
        LOGGER.info("GD656Peek initialized");
    }
}
