/*
 * Declares the per-entity stamina inputs a resolver supplies: attack cost, weapon category,
 * reference attack speed, ranged check, base max stamina, action cost multipliers, recovery and
 * armor defense. Only attackCost must be implemented, and the rest default to fixed values or pass
 * the configured base through.
 */
package com.obvilin.endurance.integration;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface EquipmentCostResolver {
    double attackCost(LivingEntity attacker);

    default String weaponCategory(LivingEntity attacker) {
        return "fallback";
    }

    default double referenceAttackSpeed(LivingEntity attacker) {
        return 4.0D;
    }

    default boolean rangedAttack(LivingEntity attacker) {
        return false;
    }

    default double baseMaxStamina(LivingEntity entity, double configuredBase) {
        return configuredBase;
    }

    default double jumpCostMultiplier(LivingEntity entity) {
        return 1.0D;
    }

    /**
     * Movement and dodge default to the jump multiplier, so overriding jumpCostMultiplier alone
     * changes all three.
     */
    default double movementCostMultiplier(LivingEntity entity) {
        return jumpCostMultiplier(entity);
    }

    default double dodgeCostMultiplier(LivingEntity entity) {
        return jumpCostMultiplier(entity);
    }

    default double recoveryMultiplier(LivingEntity entity) {
        return 1.0D;
    }

    /**
     * The default returns NaN instead of a defense figure.
     */
    default double standardizedArmorDefense(ItemStack stack, EquipmentSlot slot) {
        return Double.NaN;
    }
}
