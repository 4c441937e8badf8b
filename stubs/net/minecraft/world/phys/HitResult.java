// Stand-in for Minecraft's HitResult: only what this mod calls; not Mojang's code.
package net.minecraft.world.phys;

public abstract class HitResult {
}
