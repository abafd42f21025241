// Stand-in for Minecraft's ClientPacketListener, not part of the mod.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    public final ServerPlayer player;
    public final Map<UUID, Object> received = new HashMap<>();

    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }
}
