// Stand-in for Minecraft's Component: only what this mod calls; not Mojang's code.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends FormattedText {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(new LiteralContents(text));
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    /**
     * An empty literal here; the game uses ComponentContents.EMPTY instead.
     */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    ComponentContents m_214077_();

    List<Component> m_7360_();

    Style m_7383_();
}
