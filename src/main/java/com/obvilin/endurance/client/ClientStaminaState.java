/*
 * Keeps the last stamina snapshot from the server in static fields for client reads, together with
 * the wall-clock time it arrived. update cleans each packet field before storing it. Once the
 * snapshot is 3 seconds old, hasRecentSync turns false and unavailable stops reporting the state.
 * reset restores the defaults and zeroes the timestamp, so no sync counts as recent.
 */
package com.obvilin.endurance.client;

import com.obvilin.endurance.integration.StaminaDisplayMath;
import com.obvilin.endurance.network.StaminaSyncPacket;

public final class ClientStaminaState {
    private static double stamina = 100.0D;
    private static double maxStamina = 100.0D;
    private static double baseMaxStamina = 100.0D;
    private static boolean broken;
    private static int recoveryDelayTicks;
    private static double conditioningProgress;
    private static float foodExhaustionThreshold = 4.0F;
    private static long lastUpdateMillis;

    private ClientStaminaState() {
    }

    public static void update(StaminaSyncPacket packet) {
        // Captured before anything is overwritten, so the epicfight attack is interrupted only on
        // the change into unavailable, not on every update while it stays that way.
        boolean wasUnavailable = unavailable();
        maxStamina = StaminaDisplayMath.maximum(packet.maxStamina(), maxStamina);
        stamina = StaminaDisplayMath.current(packet.stamina(), maxStamina);
        baseMaxStamina = Math.max(maxStamina, StaminaDisplayMath.maximum(packet.baseMaxStamina(), maxStamina));
        // A non-finite incoming stamina also marks the state as broken.
        broken = packet.broken() || !Double.isFinite(packet.stamina());
        recoveryDelayTicks = Math.max(0, packet.recoveryDelayTicks());
        conditioningProgress = StaminaDisplayMath.current(packet.conditioningProgress(), 1.0D);
        foodExhaustionThreshold = normalizeFoodExhaustionThreshold(packet.foodExhaustionThreshold());
        lastUpdateMillis = System.currentTimeMillis();
        if (!wasUnavailable && unavailable()) {
            ClientAttackLock.interruptCurrentEpicFightAttack();
        }
    }

    public static double stamina() {
        return stamina;
    }

    public static double maxStamina() {
        return maxStamina;
    }

    public static double baseMaxStamina() {
        return baseMaxStamina;
    }

    public static boolean broken() {
        return broken;
    }

    public static int recoveryDelayTicks() {
        return recoveryDelayTicks;
    }

    public static double conditioningProgress() {
        return conditioningProgress;
    }

    public static float foodExhaustionThreshold() {
        return foodExhaustionThreshold;
    }

    public static boolean hasRecentSync() {
        return System.currentTimeMillis() - lastUpdateMillis < 3_000L;
    }

    public static boolean unavailable() {
        return hasRecentSync() && (broken || stamina <= 0.0D);
    }

    public static void reset() {
        stamina = 100.0D;
        maxStamina = 100.0D;
        baseMaxStamina = 100.0D;
        broken = false;
        recoveryDelayTicks = 0;
        conditioningProgress = 0.0D;
        foodExhaustionThreshold = 4.0F;
        lastUpdateMillis = 0L;
    }

    /**
     * Positive infinity passes through unchanged, while NaN, negative infinity, zero and negative
     * values all become 4.
     */
    private static float normalizeFoodExhaustionThreshold(float value) {
        if (value == Float.POSITIVE_INFINITY) {
            return value;
        }
        return Float.isFinite(value) && value > 0.0F ? value : 4.0F;
    }
}
