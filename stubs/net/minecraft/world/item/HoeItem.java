// Stand-in for Minecraft's HoeItem: only what this mod calls; not Mojang's code.
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(double attackDamage, double attackSpeed) {
        super(attackDamage, attackSpeed);
    }
}
