/*
 * Lets EnduranceFoodExhaustionGuard zero out exhaustion added inside FoodData.tick. The HEAD
 * injection stores the ticking player in an instance field. The ModifyArg filter reads that field
 * for each addExhaustion call inside tick, two of which are expected. The RETURN injection then
 * clears it, and the filter depends on this order within one tick call.
 */
package com.obvilin.endurance.mixin;

import com.obvilin.endurance.physiology.EnduranceFoodExhaustionGuard;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FoodData.class)
public abstract class FoodDataNaturalRegenerationExhaustionMixin {
    @Unique
    private Player endurance$currentPlayer;

    @Inject(method = "tick", at = @At("HEAD"), require = 1, expect = 1)
    private void endurance$observeExhaustionWrap(Player player, CallbackInfo callback) {
        endurance$currentPlayer = player;
        // The guard is told that the tick has started before any addExhaustion call in this tick
        // is filtered.
        EnduranceFoodExhaustionGuard.observeFoodDataTickStart(player);
    }

    @Inject(method = "tick", at = @At("RETURN"), require = 1, expect = 1)
    private void endurance$clearCurrentPlayer(Player player, CallbackInfo callback) {
        endurance$currentPlayer = null;
    }

    @ModifyArg(
            method = "tick",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/food/FoodData;addExhaustion(F)V"),
            index = 0,
            require = 1,
            expect = 2)
    private float endurance$filterCanceledNaturalRegeneration(float amount) {
        Player player = endurance$currentPlayer;
        // A null player means addExhaustion was reached outside the HEAD-to-RETURN window, so the
        // amount passes through unchanged.
        if (player == null) {
            return amount;
        }
        // When the guard refuses, the amount becomes 0.0, so the call still runs but adds nothing.
        return EnduranceFoodExhaustionGuard.shouldApplyNaturalRegenerationExhaustion(player)
                ? amount
                : 0.0F;
    }
}
