/*
 * Works out how much of the slowdown from magistuarmory armor to cancel, and decides when a short
 * effect caused by that mod's shields or jousting gear should be removed. Everything is gated by
 * active(), which needs both that mod loaded and the equipment-weight server option on.
 * movementPenaltyCompensation folds the negative modifiers of worn pieces into a record of
 * bonuses; clearSuppressedEffect looks up the current effect and removes it when shouldSuppress
 * accepts it.
 */
package com.obvilin.endurance.weight;

import com.obvilin.endurance.config.EnduranceServerConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class EpicKnightsWeightCompat {
    private static final EquipmentSlot[] ARMOR_SLOTS = new EquipmentSlot[] {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /**
     * Bonus per modifier operation; NONE, all zero, stands for nothing to cancel.
     */
    public record MovementPenaltyCompensation(double addition, double multiplyBase, double multiplyTotal) {
        public static final MovementPenaltyCompensation NONE = new MovementPenaltyCompensation(0.0, 0.0, 0.0);
    }

    private EpicKnightsWeightCompat() {
    }

    public static MovementPenaltyCompensation movementPenaltyCompensation(LivingEntity entity) {
        if (!active()) {
            return MovementPenaltyCompensation.NONE;
        }
        double addition = 0.0;
        double multiplyBase = 0.0;
        double multiplyTotalFactor = 1.0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = entity.m_6844_(slot);
            if (!isEpicKnightsItem(stack)) {
                continue;
            }
            // Only negative amounts count; ADDITION and MULTIPLY_BASE amounts are summed as
            // positives, e.g. -0.01 and -0.02 give an addition of 0.03.
            for (AttributeModifier modifier : stack.m_41638_(slot).get(Attributes.f_22279_)) {
                double amount = modifier.m_22218_();
                if (amount >= 0.0) {
                    continue;
                }
                switch (modifier.m_22217_()) {
                    case ADDITION -> addition -= amount;
                    case MULTIPLY_BASE -> multiplyBase -= amount;
                    // Each factor is floored at 0.05 so a -1.0 modifier cannot make the product
                    // zero and break the division below.
                    case MULTIPLY_TOTAL -> multiplyTotalFactor *= Math.max(0.05, 1.0 + amount);
                }
            }
        }
        // Bonus that undoes the combined total multiplier of the penalties.
        double multiplyTotal = multiplyTotalFactor < 1.0 ? 1.0 / multiplyTotalFactor - 1.0 : 0.0;
        // With factors 0.8 and 0.5 the product is 0.4, so multiplyTotal is 1.5 and 0.4 × 2.5
        // restores 1.0; values within 1e-6 of zero collapse to NONE.
        return Math.abs(addition) <= 0.000001 && Math.abs(multiplyBase) <= 0.000001 && Math.abs(multiplyTotal) <= 0.000001
                ? MovementPenaltyCompensation.NONE
                : new MovementPenaltyCompensation(addition, multiplyBase, multiplyTotal);
    }

    /**
     * Accepts only the one checked effect type lasting at most 45 ticks with none of the three
     * flags set; level 0 needs a shield-class item from this mod in either hand, level 1 a
     * jousting-class piece in an armor slot. Item classes are matched by a substring of their
     * class name.
     */
    public static boolean shouldSuppress(LivingEntity entity, MobEffectInstance effect) {
        if (!active() || effect == null || effect.m_19544_() != MobEffects.f_19597_
                || effect.m_19557_() > 45 || effect.m_19571_() || effect.m_19572_() || effect.m_19575_()) {
            return false;
        }
        if (effect.m_19564_() == 0) {
            return heavyShield(entity.m_21205_()) || heavyShield(entity.m_21206_());
        }
        if (effect.m_19564_() == 1) {
            for (EquipmentSlot slot : ARMOR_SLOTS) {
                ItemStack stack = entity.m_6844_(slot);
                if (isEpicKnightsItem(stack) && stack.m_41720_().getClass().getName().contains("JoustingItem")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void clearSuppressedEffect(LivingEntity entity) {
        // A missing effect arrives as null, which shouldSuppress rejects.
        MobEffectInstance effect = entity.m_21124_(MobEffects.f_19597_);
        if (shouldSuppress(entity, effect)) {
            entity.m_21195_(MobEffects.f_19597_);
        }
    }

    private static boolean heavyShield(ItemStack stack) {
        return isEpicKnightsItem(stack) && stack.m_41720_().getClass().getName().contains("MedievalShieldItem");
    }

    private static boolean active() {
        return ModPresence.LOADED && EnduranceServerConfigAccess.enabled();
    }

    /**
     * Holder class, so the mod-list lookup runs once, on the first call to active().
     */
    private static final class ModPresence {
        private static final boolean LOADED = ModList.get().isLoaded("magistuarmory");
    }

    private static boolean isEpicKnightsItem(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Prefix test, so magistuarmoryaddon items count as well.
        return id != null && id.m_135827_().startsWith("magistuarmory");
    }

    private static final class EnduranceServerConfigAccess {
        /**
         * Queried on every call rather than cached.
         */
        private static boolean enabled() {
            return EnduranceServerConfig.EQUIPMENT_WEIGHT_ENABLED.get();
        }
    }
}
