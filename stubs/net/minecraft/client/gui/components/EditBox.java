// Stand-in for Minecraft's EditBox: only what this mod calls; not Mojang's code.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

// A one-line text box. Horizontal scrolling and selection are not modelled.
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
    }

    public void m_94199_(int length) {
        maxLength = length;
        m_94144_(value);
    }

    public void m_94202_(int color) {
        textColor = color;
    }

    // Kept for completeness: the box is always editable here, so this colour is never drawn.
    public void m_94205_(int color) {
        textColorUneditable = color;
    }

    private void insert(String text) {
        String combined = value.substring(0, cursor) + text + value.substring(cursor);
        if (combined.length() > maxLength) return;
        value = combined;
        cursor += text.length();
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Section signs and control characters cannot be typed.
        if (codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        insert(String.valueOf(codePoint));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        switch (keyCode) {
            case 259 -> { // backspace
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                }
            }
            case 261 -> { // delete
                if (cursor < value.length()) value = value.substring(0, cursor) + value.substring(cursor + 1);
            }
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // The cursor goes to the character boundary left of the click, past the 4-pixel inner margin.
        int offset = (int) Math.floor(mouseX) - m_252754_() - 4;
        cursor = 0;
        while (cursor < value.length() && font.m_92895_(value.substring(0, cursor + 1)) <= offset) cursor++;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        graphics.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        graphics.m_280056_(font, value, x + 4, y + (f_93619_ - 8) / 2, textColor, true);
    }
}
