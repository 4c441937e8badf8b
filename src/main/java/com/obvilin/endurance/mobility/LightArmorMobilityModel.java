package com.obvilin.endurance.mobility;

/**
 * Pure model for light-armor mobility.
 * <p>
 * Physical load and equipment coverage are independent inputs.
 */
public final class LightArmorMobilityModel {
    private LightArmorMobilityModel() {
    }

    /**
     * Scales the worn mass up to a full-set equivalent, then falls off linearly between the two
     * masses. Example: coverage 0.3 with 3 kg gives 10 kg; with limits 8 and 12 the factor is 0.5
     * and the score 0.15.
     */
    public static double mobilityScore(
            double coverage,
            double kilograms,
            double fullBonusMass,
            double maximumEligibleMass
    ) {
        double worn = clamp(coverage, 0.0, 1.0);
        // Zero coverage returns before the division below.
        if (worn <= 0.0) {
            return 0.0;
        }
        double equivalentFullSetMass = Math.max(0.0, kilograms) / worn;
        double lower = Math.max(0.0, fullBonusMass);
        // Keeps upper above lower even when the maximum is configured at or below the full-bonus
        // mass, so the interpolation never divides by zero.
        double upper = Math.max(lower + 1.0e-6, maximumEligibleMass);
        double massFactor;
        if (equivalentFullSetMass <= lower) {
            massFactor = 1.0;
        } else if (equivalentFullSetMass >= upper) {
            massFactor = 0.0;
        } else {
            massFactor = (upper - equivalentFullSetMass) / (upper - lower);
        }
        return worn * massFactor;
    }

    /**
     * Raises the ordinary score to at least the per-piece score for each
     * compensated piece, capped at 1.
     */
    public static double individualPieceFloor(
            double ordinaryScore,
            int compensatedPieces,
            double perPieceScore
    ) {
        double ordinary = clamp(ordinaryScore, 0.0, 1.0);
        double pieces = Math.max(0, compensatedPieces);
        // Example: two compensated pieces at 0.25 give a floor of 0.5, which replaces any lower
        // ordinary score.
        double floor = pieces * clamp(perPieceScore, 0.0, 1.0);
        return clamp(Math.max(ordinary, floor), 0.0, 1.0);
    }

    /**
     * Converts a vanilla/native bonus into a factor from 1 to the configured
     * floor.
     */
    public static double diminishingFactor(
            double nativePositiveBonus,
            double range,
            double minimumFactor
    ) {
        double floor = clamp(minimumFactor, 0.0, 1.0);
        double progress = clamp(
                Math.max(0.0, nativePositiveBonus) / Math.max(1.0e-6, range),
                0.0,
                1.0
        );
        // Example: bonus 0.1, range 0.2, floor 0.4 gives progress 0.5 and factor 1 - 0.5 * 0.6 =
        // 0.7.
        return 1.0 - progress * (1.0 - floor);
    }

    /**
     * Reduction is capped at 0.95 and the result at 0.05, so a cost never falls below 5% of base.
     * Example: score 0.5, reduction 0.4 gives 0.8.
     */
    public static double costMultiplier(double score, double maxReduction) {
        return clamp(
                1.0 - clamp(score, 0.0, 1.0) * clamp(maxReduction, 0.0, 0.95),
                0.05,
                1.0
        );
    }

    /**
     * Converts native movement and attack speed bonuses above the retained caps
     * into a mastery score, scaled by the mobility score.
     */
    public static double masteryScore(
            double mobilityScore,
            double nativeMovementBonus,
            double retainedMovementCap,
            double nativeAttackSpeedBonus,
            double retainedAttackSpeedCap,
            double conversionRange
    ) {
        // Negative caps count as 0, and each track adds only its excess above its own cap.
        double excess = Math.max(0.0, nativeMovementBonus - Math.max(0.0, retainedMovementCap))
                + Math.max(0.0, nativeAttackSpeedBonus - Math.max(0.0, retainedAttackSpeedCap));
        return clamp(mobilityScore, 0.0, 1.0)
                * clamp(excess / Math.max(1.0e-6, conversionRange), 0.0, 1.0);
    }

    /**
     * Converts an armor item's original defense into a signal from 0 to 2: the
     * original source power times the fraction lost by standardization.
     */
    public static double defenseLegacySignal(
            double originalArmorPoints,
            double originalSlotReference,
            double standardizedDefense,
            double retainedDefenseReference
    ) {
        // Needed because Math.max passes NaN through, which would otherwise reach the result.
        if (!Double.isFinite(standardizedDefense)) {
            return 0.0;
        }
        double sourcePower = Math.max(0.0, originalArmorPoints)
                / Math.max(1.0e-6, originalSlotReference);
        double lossFraction = 1.0 - clamp(
                Math.max(0.0, standardizedDefense)
                        / Math.max(1.0e-6, retainedDefenseReference),
                0.0,
                1.0
        );
        // Example: 8 points on reference 8 is power 1; standardized 3 on reference 6 loses 0.5, so
        // the signal is 0.5.
        return clamp(sourcePower * lossFraction, 0.0, 2.0);
    }

    /**
     * Maps the average defense signal between the start and full signal onto a
     * smoothstep curve, scaled by the mobility score.
     */
    public static double defenseLegacyMasteryScore(
            double mobilityScore,
            double averageSignal,
            double startSignal,
            double fullSignal
    ) {
        double lower = Math.max(0.0, startSignal);
        double upper = Math.max(lower + 1.0e-6, fullSignal);
        double progress = clamp((Math.max(0.0, averageSignal) - lower) / (upper - lower), 0.0, 1.0);
        // Smoothstep 3p² - 2p³: p 0.5 gives 0.5, p 0.25 gives 0.15625.
        double smooth = progress * progress * (3.0 - 2.0 * progress);
        return clamp(mobilityScore, 0.0, 1.0) * smooth;
    }

    /**
     * Both mastery tracks are bounded by the same mobility score. Their union
     * lets either offense or defense continue growing after the other track has
     * reached its cap.
     */
    public static double combinedMasteryScore(double mobilityScore, double speedMasteryScore, double defenseMasteryScore) {
        double eligibility = clamp(mobilityScore, 0.0, 1.0);
        if (eligibility <= 1.0e-9) {
            return 0.0;
        }
        // Both track scores already carry the mobility factor, so dividing by it normalizes them
        // to 0..1 before the union. Example: eligibility 0.5 with 0.25 and 0.25 gives 0.5 and 0.5,
        // a union of 0.75 and a result of 0.375.
        double speed = clamp(speedMasteryScore / eligibility, 0.0, 1.0);
        double defense = clamp(defenseMasteryScore / eligibility, 0.0, 1.0);
        return eligibility * (1.0 - (1.0 - speed) * (1.0 - defense));
    }

    /**
     * Combines the physical and mastery reductions, still limited to a 95%
     * maximum reduction.
     */
    public static double combinedCostMultiplier(
            double mobilityScore,
            double physicalReduction,
            double masteryScore,
            double masteryReduction
    ) {
        // Each factor is at least 0.05, but their product can reach 0.0025, so the outer clamp
        // restores the 0.05 floor.
        return clamp(
                costMultiplier(mobilityScore, physicalReduction)
                        * costMultiplier(masteryScore, masteryReduction),
                0.05,
                1.0
        );
    }

    /**
     * Converts the desired final speed factor (retained native bonus plus freedom
     * bonus) into the adjustment relative to the full native speed factor.
     */
    public static double speedAdjustment(
            double nativePositiveBonus,
            double retainedCap,
            double freedomBonus
    ) {
        double nativeFactor = 1.0 + Math.max(0.0, nativePositiveBonus);
        double retainedFactor = 1.0 + Math.min(Math.max(0.0, nativePositiveBonus), Math.max(0.0, retainedCap));
        double targetFactor = retainedFactor * (1.0 + Math.max(0.0, freedomBonus));
        // Example: native 0.5, cap 0.2, freedom 0.1 gives 1.5, 1.2 and 1.32, so the adjustment is
        // 1.32 / 1.5 - 1 = -0.12.
        return clamp(targetFactor / nativeFactor - 1.0, -0.95, 1.0);
    }

    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }
}
