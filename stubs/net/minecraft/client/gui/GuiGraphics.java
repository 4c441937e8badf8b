// Stand-in for Minecraft's GuiGraphics: only what this mod calls; not Mojang's code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

// Nothing is rasterised: every draw call is recorded, in order, in drawn.
public class GuiGraphics {
    public final List<Drawn> drawn = new ArrayList<>();

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color));
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        // textureWidth and textureHeight are not recorded, so the UV scaling that Minecraft
        // derives from them is lost.
        drawn.add(new Blit(texture, x, y, u, v, width, height));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add(new Text(text, x, y, color));
        return x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    public sealed interface Drawn permits Fill, Blit, Text {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) implements Drawn {
    }

    public record Blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height) implements Drawn {
    }

    public record Text(String text, int x, int y, int color) implements Drawn {
    }
}
