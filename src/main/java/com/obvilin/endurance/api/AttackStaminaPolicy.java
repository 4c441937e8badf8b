/*
 * Turns stamina, maximum, cost and two flags into a Decision: whether the attack may go ahead, how
 * much is spent, a quality ratio in 0..1 and whether the entity ends exhausted.
 */
package com.obvilin.endurance.api;

final class AttackStaminaPolicy {
    private static final double EPSILON = 1.0E-6D;

    private AttackStaminaPolicy() {
    }

    static Decision evaluate(double stamina, double maximum, double cost, boolean broken, boolean freeAction) {
        if (!Double.isFinite(cost)) {
            return new Decision(false, 0.0D, 0.0D, true);
        }

        // Flooring the maximum at 1 keeps the final ratio from dividing by zero.
        double safeMaximum = Math.max(1.0D, finite(maximum));
        double safeStamina = Math.max(0.0D, Math.min(safeMaximum, finite(stamina)));
        double safeCost = Math.max(0.0D, finite(cost));

        if (freeAction) {
            return new Decision(true, 0.0D, 1.0D, false);
        }
        if (broken || safeStamina <= EPSILON) {
            return new Decision(false, 0.0D, 0.0D, true);
        }

        double qualityStamina;
        if (safeCost > EPSILON) {
            // Quality counts at least the cost, so stamina 10, maximum 100 and cost 30 give ratio
            // 0.3, spend only 10 and report exhausted.
            qualityStamina = Math.min(safeMaximum, Math.max(safeStamina, safeCost));
        } else {
            qualityStamina = safeStamina;
        }

        double spent = Math.min(safeStamina, safeCost);
        boolean exhausted = safeCost > EPSILON && safeStamina - spent <= EPSILON;
        return new Decision(true, spent, qualityStamina / safeMaximum, exhausted);
    }

    private static double finite(double value) {
        return Double.isFinite(value) ? value : 0.0D;
    }

    record Decision(boolean allowed, double spent, double qualityRatio, boolean exhausted) {
    }
}
