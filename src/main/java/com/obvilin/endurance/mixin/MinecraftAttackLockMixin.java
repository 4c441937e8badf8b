/*
 * Stops the client's startAttack at its head while ClientAttackLock reports the vanilla attack
 * blocked.
 */
package com.obvilin.endurance.mixin;

import com.obvilin.endurance.client.ClientAttackLock;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class MinecraftAttackLockMixin {
    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void endurance$blockExhaustedVanillaAttack(CallbackInfoReturnable<Boolean> callback) {
        // Setting the return value to false cancels the method and hands false to its caller as
        // the result.
        if (ClientAttackLock.shouldBlockVanillaAttack()) {
            callback.setReturnValue(false);
        }
    }
}
