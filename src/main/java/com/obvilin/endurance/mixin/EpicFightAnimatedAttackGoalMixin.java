/*
 * Hooks an optional attack goal class from another mod so EpicFightMobAttackCompat can hold back
 * an exhausted mob's attacks. Both injections list two method names so that either naming matches.
 * require = 0 lets loading go on when neither is found.
 */
package com.obvilin.endurance.mixin;

import com.obvilin.endurance.integration.EpicFightMobAttackCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "yesman.epicfight.world.entity.ai.goal.AnimatedAttackGoal", remap = false)
public abstract class EpicFightAnimatedAttackGoalMixin {
    @Inject(
            method = {"canUse", "m_8036_"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0)
    private void endurance$blockExhaustedAttackStart(CallbackInfoReturnable<Boolean> callback) {
        // Returning false from canUse keeps the goal from starting at all.
        if (EpicFightMobAttackCompat.shouldBlockAttackStart(this)) {
            callback.setReturnValue(false);
        }
    }

    @Inject(
            method = {"tick", "m_8037_"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0)
    private void endurance$blockExhaustedAttackTick(CallbackInfo callback) {
        // Cancelling at the head skips the whole tick body of a goal that is already running.
        if (EpicFightMobAttackCompat.shouldBlockAttackTick(this)) {
            callback.cancel();
        }
    }
}
