/*
 * Injects at the start of Player.causeFoodExhaustion and cancels the whole call whenever
 * EnduranceFoodExhaustionGuard.shouldApplyToFoodData returns false for this player. The exhaustion
 * amount is not read here; a cancelled call leaves the player's food data untouched.
 */
package com.obvilin.endurance.mixin;

import com.obvilin.endurance.physiology.EnduranceFoodExhaustionGuard;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PlayerFoodExhaustionGuardMixin {
    /**
     * The guard's own recovery cost passes; other direct exhaustion follows
     * disable_direct_food_exhaustion.
     */
    @Inject(method = "causeFoodExhaustion", at = @At("HEAD"), cancellable = true)
    private void endurance$guardDirectFoodExhaustion(float exhaustion, CallbackInfo callback) {
        // The double cast is needed because the mixin class is not a Player at compile time; at
        // runtime this is the player being injected into.
        if (!EnduranceFoodExhaustionGuard.shouldApplyToFoodData((Player) (Object) this)) {
            callback.cancel();
        }
    }
}
