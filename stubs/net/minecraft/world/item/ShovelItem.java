// Stand-in for Minecraft's ShovelItem: only what this mod calls; not Mojang's code.
package net.minecraft.world.item;

public class ShovelItem extends DiggerItem {
    public ShovelItem(double attackDamage, double attackSpeed) {
        super(attackDamage, attackSpeed);
    }
}
