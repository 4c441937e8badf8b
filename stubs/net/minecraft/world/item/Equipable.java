// Stand-in for Minecraft's Equipable: only what this mod calls; not Mojang's code.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

/** An item that is worn or held in one fixed slot. */
public interface Equipable {
    EquipmentSlot m_40402_();

    static Equipable m_269088_(ItemStack stack) {
        return stack.m_41720_() instanceof Equipable equipable ? equipable : null;
    }
}
