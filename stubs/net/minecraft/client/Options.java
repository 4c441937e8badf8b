// Stand-in for Minecraft's Options: only what this mod calls; not Mojang's code.
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
}
