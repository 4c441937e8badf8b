/*
 * Connects ServerPlayerGameMode to MiningStaminaController. Each block break action is passed on
 * from the head of handleBlockBreakAction. Each game mode tick then calls the controller with the
 * shadowed player and destroying flag. A start must first be recorded by the action hook before
 * tick can find an active dig.
 */
package com.obvilin.endurance.mixin;

import com.obvilin.endurance.mining.MiningStaminaController;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayerGameMode.class)
public abstract class ServerMiningStaminaMixin {
    /**
     * The game mode's destroying-block flag is passed to the controller as serverDestroying.
     */
    @Shadow @Final protected ServerPlayer f_9245_;
    @Shadow private boolean f_9249_;

    @Inject(method = "handleBlockBreakAction", at = @At("HEAD"))
    private void endurance$trackMiningAction(
            BlockPos pos,
            ServerboundPlayerActionPacket.Action action,
            Direction direction,
            int worldHeight,
            int sequence,
            CallbackInfo callback) {
        // Injecting at the head records or clears the start tick before the game mode handles the
        // action, whatever it then does with it.
        MiningStaminaController.onPlayerAction(f_9245_, action);
    }

    /**
     * TAIL makes the drain read the destroying-block flag as tick left it.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void endurance$drainMiningStamina(CallbackInfo callback) {
        MiningStaminaController.tick(f_9245_, f_9249_);
    }
}
