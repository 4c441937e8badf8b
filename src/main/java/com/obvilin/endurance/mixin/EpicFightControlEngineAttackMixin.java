/*
 * Cancels maybeAttack on another mod's optional client control class whenever ClientAttackLock
 * reports attacks blocked. require = 0 lets loading go on if the method is missing.
 */
package com.obvilin.endurance.mixin;

import com.obvilin.endurance.client.ClientAttackLock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "yesman.epicfight.client.events.engine.ControlEngine", remap = false)
public abstract class EpicFightControlEngineAttackMixin {
    @Inject(
            method = "maybeAttack",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0)
    private void endurance$blockExhaustedEpicFightAttack(CallbackInfo callback) {
        // Cancelling at the head means none of the method's body runs while the lock holds.
        if (ClientAttackLock.shouldBlockAttack()) {
            callback.cancel();
        }
    }
}
