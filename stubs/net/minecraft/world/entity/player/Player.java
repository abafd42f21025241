// Stand-in for Minecraft's Player, not part of the mod.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    public Player(UUID uuid) {
        super(uuid);
    }
}
