// Stand-in for Forge's NetworkDirection: only what this mod calls; not Forge's code.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
