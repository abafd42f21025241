// Stand-in for Minecraft's LivingEntity, not part of the mod.
package net.minecraft.world.entity;

import java.util.UUID;

public class LivingEntity extends Entity {
    public float f_20883_, f_20884_;

    public LivingEntity(UUID uuid) {
        super(uuid);
    }
}
