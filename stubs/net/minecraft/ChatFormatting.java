// Stand-in for Minecraft's ChatFormatting: only what this mod calls; not Mojang's code.
package net.minecraft;

// Only the colours the mod and the host's tooltips use.
public enum ChatFormatting {
    DARK_GREEN, GRAY, GREEN, BLUE, RED
}
