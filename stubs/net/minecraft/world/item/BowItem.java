// Stand-in for Minecraft's BowItem: only what this mod calls; not Mojang's code.
package net.minecraft.world.item;

public class BowItem extends Item {
}
