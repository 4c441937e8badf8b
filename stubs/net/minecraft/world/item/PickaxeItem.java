// Stand-in for Minecraft's PickaxeItem: only what this mod calls; not Mojang's code.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(double attackDamage, double attackSpeed) {
        super(attackDamage, attackSpeed);
    }
}
