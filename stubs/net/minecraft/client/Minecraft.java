// Stand-in for Minecraft's Minecraft, not part of the mod.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public final Options f_91066_ = new Options();
    public ClientPacketListener connection;

    public Minecraft() {
        // Every construction overwrites the static instance, so m_91087_ returns the latest
        // Minecraft, or null before any exists; the game client builds only one.
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }
}
