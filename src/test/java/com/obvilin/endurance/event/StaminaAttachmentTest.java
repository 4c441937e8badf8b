/*
 * Tests that players and mobs carry stamina data which is written to the save and read back on
 * rejoin, with a one-time legacy import marked as done, and that a mob's capacity scales with its
 * health. The first test logs the same player id out and back in twice, checking that saved values
 * are neither refilled nor shrunk. The second test changes the mob setting partway through to show
 * which entities it affects.
 */
package com.obvilin.endurance.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.data.IEnduranceData;
import com.obvilin.fleshbone.api.FleshBoneApi;

import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StaminaAttachmentTest {
    @TempDir
    Path dir;

    @Test
    void playersAndMobsCarryStaminaThatSurvivesSaveAndRejoin() {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        IEnduranceData data = EnduranceCapabilities.get(player).orElse(null);
        // Without Iron and Blood the join records the legacy import as done, at full stamina.
        assertTrue(data.legacyImportComplete());
        // 100 is the capacity of an unmodified player.
        assertEquals(100.0, data.stamina(), 1e-9);
        // A spawned zombie gets the same kind of data as a player.
        assertTrue(EnduranceCapabilities.get(game.spawn(new Zombie(game.level))).isPresent());

        data.setStamina(30.0);
        game.logout(player);
        // Joining again must not import (refill) the saved stamina a second time.
        ServerPlayer reloaded = game.join(player.m_20148_());
        IEnduranceData copy = EnduranceCapabilities.get(reloaded).orElse(null);
        // 30 coming back, rather than 100, shows that the import did not run again on the second
        // join.
        assertEquals(30.0, copy.stamina(), 1e-9);
        assertTrue(copy.legacyImportComplete());

        // Stamina saved under an injury's lowered capacity comes back as it was, not shrunk again.
        FleshBoneApi.injure(reloaded, "TORSO", 65.0);
        // The torso injury has lowered capacity to 80, so the pool is filled to 80 before saving.
        copy.setStamina(copy.maxStamina(reloaded));
        game.logout(reloaded);
        IEnduranceData injured = EnduranceCapabilities.get(game.join(player.m_20148_())).orElse(null);
        // Shrinking the saved value again for the injury would give 0.8 * 80 = 64; the load must
        // return 80 as it was saved.
        assertEquals(0.8 * 100.0, injured.stamina(), 1e-9);
    }

    @Test
    void mobCapacityScalesWithHealthAndMobStaminaFollowsTheSetting() {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        Zombie zombie = game.spawn(new Zombie(game.level));
        IronGolem golem = game.spawn(new IronGolem(game.level));
        // 100 * (maxHealth / 20)^0.25, tripled for the undead.
        assertEquals(300.0, EnduranceCapabilities.get(zombie).orElse(null).maxStamina(zombie), 1e-9);
        // The golem is not undead, so its health of 100 gives 100 * 5^0.25, which is about 149.5,
        // with no tripling.
        assertEquals(100.0 * Math.pow(100.0 / 20.0, 0.25),
                EnduranceCapabilities.get(golem).orElse(null).maxStamina(golem), 1e-9);

        EnduranceServerConfig.MOB_STAMINA_ENABLED.set(false);
        // A zombie made after the setting is turned off gets no data, while the one made before
        // keeps its data and a newly joined player still gets data. The setting therefore does not
        // remove data already attached, and it does not affect players.
        assertFalse(EnduranceCapabilities.get(new Zombie(game.level)).isPresent());
        assertTrue(EnduranceCapabilities.get(zombie).isPresent());
        assertTrue(EnduranceCapabilities.get(game.join(UUID.randomUUID())).isPresent());
    }
}
