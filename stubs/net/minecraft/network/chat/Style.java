// Stand-in for Minecraft's Style, not part of the mod.
package net.minecraft.network.chat;

public record Style(TextColor color) {
    public static final Style f_131099_ = new Style(null);

    public Style m_131148_(TextColor color) {
        return new Style(color);
    }
}
