// Stand-in for Minecraft's CommandSourceStack, not part of the mod.
package net.minecraft.commands;

import java.util.List;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final List<String> chat;

    public CommandSourceStack(List<String> chat) {
        this.chat = chat;
    }

    /**
     * Only the plain text reaches chat here; styles and colors are dropped.
     */
    public void m_243053_(Component message) {
        chat.add(message.getString());
    }
}
