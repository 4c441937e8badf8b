/*
 * Checks that the guard keeps ordinary food exhaustion, here a jump, off the player's food data,
 * while the exhaustion charged for recovered stamina still gets through. A test subclass of the
 * server player runs the guard first, records each answer, and passes the exhaustion on only when
 * the guard allows it.
 */
package com.obvilin.endurance.physiology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvilin.endurance.data.EnduranceCapabilities;

import host.Game;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnduranceFoodExhaustionGuardTest {
    // Does what PlayerFoodExhaustionGuardMixin does at the head of causeFoodExhaustion.
    static final class GuardedPlayer extends ServerPlayer {
        /**
         * Each guard answer, in call order; the first comes from the jump.
         */
        final List<Boolean> answers = new ArrayList<>();

        GuardedPlayer(ServerLevel level) {
            super(level, UUID.randomUUID());
        }

        @Override
        public void m_36399_(float exhaustion) {
            boolean apply = EnduranceFoodExhaustionGuard.shouldApplyToFoodData(this);
            answers.add(apply);
            if (apply) {
                super.m_36399_(exhaustion);
            }
        }
    }

    @Test
    void directExhaustionIsSuppressedWhileTheRecoveryCostPasses(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        GuardedPlayer player = game.spawn(new GuardedPlayer(game.level));
        player.setOnGround(true);

        player.jumpFromGround();
        assertEquals(List.of(false), player.answers);
        // The jump's exhaustion was refused, so the food data still reads 0.
        assertEquals(0.0F, player.m_36324_().m_150380_());

        // One food point is owed per 320 stamina recovered (food_cost_base_recovered_stamina).
        for (int round = 0; round < 5; round++) {
            EnduranceCapabilities.get(player).ifPresent(data -> data.consume(player, 90, 0));
            game.tick(300);
        }
        assertTrue(player.answers.subList(1, player.answers.size()).stream().allMatch(apply -> apply));
        assertTrue(player.answers.size() > 1);
    }
}
