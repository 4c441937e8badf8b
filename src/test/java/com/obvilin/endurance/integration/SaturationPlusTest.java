/*
 * Starts a client-side game with Saturation Plus, raises its exhaustionLevel game rule to 8, and
 * checks two uses of that threshold. One is the value the stamina sync hands to the client state.
 * The other is the thirst exhaustion delta computed across a wrap of the food exhaustion counter.
 */
package com.obvilin.endurance.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.kerbe.saturation_plus.SaturationPlus;
import com.obvilin.endurance.client.ClientStaminaState;
import com.obvilin.endurance.physiology.FoodExhaustionPolicy;

import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SaturationPlusTest {
    @Test
    void gameRuleSetsTheFoodThresholdForAppleSkinAndThirst(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.CLIENT, Set.of("saturation_plus"), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        game.level.m_46469_().getRule(SaturationPlus.EXHAUSTION_LEVEL).set(8);
        // Five ticks take in one stamina sync, which carries the threshold to the client.
        game.tick(5);
        // The stamina sync carries the threshold AppleSkin's mixin shows.
        assertEquals(8.0F, ClientStaminaState.foodExhaustionThreshold());

        // Thirst's mixin: food exhaustion went 7.5 -> 0.5 across a wrap, so 0.5 + 8 - 7.5 was spent.
        float threshold = SaturationPlusCompat.maxExhaustion(player);
        assertEquals(1.0F, FoodExhaustionPolicy.thirstExhaustionDelta(0.5F, 7.5F, threshold, true, false), 1e-6F);
    }
}
