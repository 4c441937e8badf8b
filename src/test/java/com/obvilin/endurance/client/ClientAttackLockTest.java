/*
 * Drives the client attack lock from server stamina. Spending all stamina with a 200-tick delay,
 * then waiting five ticks for the sync, blocks vanilla attacks unless the crosshair is on a block,
 * while the general attack block stays on. Logging out resets the client stamina state to 100 and
 * lifts the lock.
 */
package com.obvilin.endurance.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvilin.endurance.api.EnduranceApi;

import host.Client;
import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientAttackLockTest {
    @TempDir
    Path dir;

    @Test
    void emptySyncedStaminaBlocksAttacksExceptOnBlocksUntilLogoutResetsTheClient() {
        Game game = Game.start(dir, Dist.CLIENT, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        assertFalse(ClientAttackLock.shouldBlockVanillaAttack());
        // The cost equals the current stamina, so the player ends at zero.
        assertTrue(EnduranceApi.tryConsume(player, EnduranceApi.stamina(player), 200));
        // Five ticks give the sync time to reach ClientStaminaState before the lock is read.
        game.tick(5);
        assertTrue(ClientAttackLock.shouldBlockVanillaAttack());
        // Pointing the client at a block lifts only the vanilla-attack block; shouldBlockAttack
        // stays true.
        Client.get().minecraft.f_91077_ = new BlockHitResult();
        assertFalse(ClientAttackLock.shouldBlockVanillaAttack());
        assertTrue(ClientAttackLock.shouldBlockAttack());

        game.logout(player);
        assertFalse(ClientStaminaState.hasRecentSync());
        assertEquals(100.0, ClientStaminaState.stamina());
        assertFalse(ClientAttackLock.shouldBlockAttack());
    }
}
