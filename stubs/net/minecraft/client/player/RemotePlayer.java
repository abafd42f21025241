// Stand-in for Minecraft's RemotePlayer, not part of the mod.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class RemotePlayer extends Player {
    public RemotePlayer(UUID uuid) {
        super(uuid);
    }
}
