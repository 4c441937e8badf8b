// Stand-in for Epic Knights' MedievalArmorItem: only what this mod calls; not that mod's code.
package com.magistuarmory.item;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;

/** Armour whose weight takes a share of its wearer's base movement speed while worn. */
public class MedievalArmorItem extends ArmorItem {
    private final double slowness;

    public MedievalArmorItem(Type type, int defense, double slowness) {
        super(type, defense, 0.0F, 0.0F);
        this.slowness = slowness;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot != m_40402_() || slowness <= 0.0) {
            return super.m_7167_(slot);
        }
        // One id per slot, so a full suit stacks its pieces' slowdowns.
        UUID id = UUID.nameUUIDFromBytes(("magistuarmory:armor_weight/" + slot).getBytes(StandardCharsets.UTF_8));
        return ImmutableMultimap.<Attribute, AttributeModifier>builder().putAll(super.m_7167_(slot))
                .put(Attributes.f_22279_, new AttributeModifier(id, "Armor weight", -slowness,
                        AttributeModifier.Operation.MULTIPLY_BASE))
                .build();
    }
}
