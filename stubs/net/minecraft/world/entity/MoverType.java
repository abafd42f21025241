// Stand-in for Minecraft's MoverType, not part of the mod.
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
