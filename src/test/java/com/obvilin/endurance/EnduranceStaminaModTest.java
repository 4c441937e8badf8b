/*
 * Starts the game with only a legacy iron_and_blood common config in the temp directory and checks
 * startup end to end. Both endurance_and_stamina config files must be created, and the legacy base
 * max stamina of 140 must reach the server config. A joining player's capability data and
 * MAX_STAMINA attribute must then both report 140.
 */
package com.obvilin.endurance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvilin.endurance.attribute.EnduranceAttributes;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.data.IEnduranceData;

import host.Game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnduranceStaminaModTest {
    @TempDir
    Path dir;

    @Test
    void modStartMigratesRegistersAndEquipsPlayers() throws Exception {
        // Only the legacy file exists before start, so a 140 read later can only have come from
        // migration rather than the default of 100.
        Files.writeString(dir.resolve("iron_and_blood-common.toml"), "[stamina]\nplayer_base_max_stamina = 140.0\n");
        // No optional mods: their bootstraps cache static bridges that would outlive this test in the JVM.
        Game game = Game.start(dir, Dist.CLIENT, Set.of(), List.of());

        assertTrue(Files.isRegularFile(dir.resolve("endurance_and_stamina-common.toml")));
        assertTrue(Files.isRegularFile(dir.resolve("endurance_and_stamina-client.toml")));
        // player_base_max_stamina from the legacy [stamina] section lands in BASE_MAX_STAMINA.
        assertEquals(140.0, EnduranceServerConfig.BASE_MAX_STAMINA.get());
        // Joining sends the login stamina sync and the weight sync, so the channel must be registered.
        ServerPlayer player = game.join(UUID.randomUUID());
        IEnduranceData data = EnduranceCapabilities.get(player).orElse(null);
        // The data's max and the attribute must agree, so the migrated base reaches both.
        assertEquals(140.0, data.maxStamina(player), 1e-9);
        assertEquals(140.0, player.m_21133_(EnduranceAttributes.MAX_STAMINA.get()), 1e-9);
    }
}
