/*
 * Maps a stamina ratio to effect strengths along 1.5-power curves after clampedRatio limits the
 * input to 0–1. filterAlpha rises from 0 at ratio 0.5 to 51 at ratio 0, and desaturation rises
 * from 0 at ratio 0.3 to 0.96 at ratio 0.
 */
package com.obvilin.endurance.client;

/** Pure response curves for the client-only low-stamina world filter. */
final class LowStaminaVisualProfile {
    static final double FILTER_START_RATIO = 0.5D;
    static final double DESATURATION_START_RATIO = 0.3D;
    static final int FILTER_RGB = 0x7AB3;

    private static final double FILTER_MAX_OPACITY = 0.20D;
    private static final double FILTER_EXPONENT = 1.5D;
    private static final double MAX_DESATURATION = 0.96D;
    private static final double DESATURATION_EXPONENT = 1.5D;

    private LowStaminaVisualProfile() {}

    static int filterAlpha(final double staminaRatio) {
        double ratio = clampedRatio(staminaRatio);
        if (ratio > FILTER_START_RATIO) {
            return 0;
        }

        // For example, ratio 0.25 gives progress 0.5 and 0.5^1.5 ≈ 0.354; times 0.20 is 0.0707,
        // and times 255 rounds to alpha 18.
        double progress = (FILTER_START_RATIO - ratio) / FILTER_START_RATIO;
        double opacity = FILTER_MAX_OPACITY * Math.pow(progress, FILTER_EXPONENT);
        return Math.max(0, Math.min(255, (int) Math.round(opacity * 255.0D)));
    }

    static float desaturation(final double staminaRatio) {
        double ratio = clampedRatio(staminaRatio);
        // This uses >= where filterAlpha uses >, but either way the result at the start ratio is
        // 0.
        if (ratio >= DESATURATION_START_RATIO) {
            return 0.0F;
        }

        double progress = (DESATURATION_START_RATIO - ratio) / DESATURATION_START_RATIO;
        return (float) (MAX_DESATURATION * Math.pow(progress, DESATURATION_EXPONENT));
    }

    private static double clampedRatio(final double ratio) {
        // A NaN or infinite ratio maps to 1.0, which turns both effects off.
        if (!Double.isFinite(ratio)) {
            return 1.0D;
        }
        return Math.max(0.0D, Math.min(1.0D, ratio));
    }
}
