/*
 * Decides stamina-cost multipliers for basic attacks from an item id and an animation id. Both are
 * trimmed and lower-cased first, so null becomes empty and case and surrounding spaces do not
 * matter. Items outside the wom namespace keep a multiplier of one. Torment charging and some
 * aiming, shooting or reloading animations of two ranged items cost nothing. Other Torment and wom
 * attacks get their own configured multipliers, with negatives raised to zero and non-finite
 * values replaced by one.
 */
package com.obvilin.endurance.integration;

import java.util.Locale;

/**
 * Classifies WoM actions and the Endurance stamina multipliers they use.
 */
public final class WomStaminaPolicy {
    private static final String TORMENT = "wom:tormented_mind";
    private static final String ENDER_BLASTER = "wom:ender_blaster";
    private static final String ANTITHEUS = "wom:antitheus";

    private WomStaminaPolicy() {}

    /** Returns the Endurance stamina-cost multiplier for an ordinary basic attack animation.
     *
     *  Returns 1.0 for non-WoM items and 0.0 for a Torment charge or a free-ammunition
     *  action. Otherwise returns the configured multiplier for the item. */
    public static double ordinaryBasicAttackMultiplier(String itemId, String currentAnimationId,
            double ordinaryWomMultiplier, double tormentMultiplier) {
        String item = normalize(itemId);
        String animation = normalize(currentAnimationId);
        if (!item.startsWith("wom:")) {
            return 1.0;
        }
        // Free actions are checked before the Torment item branch, so a Torment charge costs
        // nothing whatever the Torment multiplier is.
        if (isTormentCharge(animation) || isFreeRangedAmmunitionAction(item, animation)) {
            return 0.0;
        }
        if (TORMENT.equals(item)) {
            return safeMultiplier(tormentMultiplier);
        }
        return safeMultiplier(ordinaryWomMultiplier);
    }

    public static boolean isTormentCharge(String animationId) {
        return "wom:torment_charge".equals(normalize(animationId));
    }

    public static boolean isTormentChargedRelease(String animationId) {
        // Only these three exact ids match; no substring matching is used here.
        String animation = normalize(animationId);
        return animation.equals("wom:torment_charged_attack_1")
                || animation.equals("wom:torment_charged_attack_2")
                || animation.equals("wom:torment_charged_attack_3");
    }

    public static boolean isFreeRangedAmmunitionAction(String itemId, String animationId) {
        String item = normalize(itemId);
        String animation = normalize(animationId);
        if (ENDER_BLASTER.equals(item)) {
            // Any animation containing one of these fragments counts; for example,
            // "wom:enderblaster_shoot" matches through both "enderblaster" and "shoot".
            return containsAny(animation, "enderblaster", "ender_blast", "reload",
                    "aiming", "shoot");
        }
        if (ANTITHEUS.equals(item)) {
            // Both an item fragment and an action fragment are required, so an aiming animation
            // without "antitheus" in its id does not match.
            return animation.contains("antitheus")
                    && containsAny(animation, "aiming", "shoot", "blackhole");
        }
        return false;
    }

    private static boolean containsAny(String value, String... needles) {
        for (String needle : needles) {
            if (value.contains(needle)) {
                return true;
            }
        }
        return false;
    }

    private static double safeMultiplier(double value) {
        return Double.isFinite(value) ? Math.max(0, value) : 1.0;
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }
}
