/*
 * Implements EquipmentCostResolver by reading weapon, entity and armor figures from
 * ObviLinStandards and turning them into stamina costs, limits and defense values. Each method
 * looks the standard up afresh for the entity or stack passed in, so no state is kept between
 * calls. Non-finite or non-positive figures from a standard are clamped or replaced by fallbacks.
 */
package com.obvilin.endurance.integration.iab;

import com.obvilin.api.ObviLinStandards;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.integration.EquipmentCostResolver;
import com.obvilin.endurance.weight.EquipmentWeightResolver;
import com.obvilin.endurance.weight.WeaponExertionPolicy;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

public final class ObviLinEquipmentCostResolver implements EquipmentCostResolver {
    @Override
    public double attackCost(LivingEntity entity) {
        // The attribute value is floored at 1.0 before the weapon lookup, so a zero or negative
        // reading still yields a positive base attack.
        float baseAttack = (float) Math.max(1.0, entity.m_21133_(Attributes.f_22281_));
        ObviLinStandards.WeaponStandard weapon = ObviLinStandards.weapon(entity.m_21205_(), baseAttack);
        // Defense damage weighs more than body damage: body 10 and defense 5 give 4 + 3 = 7.
        double impact = weapon.bodyDamage() * 0.4 + weapon.defenseDamage() * 0.6;
        double multiplier = Math.max(0.25, weapon.staminaDamageMultiplier());
        // The multiplier cannot fall below 0.25 and the scaled impact cannot fall below 1.0. With
        // impact 7 and multiplier 0.1, the result is max(1.0, 7 * 0.25) = 1.75.
        double scaledImpact = Math.max(1.0, impact * multiplier);
        // The base cost is only scaled up, never down, because the multiplier is clamped to at
        // least 1.0 here. The last argument is true unless the main hand is empty.
        return WeaponExertionPolicy.committedAttackCost(
                weapon.category(),
                scaledImpact,
                EquipmentWeightResolver.baseAttackCost(weapon.category()) * Math.max(1.0, multiplier),
                EnduranceServerConfig.HEAVY_WEAPON_COMMITTED_ATTACK_FLOOR_RATIO.get(),
                !entity.m_21205_().m_41619_()
        );
    }

    @Override
    public String weaponCategory(LivingEntity entity) {
        // The category lookups pass 1.0 as base attack because only the category of the returned
        // standard is read.
        return ObviLinStandards.weapon(entity.m_21205_(), 1.0F).category();
    }

    @Override
    public double referenceAttackSpeed(LivingEntity entity) {
        ObviLinStandards.WeaponStandard weapon = ObviLinStandards.weapon(entity.m_21205_(), 1.0F);
        return EquipmentWeightResolver.referenceAttackSpeed(weapon.category());
    }

    @Override
    public boolean rangedAttack(LivingEntity entity) {
        String category = ObviLinStandards.weapon(entity.m_21205_(), 1.0F).category();
        // Only these category names, in any case, count as ranged; every other category is
        // treated as melee.
        return "bow".equalsIgnoreCase(category) || "crossbow".equalsIgnoreCase(category)
                || "pistol".equalsIgnoreCase(category) || "rifle".equalsIgnoreCase(category);
    }

    @Override
    public double baseMaxStamina(LivingEntity entity, double fallback) {
        ObviLinStandards.EntityStandard standard = ObviLinStandards.entity(entity);
        // A null maxStamina uses the caller's fallback unchanged, while a set value is floored at
        // 1.0.
        double base = standard.maxStamina() == null ? fallback : Math.max(1.0, standard.maxStamina().doubleValue());
        double multiplier = standard.staminaMultiplier();
        // A NaN, infinite, zero or negative multiplier is treated as 1.0, which leaves the base as
        // it is.
        if (!Double.isFinite(multiplier) || multiplier <= 0.0) {
            multiplier = 1.0;
        }
        double resolved = base * multiplier;
        // If the product overflows to infinity or is not positive, for example with a fallback of
        // 0, the result becomes max(1.0, fallback).
        return Double.isFinite(resolved) && resolved > 0.0 ? resolved : Math.max(1.0, fallback);
    }

    @Override
    public double standardizedArmorDefense(ItemStack stack, EquipmentSlot slot) {
        ObviLinStandards.ArmorStandard standard = ObviLinStandards.armor(stack, slot);
        double condition = standard.condition();
        // A condition that is non-finite or at most 1.0e-6 skips the division, which would
        // otherwise grow toward infinity.
        if (!Double.isFinite(condition) || condition <= 1.0e-6) {
            return standard.defense();
        }
        // Dividing by condition rescales the defense: defense 8 at condition 0.5 gives 16, and a
        // negative result is clamped to 0.
        return Math.max(0.0, standard.defense() / condition);
    }
}
