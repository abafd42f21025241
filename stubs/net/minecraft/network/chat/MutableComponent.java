// Stand-in for Minecraft's MutableComponent, not part of the mod.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent m_130948_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder whole = new StringBuilder(text);
        siblings.forEach(sibling -> whole.append(sibling.getString()));
        return whole.toString();
    }
}
