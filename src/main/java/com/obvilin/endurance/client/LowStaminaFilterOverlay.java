/*
 * Tints the whole screen more strongly as client stamina falls. It skips drawing when the config
 * disables the effect, there is no player, m_7500_ or m_5833_ is true, or there is no recent sync;
 * otherwise the ratio goes through filterAlpha.
 */
package com.obvilin.endurance.client;

import com.obvilin.endurance.config.EnduranceClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.gui.overlay.ForgeGui;

final class LowStaminaFilterOverlay {
    private LowStaminaFilterOverlay() {}

    static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        if (!EnduranceClientConfig.LOW_STAMINA_EFFECT.get() || player == null || player.m_7500_()
                || player.m_5833_() || !ClientStaminaState.hasRecentSync()) {
            return;
        }

        // The floor of 1 avoids division by zero; for example, stamina 5 with max 0 gives ratio 5,
        // which filterAlpha clamps to 1 and so draws nothing.
        double ratio = ClientStaminaState.stamina() / Math.max(1.0D, ClientStaminaState.maxStamina());
        int alpha = LowStaminaVisualProfile.filterAlpha(ratio);
        if (alpha <= 0) {
            return;
        }

        // The alpha goes in the top byte, ORed with FILTER_RGB.
        graphics.m_280509_(0, 0, screenWidth, screenHeight, (alpha << 24) | LowStaminaVisualProfile.FILTER_RGB);
    }
}
