// Stand-in for Minecraft's BlockHitResult: only what this mod calls; not Mojang's code.
package net.minecraft.world.phys;

// The mod only tells a block aim from any other aim, so no hit data is kept.
public class BlockHitResult extends HitResult {
}
