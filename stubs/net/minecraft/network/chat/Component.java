// Stand-in for Minecraft's Component, not part of the mod.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    String getString();
}
