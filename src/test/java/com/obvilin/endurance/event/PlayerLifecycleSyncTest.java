/*
 * Tests that a player's stamina, capacity and attribute bases carry over when the player entity is
 * replaced on respawn, and that the client-side state is resynced on join, respawn and dimension
 * change. The client-side game lets ClientStaminaState receive the synced values. The shared setup
 * builds the player before each test, and each test then clones it and reads both the server data
 * and the client copy.
 */
package com.obvilin.endurance.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvilin.endurance.attribute.EnduranceAttributes;
import com.obvilin.endurance.client.ClientStaminaState;
import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.data.IEnduranceData;

import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerLifecycleSyncTest {
    @TempDir
    Path dir;
    Game game;
    ServerPlayer player;

    // A player with 150 max stamina (attribute base), recovery base 2 and 60 stamina left.
    @BeforeEach
    void start() {
        // The client distribution is needed so that ClientStaminaState is filled by the sync at
        // all.
        game = Game.start(dir, Dist.CLIENT, Set.of(), List.of());
        // Clearing the client state before joining means that the recent-sync check can only pass
        // because the join itself sent a sync.
        ClientStaminaState.reset();
        player = game.join(UUID.randomUUID());
        assertTrue(ClientStaminaState.hasRecentSync());
        player.m_21051_(EnduranceAttributes.MAX_STAMINA.get()).m_22100_(150.0);
        player.m_21051_(EnduranceAttributes.STAMINA_RECOVERY.get()).m_22100_(2.0);
        game.tick();
        EnduranceCapabilities.get(player).orElse(null).setStamina(60.0);
    }

    @Test
    void cloneKeepsStaminaAndAttributeBasesAndRespawnAndDimensionChangeSync() {
        // false selects a clone that is not from death, so the 60 set in the setup must carry over
        // unchanged.
        ServerPlayer clone = game.respawn(player, false);
        IEnduranceData data = EnduranceCapabilities.get(clone).orElse(null);
        assertEquals(60.0, data.stamina(), 1e-9);
        // The capacity is read from the clone's own attribute, so 150 shows that the attribute
        // base was copied and not reset to its default.
        assertEquals(150.0, data.maxStamina(clone), 1e-9);
        assertEquals(150.0, clone.m_21051_(EnduranceAttributes.MAX_STAMINA.get()).m_22115_(), 1e-9);
        assertEquals(2.0, clone.m_21051_(EnduranceAttributes.STAMINA_RECOVERY.get()).m_22115_(), 1e-9);
        // The client values match the clone's, so respawning sent a fresh sync.
        assertEquals(60.0, ClientStaminaState.stamina(), 1e-9);
        assertEquals(150.0, ClientStaminaState.maxStamina(), 1e-9);

        data.setStamina(35.0);
        // Only the stamina changed before the dimension change, so the client reading 35 proves
        // that the dimension change synced it.
        game.changeDimension(clone);
        assertEquals(35.0, ClientStaminaState.stamina(), 1e-9);
    }

    @Test
    void deathCloneEmptiesStaminaButKeepsCapacity() {
        // A death clone empties the pool and marks it broken, yet keeps the 150 capacity from the
        // attribute base, and the broken flag reaches the client as well.
        ServerPlayer clone = game.respawn(player, true);
        IEnduranceData data = EnduranceCapabilities.get(clone).orElse(null);
        assertEquals(0.0, data.stamina(), 1e-9);
        assertTrue(data.broken());
        assertEquals(150.0, data.maxStamina(clone), 1e-9);
        assertTrue(ClientStaminaState.broken());
    }
}
