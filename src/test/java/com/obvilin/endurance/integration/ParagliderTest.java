/*
 * Boots a dedicated server with the paraglider mod and checks both ways Endurance relates to
 * Paraglider's stamina bar. While Endurance owns the external pool, a drop in the glider bar is
 * charged to Endurance in proportion, and the glider is refilled. Once ownership is turned off,
 * the glider bar mirrors Endurance's fill fraction instead.
 */
package com.obvilin.endurance.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.data.IEnduranceData;

import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tictim.paraglider.api.stamina.Stamina;

class ParagliderTest {
    @Test
    void gliderDrainIsChargedToEnduranceAndMirroringShowsEnduranceFill(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of("paraglider"), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        IEnduranceData data = EnduranceCapabilities.get(player).orElse(null);
        Stamina glider = Stamina.get(player);
        game.tick();
        double max = data.maxStamina(player);

        // Gliding spends 30% of Paraglider's bar: Endurance, owning the pool, pays 30% of its own
        // and refills the glider.
        glider.setStamina(glider.maxStamina() * 7 / 10);
        game.tick();
        assertEquals(0.7 * max, data.stamina(), 1e-9);
        assertEquals(glider.maxStamina(), glider.stamina());

        EnduranceServerConfig.ENDURANCE_OWNS_EXTERNAL_STAMINA.set(false);
        game.tick();
        // The mirrored value is round(fill × glider max): if the glider max were 100, a 0.7 fill
        // would show 70.
        assertEquals(Math.round(data.stamina() / data.maxStamina() * glider.maxStamina()), glider.stamina());
    }
}
