/*
 * Injects at the head of a static getMaxExhaustion method on an optional helper class from another
 * mod and replaces its result with the exhaustion threshold from ClientStaminaState. require and
 * expect of 1 call for exactly one applied injection when the target is present.
 */
package com.obvilin.endurance.mixin;

import com.obvilin.endurance.client.ClientStaminaState;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "squeek.appleskin.helpers.HungerHelper", remap = false)
public abstract class AppleSkinSaturationPlusExhaustionMixin {
    @Inject(
            method = "getMaxExhaustion",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 1,
            expect = 1)
    private static void endurance$useConfiguredExhaustionThreshold(
            Player player,
            CallbackInfoReturnable<Float> callback) {
        // Without a recent sync the helper's own result stands, so missing or stale server data
        // never overrides it.
        if (ClientStaminaState.hasRecentSync()) {
            callback.setReturnValue(ClientStaminaState.foodExhaustionThreshold());
        }
    }
}
