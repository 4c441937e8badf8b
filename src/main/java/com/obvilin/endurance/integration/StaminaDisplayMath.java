/*
 * Sanitizes stamina maxima and current values and rescales a stamina fraction onto another
 * maximum; invalid inputs give a fallback or zero instead of propagating.
 */
package com.obvilin.endurance.integration;

/** Pure formulas for translating stamina values between display scales. */
public final class StaminaDisplayMath {
    private StaminaDisplayMath() {}

    public static double maximum(double value, double fallback) {
        // Maxima below 1 are treated as invalid.
        return Double.isFinite(value) && value >= 1 ? value : fallback;
    }

    public static double current(double value, double maximum) {
        return Double.isFinite(value) ? Math.max(0, Math.min(maximum, value)) : 0;
    }

    public static float translate(double current, double maximum,
            float externalMaximum, float fallback) {
        if (!Double.isFinite(current) || !Double.isFinite(maximum) || maximum <= 0
                || !Float.isFinite(externalMaximum) || externalMaximum <= 0) {
            return fallback;
        }
        // The ratio is clamped to [0, 1]; for example, 30 of 60 with external maximum 20 gives 10.
        return (float) (Math.max(0, Math.min(1, current / maximum)) * externalMaximum);
    }
}
