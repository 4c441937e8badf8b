/*
 * Checks the bridge that feeds Endurance stamina to the Souls Combat HUD. On a client game, the
 * server player's stamina is set to a quarter of its maximum. After the sync ticks, the bridge
 * must report that fill on a 15-point bar for both the server player and the client's local
 * player. Each HUD source, named by full class name, is enabled by its own mirror setting, so
 * turning Epic Fight mirroring off leaves the Paraglider source on.
 */
package com.obvilin.endurance.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.data.IEnduranceData;

import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoulsHudTest {
    /**
     * Package prefix of the HUD's compat source classes, joined with each source's simple path.
     */
    private static final String SOURCES = "net.tablesouls.souls_combat_hud.compat.";

    @Test
    void enabledSourcesShowEnduranceScaledToTheirBar(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.CLIENT, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        IEnduranceData data = EnduranceCapabilities.get(player).orElse(null);
        data.setStamina(data.maxStamina(player) / 4);
        game.tick(5);
        // A quarter fill on a 15-point bar gives 3.75.
        float shown = (float) (data.stamina() / data.maxStamina(player) * 15.0);
        // The server player's own data, and the local player's synced copy on the client.
        assertEquals(shown, SoulsHudStaminaBridge.current(player, 15.0F, 15.0F), 1e-4F);
        assertEquals(shown, SoulsHudStaminaBridge.current(Minecraft.m_91087_().f_91074_, 15.0F, 15.0F), 1e-4F);

        assertTrue(SoulsHudStaminaBridge.enabled(SOURCES + "epicfight.EpicFightStaminaSource"));
        EnduranceServerConfig.MIRROR_EPICFIGHT_STAMINA.set(false);
        assertFalse(SoulsHudStaminaBridge.enabled(SOURCES + "epicfight.EpicFightStaminaSource"));
        assertTrue(SoulsHudStaminaBridge.enabled(SOURCES + "paraglider.ParagliderStaminaSource"));
    }
}
