// Stand-in for Minecraft's MutableComponent: only what this mod calls; not Mojang's code.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    public MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    @Override
    public ComponentContents m_214077_() {
        return contents;
    }

    @Override
    public List<Component> m_7360_() {
        return siblings;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_6270_(Style newStyle) {
        style = newStyle;
        return this;
    }

    /**
     * The game merges the format into the existing style; here the new style holds only this
     * format.
     */
    public MutableComponent m_130940_(ChatFormatting format) {
        return m_6270_(style.m_131157_(format));
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(contents.resolve());
        for (Component sibling : siblings) {
            text.append(sibling.getString());
        }
        return text.toString();
    }
}
