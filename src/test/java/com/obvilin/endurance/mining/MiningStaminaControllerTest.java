/*
 * Drives the mining drain by hand on a dedicated server. A player starts breaking a block, and
 * each of 20 ticks advances the game, then the game mode, then the controller, which is told
 * whether the game mode is still destroying. After that second, stamina must be down by exactly
 * the configured per-second cost. After an abort and five more ticks, stamina must be above that
 * level, so the drain has stopped and recovery has begun.
 */
package com.obvilin.endurance.mining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.endurance.config.EnduranceServerConfig;

import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket.Action;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MiningStaminaControllerTest {
    // The mixin is not applied: each step does what ServerMiningStaminaMixin adds to the game mode.
    @Test
    void miningDrainsWhileTheServerIsDestroyingAndStopsOnAbort(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        BlockPos pos = new BlockPos(0, 64, 0);
        double before = EnduranceApi.stamina(player);

        MiningStaminaController.onPlayerAction(player, Action.START_DESTROY_BLOCK);
        // The last two arguments are the world height the game mode checks against and the
        // action's sequence number, which becomes 2 for the abort.
        player.gameMode.handleBlockBreakAction(pos, Action.START_DESTROY_BLOCK, Direction.UP, 320, 1);
        for (int tick = 0; tick < 20; tick++) {
            game.tick();
            player.gameMode.tick();
            MiningStaminaController.tick(player, player.gameMode.isDestroyingBlock());
        }
        // Bare hands weigh nothing against a zero reference, so a second costs the configured rate.
        double mined = before - EnduranceServerConfig.MINING_COST_PER_SECOND.get();
        assertEquals(mined, EnduranceApi.stamina(player), 1e-9);

        MiningStaminaController.onPlayerAction(player, Action.ABORT_DESTROY_BLOCK);
        player.gameMode.handleBlockBreakAction(pos, Action.ABORT_DESTROY_BLOCK, Direction.UP, 320, 2);
        for (int tick = 0; tick < 5; tick++) {
            game.tick();
            player.gameMode.tick();
            MiningStaminaController.tick(player, player.gameMode.isDestroyingBlock());
        }
        assertTrue(EnduranceApi.stamina(player) > mined);
    }
}
