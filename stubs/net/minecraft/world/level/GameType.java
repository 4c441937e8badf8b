// Stand-in for Minecraft's GameType: only what this mod calls; not Mojang's code.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
