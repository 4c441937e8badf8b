// Stand-in for Minecraft's ProfilerFiller: only what this mod calls; not Mojang's code.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
