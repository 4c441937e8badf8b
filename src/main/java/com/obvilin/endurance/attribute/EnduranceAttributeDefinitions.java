/*
 * Holds the names, defaults and bounds for the two stamina attributes and builds each one as a
 * ranged attribute from them. It also has helpers that copy a base value between attribute
 * instances and decide whether a max-stamina base still needs seeding.
 */
package com.obvilin.endurance.attribute;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

final class EnduranceAttributeDefinitions {
    static final String MAX_STAMINA_NAME = "max_stamina";
    static final String STAMINA_RECOVERY_NAME = "stamina_recovery";

    static final double DEFAULT_MAX_STAMINA = 100.0D;
    static final double MIN_MAX_STAMINA = 1.0D;
    static final double MAX_MAX_STAMINA = 100_000.0D;
    static final double DEFAULT_STAMINA_RECOVERY = 1.0D;
    static final double MIN_STAMINA_RECOVERY = 0.0D;
    static final double MAX_STAMINA_RECOVERY = 100.0D;

    private EnduranceAttributeDefinitions() {
    }

    static Attribute createMaxStaminaAttribute() {
        return new RangedAttribute(
                "attribute.name.endurance_and_stamina." + MAX_STAMINA_NAME,
                DEFAULT_MAX_STAMINA,
                MIN_MAX_STAMINA,
                MAX_MAX_STAMINA
        ).m_22084_(true);
    }

    static Attribute createStaminaRecoveryAttribute() {
        return new RangedAttribute(
                "attribute.name.endurance_and_stamina." + STAMINA_RECOVERY_NAME,
                DEFAULT_STAMINA_RECOVERY,
                MIN_STAMINA_RECOVERY,
                MAX_STAMINA_RECOVERY
        ).m_22084_(true);
    }

    static void copyBaseValue(AttributeInstance from, AttributeInstance to) {
        // Does nothing when either instance is missing or the source base is NaN or infinite, so
        // the target keeps its current base.
        if (from == null || to == null || !Double.isFinite(from.m_22115_())) {
            return;
        }
        to.m_22100_(from.m_22115_());
    }

    /**
     * True when a seed was explicitly requested, when the base is not finite, or when the base
     * still equals the default within 0.000001. For example, 100.0000005 counts as the default and
     * 120 does not.
     */
    static boolean shouldSeedMaxStaminaBase(boolean explicitSeedPending, double currentBase) {
        return explicitSeedPending
                || !Double.isFinite(currentBase)
                || Math.abs(currentBase - DEFAULT_MAX_STAMINA) <= 0.000001D;
    }
}
