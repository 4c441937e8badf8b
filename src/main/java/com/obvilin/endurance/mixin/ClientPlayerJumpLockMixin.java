/*
 * Cancels a player's jump on the client when JumpStaminaPolicy reports it blocked. Stamina and
 * broken state come from the last server sync held by ClientStaminaState. The hook sits at the
 * head of jumpFromGround, so cancelling skips the whole jump.
 */
package com.obvilin.endurance.mixin;

import com.obvilin.endurance.client.ClientStaminaState;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.control.JumpStaminaPolicy;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class ClientPlayerJumpLockMixin {
    @Inject(method = "jumpFromGround", at = @At("HEAD"), cancellable = true)
    private void endurance$blockExhaustedClientJump(CallbackInfo callback) {
        Player player = (Player) (Object) this;
        // Returns unless both checks hold. PlayerJumpLockMixin returns on the client side, so
        // the two mixins split jump checks between sides.
        if (!player.m_9236_().f_46443_ || player != Minecraft.m_91087_().f_91074_) {
            return;
        }
        // The m_7500_ and m_5833_ checks are combined into one exemption argument.
        // JumpStaminaPolicy itself decides how a missing recent sync affects the result.
        if (JumpStaminaPolicy.blocked(
                EnduranceServerConfig.MOVEMENT_COSTS_ENABLED.get(),
                player.m_7500_() || player.m_5833_(),
                ClientStaminaState.hasRecentSync(),
                ClientStaminaState.broken(),
                ClientStaminaState.stamina())) {
            callback.cancel();
        }
    }
}
