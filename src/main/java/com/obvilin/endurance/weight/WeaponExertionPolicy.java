package com.obvilin.endurance.weight;

import java.util.Locale;

/**
 * Minimum stamina cost for committed armed attacks.
 *
 * Unarmed and ranged categories are exempt from this floor.
 */
public final class WeaponExertionPolicy {
    private WeaponExertionPolicy() {}

    /**
     * Non-finite or negative costs become 0. Example: base 8 and ratio 0.5 give a floor of 4, so a
     * converted cost of 3 is raised to 4.
     */
    public static double committedAttackCost(String category,
                                             double convertedCost,
                                             double categoryBaseCost,
                                             double floorRatio,
                                             boolean armed) {
        double safeConverted = finiteNonNegative(convertedCost);
        if (!armed || !requiresCommittedAttackFloor(category)) {
            return safeConverted;
        }
        double floor = finiteNonNegative(categoryBaseCost)
            * Math.max(0.0, finiteNonNegative(floorRatio));
        return Math.max(safeConverted, floor);
    }

    public static boolean requiresCommittedAttackFloor(String category) {
        if (category == null) {
            return false;
        }
        // Case is ignored, as in weaponStandard, so "Bow" is exempt too.
        return switch (category.toLowerCase(Locale.ROOT)) {
            // Ranged and unarmed categories have no floor.
            case "unarmed", "bow", "crossbow", "pistol", "rifle" -> false;
            default -> true;
        };
    }

    private static double finiteNonNegative(double value) {
        return Double.isFinite(value) ? Math.max(0.0, value) : 0.0;
    }
}
