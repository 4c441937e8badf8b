/*
 * Tests that damage taken costs stamina and that hits landing close together raise a pressure
 * multiplier, which scales later costs until a configured window of time runs out. One fall source
 * is reused for two equal hits, and ticking the game closes the window.
 */
package com.obvilin.endurance.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.endurance.config.EnduranceServerConfig;

import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DamageStaminaTest {
    @Test
    void damageCostsStaminaAndQuickHitsStackPressureUntilTheWindowEnds(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        DamageSource fall = new DamageSource("fall", null);

        // 8 points at 0.75 each take 6 stamina, from 100 down to 94.
        game.hurt(player, fall, 8.0F);
        // 0.75 stamina per point of damage, unarmoured and without an attacker's weapon.
        assertEquals(94.0, EnduranceApi.stamina(player), 1e-9);
        // After one hit the multiplier has risen by one configured stack above the neutral 1.
        double stacked = 1.0 + EnduranceServerConfig.PRESSURE_STACK_MULTIPLIER.get();
        assertEquals(stacked, EnduranceApi.pressureMultiplier(player), 1e-9);

        // The second hit lands inside the window, so its 6-point cost is scaled by the multiplier
        // raised by the first hit.
        game.hurt(player, fall, 8.0F);
        assertEquals(94.0 - 6.0 * stacked, EnduranceApi.stamina(player), 1e-9);

        // Seconds are turned into ticks at 20 per second and rounded, so a window of 2.5 seconds
        // runs 50 ticks; afterwards the multiplier is back at exactly 1.
        game.tick((int) Math.round(EnduranceServerConfig.PRESSURE_WINDOW_SECONDS.get() * 20.0));
        assertEquals(1.0, EnduranceApi.pressureMultiplier(player));
    }
}
