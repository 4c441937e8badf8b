// Stand-in for Minecraft's ComponentContents: only what this mod calls; not Mojang's code.
package net.minecraft.network.chat;

public interface ComponentContents {
    // The contents' own text, with translation keys resolved through the client language.
    String resolve();
}
