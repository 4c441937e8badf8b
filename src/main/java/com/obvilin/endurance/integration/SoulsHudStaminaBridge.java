/*
 * Decides whether Endurance stamina is mirrored to a HUD stamina source, chosen by the suffix of
 * the source's class name, and supplies the value to show. Mirroring needs the global
 * external-compat setting plus the matching per-source enable and mirror settings. On a
 * server-side level the value comes from the player's Endurance capability, rescaled to the
 * external maximum.
 */
package com.obvilin.endurance.integration;

import com.obvilin.endurance.client.ClientHudStaminaBridge;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.data.IEnduranceData;

import net.minecraft.world.entity.player.Player;

public final class SoulsHudStaminaBridge {
    private SoulsHudStaminaBridge() {}

    public static boolean enabled(String sourceClass) {
        if (!EnduranceServerConfig.EXTERNAL_COMPAT_ENABLED.get()) {
            return false;
        }
        if (sourceClass.endsWith(".ParagliderStaminaSource")) {
            return EnduranceServerConfig.PARAGLIDER_COMPAT_ENABLED.get()
                    && EnduranceServerConfig.MIRROR_PARAGLIDER_STAMINA.get();
        }
        if (sourceClass.endsWith(".ParcoolStaminaSource")) {
            return EnduranceServerConfig.PARCOOL_COMPAT_ENABLED.get()
                    && EnduranceServerConfig.MIRROR_PARCOOL_STAMINA.get();
        }
        // Any other suffix disables mirroring.
        return sourceClass.endsWith(".EpicFightStaminaSource")
                && EnduranceServerConfig.EPICFIGHT_COMPAT_ENABLED.get()
                && EnduranceServerConfig.MIRROR_EPICFIGHT_STAMINA.get();
    }

    public static float current(Player player, float externalMaximum, float fallback) {
        if (player == null) {
            return fallback;
        }
        // On a client-side level the value comes from ClientHudStaminaBridge instead
        // of the capability.
        if (player.m_9236_().f_46443_) {
            return ClientHudStaminaBridge.current(player, externalMaximum, fallback);
        }
        // A player without the Endurance capability shows the fallback value.
        IEnduranceData data = EnduranceCapabilities.get(player).orElse(null);
        return data == null
                ? fallback
                : StaminaDisplayMath.translate(data.stamina(), data.maxStamina(), externalMaximum, fallback);
    }
}
