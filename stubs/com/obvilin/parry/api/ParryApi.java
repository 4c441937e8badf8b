// Stand-in for the Parry and Riposte mod's API's ParryApi: only what this mod calls; written from this mod's calls.
package com.obvilin.parry.api;

public final class ParryApi {
    /** Whether Parry and Riposte charges Epic Fight guard costs itself, as its config says. */
    private static boolean ownsGuardCost = true;

    private ParryApi() {
    }

    public static boolean ownsEpicFightGuardCost() {
        return ownsGuardCost;
    }

    public static void setOwnsEpicFightGuardCost(boolean owns) {
        ownsGuardCost = owns;
    }
}
