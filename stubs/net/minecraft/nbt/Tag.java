// Stand-in for Minecraft's Tag: only what this mod calls; not Mojang's code.
package net.minecraft.nbt;

public interface Tag {
}
