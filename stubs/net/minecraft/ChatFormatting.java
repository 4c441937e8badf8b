// Stand-in for Minecraft's ChatFormatting: only what this mod calls; not Mojang's code.
package net.minecraft;

// Only the colours the mod uses.
public enum ChatFormatting {
    GREEN, BLUE
}
