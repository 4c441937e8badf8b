package com.obvilin.endurance.physiology;

public final class FoodExhaustionPolicy {
   static final float FOOD_DATA_EXHAUSTION_CAP = 40.0F;

   private FoodExhaustionPolicy() {
   }

   static boolean shouldApplyDirectCost(boolean disableDirectFoodExhaustion, boolean explicitRecoveryCost) {
      // An explicit recovery cost is always applied; other direct cost is applied only when it is
      // not disabled.
      return explicitRecoveryCost || !disableDirectFoodExhaustion;
   }

   /**
    * A threshold can only be crossed when it is finite, positive, and the next float above it
    * still fits under the 40.0F exhaustion accumulator cap.
    */
   static boolean canCross(float threshold) {
      return Float.isFinite(threshold)
            && threshold > 0.0F
            && Math.nextUp(threshold) <= FOOD_DATA_EXHAUSTION_CAP;
   }

   static double addDebt(double current, double added) {
      double safeCurrent = sanitizeDebt(current);
      double safeAdded = sanitizeDebt(added);
      // sanitizeDebt makes both inputs finite and non-negative, so the sum saturates at
      // Double.MAX_VALUE instead of becoming infinity or NaN.
      return safeCurrent >= Double.MAX_VALUE - safeAdded ? Double.MAX_VALUE : safeCurrent + safeAdded;
   }

   /**
    * Combines queued exhaustion with food-point debt, where each food point is worth one full
    * threshold of exhaustion. If the threshold cannot be crossed, only the queued exhaustion counts.
    */
   static double combinedDebt(double recoveredStaminaFoodPoints, double queuedExhaustion, float threshold,
                              boolean foodCostEnabled) {
      double direct = sanitizeDebt(queuedExhaustion);
      if (!foodCostEnabled || recoveredStaminaFoodPoints <= 0.0D || !canCross(threshold)) {
         return direct;
      }
      // Example: 2 food points at threshold 4.0 give 8.0 of exhaustion debt.
      double food = recoveredStaminaFoodPoints * threshold;
      return addDebt(direct, food);
   }

   /**
    * Splits the consumed debt back into its parts: the queued exhaustion is paid off first,
    * the rest is taken from the food-point debt.
    */
   static DebtRemainder remainingDebts(double queuedExhaustion, double recoveredStaminaFoodPoints,
                                       float threshold, double consumedDebt) {
      double raw = sanitizeDebt(queuedExhaustion);
      double foodPoints = sanitizeDebt(recoveredStaminaFoodPoints);
      double consumed = sanitizeDebt(consumedDebt);

      // Example: raw 1.5, 2 food points, threshold 4.0, consumed 3.0: raw drops to 0, food debt
      // 8.0 - 1.5 = 6.5, so 1.625 points remain.
      double rawConsumed = Math.min(raw, consumed);
      double remainingRaw = Math.max(0.0D, raw - rawConsumed);
      double remainingConsumed = Math.max(0.0D, consumed - rawConsumed);

      double foodDebt = canCross(threshold) ? sanitizeDebt(foodPoints * threshold) : 0.0D;
      double remainingFoodDebt = Math.max(0.0D, foodDebt - remainingConsumed);
      double remainingFoodPoints = canCross(threshold) ? remainingFoodDebt / threshold : 0.0D;
      return new DebtRemainder(remainingRaw, sanitizeDebt(remainingFoodPoints));
   }

   /**
    * Computes the next exhaustion installment. An installment never carries the accumulator
    * further than just past the threshold; nothing is applied while it is already above it.
    */
   static Installment nextInstallment(float currentExhaustion, float threshold, double queuedDebt) {
      double debt = sanitizeDebt(queuedDebt);
      if (debt <= 0.0D || !Float.isFinite(currentExhaustion) || !canCross(threshold) || currentExhaustion > threshold) {
         return new Installment(0.0F, debt, 0.0D);
      }

      float crossing = Math.nextUp(threshold);
      // Differences are taken in double so they are not rounded to float precision.
      double toThreshold = Math.max(0.0D, (double) threshold - (double) currentExhaustion);
      double toCrossing = Math.max(0.0D, (double) crossing - (double) currentExhaustion);
      if (toCrossing <= 0.0D) {
         return new Installment(0.0F, debt, 0.0D);
      }

      double applied;
      double consumedDebt;
      // Example: current 3.5, threshold 4.0, debt 2.0: applies 0.5 plus one float ulp, charges 0.5
      // and leaves 1.5.
      if (toThreshold > 0.0D && debt >= toThreshold) {
         // Push just past the threshold so it is crossed, but only charge the distance up to the threshold.
         applied = toCrossing;
         consumedDebt = toThreshold;
      } else {
         applied = Math.min(debt, toCrossing);
         consumedDebt = applied;
      }
      double remaining = Math.max(0.0D, debt - consumedDebt);
      // A leftover within about two float ulps of the threshold, and at least 1e-7, is treated as
      // paid so rounding residue is not requeued.
      double roundingTolerance = Math.max(1.0E-7D, Math.ulp(threshold) * 2.0D);
      if (remaining <= roundingTolerance) {
         remaining = 0.0D;
      }
      return new Installment((float) applied, remaining, consumedDebt);
   }

   /**
    * Returns the exhaustion change between two readings. When a threshold wrap was observed or can
    * be inferred from the readings, the threshold is added back to the current value first.
    */
   public static float thirstExhaustionDelta(float currentExhaustion, float previousExhaustion,
                                             float threshold, boolean nativeRecalculationFlag,
                                             boolean observedThresholdWrap) {
      // A wrap is inferred when the value fell while the native flag was set, or when it fell from
      // above the threshold.
      boolean wrapped = canCross(threshold)
            && (observedThresholdWrap
            || nativeRecalculationFlag && currentExhaustion < previousExhaustion
            || currentExhaustion < previousExhaustion && previousExhaustion > threshold);
      float normalized = wrapped ? currentExhaustion + threshold : currentExhaustion;
      return normalized - previousExhaustion;
   }

   private static double sanitizeDebt(double debt) {
      if (Double.isNaN(debt) || debt <= 0.0D) {
         return 0.0D;
      }
      // Infinity becomes Double.MAX_VALUE so later arithmetic stays finite.
      return Double.isFinite(debt) ? debt : Double.MAX_VALUE;
   }

   record Installment(float amount, double remainingDebt, double consumedDebt) {
   }

   record DebtRemainder(double exhaustion, double foodPoints) {
   }
}
