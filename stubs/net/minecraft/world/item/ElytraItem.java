// Stand-in for Minecraft's ElytraItem: only what this mod calls; not Mojang's code.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ElytraItem extends Item implements Equipable {
    @Override
    public EquipmentSlot m_40402_() {
        return EquipmentSlot.CHEST;
    }
}
