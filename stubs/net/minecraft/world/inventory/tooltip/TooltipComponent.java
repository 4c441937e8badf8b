// Stand-in for Minecraft's TooltipComponent: only what this mod calls; not Mojang's code.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
