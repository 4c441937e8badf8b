// Stand-in for Minecraft's TridentItem: only what this mod calls; not Mojang's code.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class TridentItem extends Item {
    private final Multimap<Attribute, AttributeModifier> modifiers = attackModifiers(8.0, -2.9);

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? modifiers : super.m_7167_(slot);
    }
}
