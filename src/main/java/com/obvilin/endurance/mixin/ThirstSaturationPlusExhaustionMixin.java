/*
 * Takes over the start of Thirst's per-tick exhaustion update for server players. It reads this
 * tick's food exhaustion, the threshold from SaturationPlusCompat and the guard's wrap flag, lets
 * FoodExhaustionPolicy turn them into a delta, and passes that delta to Thirst's own
 * addExhaustion. The shadowed fields are Thirst's state, read before the policy call and updated
 * after it.
 */
package com.obvilin.endurance.mixin;

import com.obvilin.endurance.integration.SaturationPlusCompat;
import com.obvilin.endurance.physiology.EnduranceFoodExhaustionGuard;
import com.obvilin.endurance.physiology.FoodExhaustionPolicy;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces Thirst's exhaustion tracking for server players so that it uses the
 * configured food-exhaustion threshold.
 */
@Pseudo
@Mixin(targets = "cn.mlus.thirst.content.thirst.PlayerThirst", remap = false)
public abstract class ThirstSaturationPlusExhaustionMixin {
    @Shadow private float prevTickExhaustion;
    @Shadow private boolean exhaustionRecalculate;

    @Shadow public abstract void addExhaustion(Player player, float value);

    @Inject(method = "updateExhaustion", at = @At("HEAD"),
        cancellable = true, remap = false, require = 1, expect = 1)
    private void endurance$useConfiguredFoodThreshold(Player player, CallbackInfo callback) {
        // Client-side players return without cancelling, so Thirst's original update still runs
        // for them.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        float current = player.m_36324_().m_150380_();
        float threshold = SaturationPlusCompat.maxExhaustion(serverPlayer);
        boolean observedWrap = EnduranceFoodExhaustionGuard
            .consumeObservedFoodExhaustionWrap(player);
        float delta = FoodExhaustionPolicy.thirstExhaustionDelta(
            current, prevTickExhaustion, threshold,
            exhaustionRecalculate, observedWrap);

        // Forward the food-exhaustion change of this tick to Thirst and skip its own update.
        this.exhaustionRecalculate = false;
        this.addExhaustion(player, delta);
        // Storing this value makes the next tick's delta relative to it, and clearing the
        // recalculation flag first limits its effect to one delta.
        prevTickExhaustion = current;
        callback.cancel();
    }
}
