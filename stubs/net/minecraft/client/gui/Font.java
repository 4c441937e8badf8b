// Stand-in for Minecraft's Font: only what this mod calls; not Mojang's code.
package net.minecraft.client.gui;

// Glyph shapes are not modelled: every character advances by the default font's common width.
public class Font {
    public static final int ADVANCE = 6;

    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * ADVANCE;
    }
}
