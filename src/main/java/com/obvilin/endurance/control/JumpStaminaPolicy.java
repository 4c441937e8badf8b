/*
 * Refuses a jump for lack of stamina only when movement costs are on, the jump is not free, and
 * the state is known. The entity must also be broken, have non-finite stamina, or have stamina at
 * most 1e-6.
 */
package com.obvilin.endurance.control;

public final class JumpStaminaPolicy {
  private static final double EMPTY_EPSILON = 1.0E-6D;

  private JumpStaminaPolicy() {
  }

  public static boolean blocked(boolean movementCostsEnabled, boolean freeAction, boolean stateKnown,
      boolean broken, double stamina) {
    return movementCostsEnabled
        && !freeAction
        && stateKnown
        && (broken || !Double.isFinite(stamina) || stamina <= EMPTY_EPSILON);
  }
}
