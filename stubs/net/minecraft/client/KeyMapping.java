// Stand-in for Minecraft's KeyMapping, not part of the mod.
package net.minecraft.client;

public class KeyMapping {
    public final String name;
    public final int key;
    public final String category;
    public boolean down;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public boolean m_90857_() {
        return down;
    }
}
