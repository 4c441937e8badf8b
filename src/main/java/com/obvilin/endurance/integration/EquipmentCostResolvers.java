/*
 * Selects the stamina cost rules for attacks, movement, recovery and armor. active() always hands
 * out one resolver, which takes weapon category, base attack cost, ranged check, base max stamina
 * and armor defense from a standards resolver and adds this mod's weight multipliers on top. The
 * standards resolver is a reflectively built bridge when the iron_and_blood mod is loaded and
 * bootstrap() has created it; otherwise it is the vanilla rules below.
 */
package com.obvilin.endurance.integration;

import com.obvilin.endurance.weight.EquipmentWeightResolver;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public final class EquipmentCostResolvers {
    private static final EquipmentCostResolver VANILLA = new VanillaResolver();
    private static final EquipmentCostResolver OWNED = new OwnedResolver();
    /**
     * Written only by bootstrap() and never reset.
     */
    private static EquipmentCostResolver obviLin;

    private EquipmentCostResolvers() {
    }

    public static void bootstrap() {
        if (!ModList.get().isLoaded("iron_and_blood")) {
            return;
        }
        try {
            Class<?> type = Class.forName("com.obvilin.endurance.integration.iab.ObviLinEquipmentCostResolver");
            obviLin = (EquipmentCostResolver) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            // A missing or broken bridge while the mod is loaded stops with an exception instead
            // of falling back to the vanilla rules.
            throw new IllegalStateException("Iron and Blood is loaded but its stamina standards bridge failed", exception);
        }
    }

    /**
     * Returns the same instance whether or not bootstrap ran, because the choice of standards
     * happens inside it on each call.
     */
    public static EquipmentCostResolver active() {
        return OWNED;
    }

    /**
     * obviLin stays null unless bootstrap created the bridge.
     */
    private static EquipmentCostResolver combatStandards() {
        return obviLin == null ? VANILLA : obviLin;
    }

    private static final class OwnedResolver implements EquipmentCostResolver {
        @Override
        public double attackCost(LivingEntity attacker) {
            EquipmentCostResolver standards = combatStandards();
            String category = standards.weaponCategory(attacker);
            double base = standards.attackCost(attacker);
            // Example: a base cost of 6 with a weapon multiplier of 1.2 and an armor multiplier of
            // 1.1 gives 7.92.
            return base * EquipmentWeightResolver.weaponAttackMultiplier(attacker.m_21205_(), category)
                    * EquipmentWeightResolver.armorAttackCostMultiplier(attacker);
        }

        @Override
        public String weaponCategory(LivingEntity attacker) {
            return combatStandards().weaponCategory(attacker);
        }

        /**
         * The reference speed comes from the weapon category alone, not from the standards
         * resolver.
         */
        @Override
        public double referenceAttackSpeed(LivingEntity attacker) {
            return EquipmentWeightResolver.referenceAttackSpeed(weaponCategory(attacker));
        }

        @Override
        public boolean rangedAttack(LivingEntity attacker) {
            return combatStandards().rangedAttack(attacker);
        }

        @Override
        public double baseMaxStamina(LivingEntity entity, double configuredBase) {
            return combatStandards().baseMaxStamina(entity, configuredBase);
        }

        /**
         * Jump, movement and dodge all use the same burst multiplier, replacing the interface's
         * default chain.
         */
        @Override
        public double jumpCostMultiplier(LivingEntity entity) {
            return EquipmentWeightResolver.burstCostMultiplier(entity);
        }

        @Override
        public double movementCostMultiplier(LivingEntity entity) {
            return EquipmentWeightResolver.burstCostMultiplier(entity);
        }

        @Override
        public double dodgeCostMultiplier(LivingEntity entity) {
            return EquipmentWeightResolver.burstCostMultiplier(entity);
        }

        @Override
        public double recoveryMultiplier(LivingEntity entity) {
            return EquipmentWeightResolver.recoveryMultiplier(entity);
        }

        @Override
        public double standardizedArmorDefense(ItemStack stack, EquipmentSlot slot) {
            return combatStandards().standardizedArmorDefense(stack, slot);
        }
    }

    /**
     * Does not override referenceAttackSpeed, baseMaxStamina or any multiplier, so those keep the
     * interface defaults.
     */
    private static final class VanillaResolver implements EquipmentCostResolver {
        @Override
        public double attackCost(LivingEntity attacker) {
            AttributeInstance attribute = attacker.m_21051_(Attributes.f_22281_);
            // A missing attribute counts as 1 damage, and lower values are raised to 1.
            double damage = attribute == null ? 1.0D : Math.max(1.0D, attribute.m_22135_());
            String category = weaponCategory(attacker);
            double categoryCost = EquipmentWeightResolver.baseAttackCost(category);
            // Example: 7 attack damage gives 9, which is the cost unless the category's base cost
            // is higher.
            return Math.max(categoryCost, 2.0D + damage);
        }

        @Override
        public String weaponCategory(LivingEntity attacker) {
            return EquipmentWeightResolver.classifyWeapon(attacker.m_21205_());
        }

        @Override
        public boolean rangedAttack(LivingEntity attacker) {
            // Only a BowItem or CrossbowItem in the main hand counts as ranged.
            return attacker.m_21205_().m_41720_() instanceof BowItem
                    || attacker.m_21205_().m_41720_() instanceof CrossbowItem;
        }
    }
}
