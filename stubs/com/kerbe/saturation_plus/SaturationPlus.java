// Stand-in for Saturation Plus's main class: only what this mod calls; not that mod's code.
package com.kerbe.saturation_plus;

import net.minecraft.world.level.GameRules;

public final class SaturationPlus {
    /** Exhaustion a player builds up before a food point is spent; vanilla's fixed value is 4. */
    public static final GameRules.Key<GameRules.IntegerValue> EXHAUSTION_LEVEL =
            GameRules.register("exhaustionLevel", GameRules.Category.PLAYER, GameRules.IntegerValue.create(4));

    private SaturationPlus() {
    }
}
