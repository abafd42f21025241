/*
 * Declares two client key mappings for peeking left and right, defaulting to Q and E under one
 * shared category, and registers both through the mod event bus on the client side only.
 */
package org.solrovex.gd656peek.client.keybinding;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "gd656peek", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class KeyBindings {
    /**
     * The translation keys name the label and category shown in the controls screen, and the GLFW
     * constant is only the default that players can rebind.
     */
    public static final KeyMapping PEEK_LEFT = new KeyMapping(
        "key.gd656peek.peek_left", 
        GLFW.GLFW_KEY_Q, 
        "category.gd656peek.peek"
    );
    
    public static final KeyMapping PEEK_RIGHT = new KeyMapping(
        "key.gd656peek.peek_right", 
        GLFW.GLFW_KEY_E, 
        "category.gd656peek.peek"
    );

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(PEEK_LEFT);
        event.register(PEEK_RIGHT);
    }
}
