// Stand-in for Minecraft's LiteralContents: only what this mod calls; not Mojang's code.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record LiteralContents(String text) implements ComponentContents {
    @Override
    public String resolve() {
        return text;
    }
}
