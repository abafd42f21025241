// Stand-in for Minecraft's ResourceLocation, not part of the mod.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
}
