// Stand-in for Forge's ModConfigEvent, not part of the mod.
package net.minecraftforge.fml.event.config;

public abstract class ModConfigEvent {
    public static class Loading extends ModConfigEvent {
    }

    public static class Reloading extends ModConfigEvent {
    }
}
