/*
 * Follows stamina from the server into the client's ClientStaminaState within one client game. The
 * join sends a sync, and an impact reaches the client only with the five-tick sync. Emptying the
 * pool is sent at once with the broken flag, a second player's join leaves this client's state
 * alone, and logging out clears the recent-sync flag.
 */
package com.obvilin.endurance.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.endurance.client.ClientStaminaState;

import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StaminaSyncTest {
    @Test
    void syncPacketsCarryTheServersStaminaToTheClient(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.CLIENT, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        assertTrue(ClientStaminaState.hasRecentSync());

        EnduranceApi.applyImpact(player, 40.0, 0);
        // The client still holds the join value of 100; after the tick sync it reads 100 − 40 =
        // 60.
        assertEquals(100.0, ClientStaminaState.stamina(), 1e-9);
        // The tick sync goes out every fifth tick.
        game.tick(5);
        assertEquals(60.0, ClientStaminaState.stamina(), 1e-9);
        assertEquals(EnduranceApi.maxStamina(player), ClientStaminaState.maxStamina(), 1e-9);

        // Running empty is sent at once.
        EnduranceApi.applyImpact(player, 100.0, 0);
        assertTrue(ClientStaminaState.broken());
        assertEquals(0.0, ClientStaminaState.stamina());

        // Another player's join sync goes to that player, not to this client.
        game.join(UUID.randomUUID());
        assertTrue(ClientStaminaState.broken());
        assertEquals(0.0, ClientStaminaState.stamina());

        game.logout(player);
        assertFalse(ClientStaminaState.hasRecentSync());
    }
}
