// Stand-in for Minecraft's FormattedText: only what this mod calls; not Mojang's code.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
