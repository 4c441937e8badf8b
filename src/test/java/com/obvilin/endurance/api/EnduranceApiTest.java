/*
 * Exercises the EnduranceApi entry points on an entity without stamina and on a player with it.
 * With mob stamina disabled, a zombie has no stamina, cannot afford even zero, and ignores
 * impacts. A player spends stamina, is refused overspending or NaN without any change, loses
 * stamina to impacts, and in creative mode is let through for free.
 */
package com.obvilin.endurance.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvilin.endurance.config.EnduranceServerConfig;

import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnduranceApiTest {
    @Test
    void tryConsumeCanAffordAndApplyImpactWithAndWithoutStamina(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        // Set before the zombie is spawned, so the zombie reports no stamina and reads 0.
        EnduranceServerConfig.MOB_STAMINA_ENABLED.set(false);
        Zombie zombie = game.spawn(new Zombie(game.level));
        assertFalse(EnduranceApi.hasStamina(zombie));
        // A zero cost still fails: without stamina, affording is false rather than trivially true.
        assertFalse(EnduranceApi.canAfford(zombie, 0.0));
        assertFalse(EnduranceApi.tryConsume(zombie, 0.0, 0));
        EnduranceApi.applyImpact(zombie, 10.0, 0);
        assertEquals(0.0, EnduranceApi.stamina(zombie));

        ServerPlayer player = game.join(UUID.randomUUID());
        assertTrue(EnduranceApi.canAfford(player, 100.0));
        assertTrue(EnduranceApi.tryConsume(player, 60.0, 0));
        // From the default 100: 100 - 60 = 40.
        assertEquals(40.0, EnduranceApi.stamina(player), 1e-9);
        assertFalse(EnduranceApi.canAfford(player, 41.0));
        assertFalse(EnduranceApi.tryConsume(player, 41.0, 0));
        // A NaN cost is refused, and the next line shows stamina is left at 40.
        assertFalse(EnduranceApi.tryConsume(player, Double.NaN, 0));
        assertEquals(40.0, EnduranceApi.stamina(player), 1e-9);
        EnduranceApi.applyImpact(player, 10.0, 0);
        // An impact takes its amount straight off: 40 - 10 = 30.
        assertEquals(30.0, EnduranceApi.stamina(player), 1e-9);

        // Creative players act for free.
        player.setGameMode(GameType.CREATIVE);
        assertTrue(EnduranceApi.tryConsume(player, 1000.0, 0));
        // The 1000-point consume reported success while stamina stayed at 30.
        assertEquals(30.0, EnduranceApi.stamina(player), 1e-9);
    }
}
