// Stand-in for Minecraft's BlockPos: only what this mod calls; not Mojang's code.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
}
