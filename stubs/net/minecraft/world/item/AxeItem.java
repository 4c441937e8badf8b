// Stand-in for Minecraft's AxeItem: only what this mod calls; not Mojang's code.
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(double attackDamage, double attackSpeed) {
        super(attackDamage, attackSpeed);
    }
}
