/*
 * Computes attack stamina costs as the active equipment resolver's base cost times the configured
 * scale. The cost can be corrected by comparing the entity's attack speed with the resolver's
 * reference speed. The correction is skipped for ranged attacks, empty hands, weapons without an
 * attack speed modifier and entities without the attribute. Every result is at least zero.
 */
package com.obvilin.endurance.integration;

import com.obvilin.endurance.config.EnduranceServerConfig;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

/** Applies server-configured scaling and attack-speed compensation to attack stamina costs. */
public final class StaminaCostCalculator {
    private StaminaCostCalculator() {}

    public static double attackCost(LivingEntity entity) {
        EquipmentCostResolver resolver = EquipmentCostResolvers.active();
        double cost = resolver.attackCost(entity) * EnduranceServerConfig.ATTACK_COST_SCALE.get();
        if (!EnduranceServerConfig.ATTACK_SPEED_CORRECTION_ENABLED.get()
                || resolver.rangedAttack(entity)) {
            return Math.max(0, cost);
        }

        ItemStack weapon = entity.m_21205_();
        // Correction applies only when the held stack is not empty and its main-hand attribute
        // map has an attack speed modifier.
        if (weapon.m_41619_()
                || weapon.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22283_).isEmpty()) {
            return Math.max(0, cost);
        }
        AttributeInstance attackSpeed = entity.m_21051_(Attributes.f_22283_);
        if (attackSpeed == null) {
            return Math.max(0, cost);
        }
        double actual = attackSpeed.m_22135_();
        double minimum = EnduranceServerConfig.ATTACK_SPEED_STAMINA_MIN_MULTIPLIER.get();
        // Raised to at least minimum so the clamp bounds are never inverted.
        double maximum = Math.max(
                minimum,
                EnduranceServerConfig.ATTACK_SPEED_STAMINA_MAX_MULTIPLIER.get()
        );
        // The multiplier is (reference / actual) raised to the configured exponent, with the
        // reference floored at 0.1. For example, reference 1.6, actual 3.2 and exponent 1 give
        // 0.5, which is then clamped to [minimum, maximum]. An actual speed of zero or less uses
        // the maximum directly.
        double speedMultiplier = actual <= 0
                ? maximum
                : Math.pow(
                        Math.max(0.1, resolver.referenceAttackSpeed(entity)) / actual,
                        EnduranceServerConfig.ATTACK_SPEED_STAMINA_EXPONENT.get()
                );
        cost *= Mth.m_14008_(speedMultiplier, minimum, maximum);
        return Math.max(0, cost);
    }

    public static double epicFightBasicAttackCost(LivingEntity entity) {
        double cost = attackCost(entity);
        // The 1.8 surcharge applies only when all three entity checks are false; the Epic Fight
        // multiplier is applied after it.
        if (!entity.m_20096_() && !entity.m_20159_() && !entity.m_20069_()) {
            cost *= 1.8;
        }
        return cost * EnduranceServerConfig.EPICFIGHT_BASIC_ATTACK_COST_MULTIPLIER.get();
    }
}
