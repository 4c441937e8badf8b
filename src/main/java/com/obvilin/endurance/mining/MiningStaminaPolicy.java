/*
 * Holds the rules for mining drain: whether a recorded start tick still counts as active digging,
 * and how a per-second cost becomes a per-tick cost.
 */
package com.obvilin.endurance.mining;

public final class MiningStaminaPolicy {
    private static final double TICKS_PER_SECOND = 20.0;

    private MiningStaminaPolicy() {
    }

    public static boolean active(boolean serverDestroying, int lastStartTick, int currentTick) {
        // A start counts for the tick it was recorded and the next one even if the server flag is
        // false, and after that the flag must be set. Start 100 at tick 101 gives true; at tick
        // 102 with the flag false it gives false.
        return lastStartTick >= 0
                && currentTick >= lastStartTick
                && (serverDestroying || currentTick - lastStartTick <= 1);
    }

    public static double costPerTick(double costPerSecond) {
        if (!Double.isFinite(costPerSecond) || costPerSecond <= 0.0) {
            return 0.0;
        }
        // 2.0 per second gives 0.1 per tick.
        return costPerSecond / TICKS_PER_SECOND;
    }
}
