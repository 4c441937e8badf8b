package com.obvilin.endurance.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.BlockHitResult;

public final class ClientAttackLock {
    private ClientAttackLock() {
    }

    /**
     * Never blocks with no player or for a creative or spectator player; otherwise blocks only
     * while the stamina state is unavailable, which needs a sync within 3 seconds.
     */
    public static boolean shouldBlockAttack() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player != null
                && !player.m_7500_()
                && !player.m_5833_()
                && ClientStaminaState.unavailable();
    }

    /**
     * Like {@link #shouldBlockAttack()}, but never blocks while the crosshair targets a block.
     */
    public static boolean shouldBlockVanillaAttack() {
        Minecraft minecraft = Minecraft.m_91087_();
        // A block hit result always lets the vanilla attack through.
        return shouldBlockAttack() && !(minecraft.f_91077_ instanceof BlockHitResult);
    }

    public static void interruptCurrentEpicFightAttack() {
        ClientEpicFightAnimationBridge.stopCurrentAttack(Minecraft.m_91087_().f_91074_);
    }
}
