// Stand-in for Minecraft's Registry: only what this mod calls; not Mojang's code.
package net.minecraft.core;

// Only names a registry's type in its ResourceKey; the items registry itself is Forge's stand-in.
public interface Registry<T> {
}
