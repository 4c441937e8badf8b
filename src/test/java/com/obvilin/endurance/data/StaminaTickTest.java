/*
 * Ticks a player on a dedicated server to check stamina over time. Sprinting on the ground drains
 * 5 per second, and recovery holds for ten ticks after the last cost, then adds a curve-scaled
 * amount. Emptying stamina breaks the player and halves movement speed until recovery reaches 20%
 * of max.
 */
package com.obvilin.endurance.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvilin.endurance.config.EnduranceServerConfig;

import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StaminaTickTest {
    @TempDir
    Path dir;

    @Test
    void sprintingCostsStaminaAndRecoveryWaitsOutTheDelay() {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        // Conditioning off keeps capacity at 100 and the recovery curve plain.
        EnduranceServerConfig.CONDITIONING_ENABLED.set(false);
        ServerPlayer player = game.join(UUID.randomUUID());
        IEnduranceData data = EnduranceCapabilities.get(player).orElse(null);
        player.setOnGround(true);
        game.tick();
        player.m_6858_(true);
        player.m_20334_(0.13, 0, 0);
        // The first tick only starts the motion; the 20 after it are charged 5/s.
        game.tick(21);
        // 20 charged ticks at 5 per second cost 5: 100 - 5 = 95.
        assertEquals(95.0, data.stamina(), 1e-9);

        player.m_6858_(false);
        player.m_20334_(0, 0, 0);
        game.tick(10);
        // Ten ticks after sprinting stops, stamina still reads 95; recovery starts on the next
        // tick.
        assertEquals(95.0, data.stamina(), 1e-9);
        game.tick();
        // min(100 * 0.16, 16) / 20 per tick, times the curve 0.65 + (1.4 - 0.65) * 5% missing.
        assertEquals(95.0 + 0.8 * (0.65 + 0.75 * 0.05), data.stamina(), 1e-9);
    }

    @Test
    void emptyStaminaBreaksAndSlowsUntilTheRecoveryThreshold() {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        IEnduranceData data = EnduranceCapabilities.get(player).orElse(null);
        double speed = player.m_21133_(Attributes.f_22279_);
        // Spending the full current stamina with no delay empties it and sets broken.
        data.consume(player, data.stamina(), 0);
        assertTrue(data.broken());
        // The broken delay is 3 s: no recovery yet, and movement is halved.
        game.tick(60);
        assertEquals(0.0, data.stamina(), 1e-9);
        // Compared against the speed read before breaking, movement is now half.
        assertEquals(speed * 0.5, player.m_21133_(Attributes.f_22279_), 1e-9);

        // Capped at 400 ticks so a break that never ends fails instead of looping; while broken,
        // stamina stays under 20% of max.
        for (int i = 0; data.broken() && i < 400; i++) {
            assertTrue(data.stamina() < 0.2 * data.maxStamina());
            game.tick();
        }
        assertTrue(data.stamina() >= 0.2 * data.maxStamina());
        // Leaving broken restores the full speed.
        assertEquals(speed, player.m_21133_(Attributes.f_22279_), 1e-9);
    }
}
