/*
 * Turns a drop in an external stamina meter into an Endurance cost. The drop between two samples
 * is taken as a share of the external maximum, then rescaled to the Endurance maximum times a
 * multiplier. Missing, non-finite or non-positive inputs yield zero, as do a changed external
 * maximum and a sample that rose or barely moved. The result is capped at the Endurance maximum.
 */
package com.obvilin.endurance.integration;

final class ExternalStaminaImportPolicy {
    private static final double SAMPLE_EPSILON = 0.0001;

    private ExternalStaminaImportPolicy() {}

    static double importedCost(Double previous, Double previousMaximum, double current,
            double externalMaximum, double enduranceMaximum, double multiplier) {
        if (previous == null || previousMaximum == null || !Double.isFinite(previous)
                || !Double.isFinite(previousMaximum) || !Double.isFinite(current)
                || !Double.isFinite(externalMaximum) || !Double.isFinite(enduranceMaximum)
                || !Double.isFinite(multiplier) || current < 0 || previousMaximum <= 0
                || externalMaximum <= 0 || enduranceMaximum <= 0 || multiplier <= 0
                || maximumChanged(previousMaximum, externalMaximum)
                || current + SAMPLE_EPSILON >= previous) {
            return 0;
        }
        // Example: previous 8, current 5 and external maximum 10 give 0.3; with Endurance maximum
        // 20 and multiplier 2 that imports 12.
        double consumedRatio = Math.min(1, Math.max(0,
                (previous.doubleValue() - current) / externalMaximum));
        double imported = consumedRatio * enduranceMaximum * multiplier;
        return Double.isFinite(imported) && imported > 0 ? Math.min(enduranceMaximum, imported) : 0;
    }

    private static boolean maximumChanged(double previousMaximum, double currentMaximum) {
        // The tolerance is the larger of the epsilon and one millionth of the larger magnitude, so
        // large maxima may drift slightly without counting as changed.
        double tolerance = Math.max(SAMPLE_EPSILON, Math.max(Math.abs(previousMaximum),
                Math.abs(currentMaximum)) * 0.000001);
        return Math.abs(previousMaximum - currentMaximum) > tolerance;
    }
}
