/*
 * Gives the local player's synced stamina rescaled to an external maximum, and otherwise the
 * caller's fallback.
 */
package com.obvilin.endurance.client;

import com.obvilin.endurance.integration.StaminaDisplayMath;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/**
 * Translates the locally synced stamina onto the scale of an external HUD bar.
 */
public final class ClientHudStaminaBridge {
    private ClientHudStaminaBridge() {
    }

    public static float current(Player player, float externalMaximum, float fallback) {
        // Other players, or the local player with no sync in the last 3 seconds, get the fallback
        // unchanged.
        if (player != Minecraft.m_91087_().f_91074_ || !ClientStaminaState.hasRecentSync()) {
            return fallback;
        }

        return StaminaDisplayMath.translate(
                ClientStaminaState.stamina(),
                ClientStaminaState.maxStamina(),
                externalMaximum,
                fallback
        );
    }
}
