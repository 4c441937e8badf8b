// Stand-in for Minecraft's CrossbowItem: only what this mod calls; not Mojang's code.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public class CrossbowItem extends Item {
    private static final String CHARGED = "Charged";
    private static final int CHARGE_TICKS = 25;

    public static boolean m_40932_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(CHARGED);
    }

    public static void m_40884_(ItemStack stack, boolean charged) {
        stack.m_41784_().m_128379_(CHARGED, charged);
    }

    /** 25 ticks; Quick Charge would shorten it by 5 a level, but enchantments are not modelled. */
    public static int m_40939_(ItemStack stack) {
        return CHARGE_TICKS;
    }
}
