// Stand-in for Minecraft's SwordItem: only what this mod calls; not Mojang's code.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class SwordItem extends Item {
    private final Multimap<Attribute, AttributeModifier> modifiers;

    /**
     * Takes damage with the tier's bonus added; Minecraft's adds it itself.
     */
    public SwordItem(double attackDamage, double attackSpeed) {
        this.modifiers = attackModifiers(attackDamage, attackSpeed);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? modifiers : super.m_7167_(slot);
    }
}
