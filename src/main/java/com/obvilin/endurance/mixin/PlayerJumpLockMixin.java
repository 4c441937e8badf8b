/*
 * Cancels a jump on the server when JumpStaminaPolicy reports it blocked, reading stamina and
 * broken state straight from the player's endurance capability.
 */
package com.obvilin.endurance.mixin;

import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.control.JumpStaminaPolicy;
import com.obvilin.endurance.data.EnduranceCapabilities;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PlayerJumpLockMixin {
    @Inject(method = "jumpFromGround", at = @At("HEAD"), cancellable = true)
    private void endurance$blockExhaustedServerJump(CallbackInfo callback) {
        Player player = (Player) (Object) this;
        // The check runs only when f_46443_ is false. ClientPlayerJumpLockMixin handles the case
        // where it is true.
        if (player.m_9236_().f_46443_) {
            return;
        }
        // The sync argument is always true because the data is read directly and not from a sync.
        // A player without the capability is never blocked.
        boolean blocked = EnduranceCapabilities.get(player)
                .map(data -> JumpStaminaPolicy.blocked(
                        EnduranceServerConfig.MOVEMENT_COSTS_ENABLED.get(),
                        player.m_7500_() || player.m_5833_(),
                        true,
                        data.broken(),
                        data.stamina()))
                .orElse(false);
        if (blocked) {
            callback.cancel();
        }
    }
}
