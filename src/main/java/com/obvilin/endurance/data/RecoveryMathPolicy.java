/*
 * Computes a stamina recovery amount by multiplying a base value by four multipliers in turn. A
 * base that is non-positive or non-finite gives zero. An invalid multiplier acts as 1, and
 * products saturate at Double.MAX_VALUE.
 */
package com.obvilin.endurance.data;

final class RecoveryMathPolicy {
  private RecoveryMathPolicy() {
  }

  static double recovered(double baseRecovery, double curveMultiplier, double equipmentMultiplier,
      double bodyMultiplier, double attributeMultiplier) {
    if (!Double.isFinite(baseRecovery) || baseRecovery <= 0.0D) {
      return 0.0D;
    }
    double recovered = baseRecovery;
    recovered = multiply(recovered, neutralMultiplier(curveMultiplier));
    recovered = multiply(recovered, neutralMultiplier(equipmentMultiplier));
    recovered = multiply(recovered, neutralMultiplier(bodyMultiplier));
    recovered = multiply(recovered, neutralMultiplier(attributeMultiplier));
    return recovered;
  }

  private static double neutralMultiplier(double value) {
    // Negative values and NaN become 1. A multiplier of exactly zero is kept, so it zeroes the
    // result.
    return Double.isFinite(value) && value >= 0.0D ? value : 1.0D;
  }

  private static double multiply(double left, double right) {
    // Returning early on zero also keeps the division below from dividing by zero.
    if (left == 0.0D || right == 0.0D) {
      return 0.0D;
    }
    // For example, left=1e308 and right=10 give a bound of about 1.8e307, which left exceeds, so
    // the result is MAX_VALUE rather than infinity.
    if (left > Double.MAX_VALUE / right) {
      return Double.MAX_VALUE;
    }
    return left * right;
  }
}
