// Stand-in for Minecraft's Style: only what this mod calls; not Mojang's code.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

// Only a colour is modelled, since the mod only applies colours.
public record Style(ChatFormatting color) {
    public static final Style f_131099_ = new Style(null);

    public Style m_131157_(ChatFormatting format) {
        return new Style(format);
    }
}
