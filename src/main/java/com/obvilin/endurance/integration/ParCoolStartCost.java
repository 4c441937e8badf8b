/*
 * Maps an action name to a starting stamina cost built from the jump and dodge costs a Source
 * supplies. Some climbing and wall actions cost 1.5 jumps, Dodge is scaled by the step multiplier,
 * and Slide costs half a dodge. Null or unknown names cost zero.
 */
package com.obvilin.endurance.integration;

final class ParCoolStartCost {
    private ParCoolStartCost() {}

    static <T> double resolve(String action, T player, Source<T> source) {
        if (action == null) {
            return 0;
        }
        return switch (action) {
            case "Vault", "Tap", "ChargeJump" -> source.jump(player);
            case "WallJump", "JumpFromBar", "CatLeap", "ClimbUp", "VerticalWallRun" ->
                    source.jump(player) * 1.5;
            case "Roll", "Flipping" -> source.dodge(player);
            case "Dodge" -> source.dodge(player) * source.stepMultiplier();
            case "Slide" -> source.dodge(player) * 0.5;
            default -> 0;
        };
    }

    interface Source<T> {
        double jump(T player);

        double dodge(T player);

        double stepMultiplier();
    }
}
