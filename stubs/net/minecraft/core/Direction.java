// Stand-in for Minecraft's Direction: only what this mod calls; not Mojang's code.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
