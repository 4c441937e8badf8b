/*
 * Tests that a torso injury from Flesh and Bone lowers both the stamina capacity and the recovery
 * rate of a player. An uninjured player joined to the same game serves as the baseline, and
 * recovery is compared as a share of each player's own capacity, so the lower capacity does not
 * skew the ratio.
 */
package com.obvilin.endurance.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.data.IEnduranceData;
import com.obvilin.fleshbone.api.FleshBoneApi;

import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FleshAndBoneTest {
    @Test
    void torsoInjuryLowersMaxStaminaAndRecovery(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        ServerPlayer healthy = game.join(UUID.randomUUID());
        ServerPlayer injured = game.join(UUID.randomUUID());
        // A torso injury of 65 is past both thresholds used in the expected values below.
        FleshBoneApi.injure(injured, "TORSO", 65.0);
        IEnduranceData healthyData = EnduranceCapabilities.get(healthy).orElse(null);
        IEnduranceData injuredData = EnduranceCapabilities.get(injured).orElse(null);
        // BodyRecoveryCompat: torso 65 takes (65 - 30) / 70 * 0.4 = 20% off capacity...
        assertEquals(0.8 * healthyData.maxStamina(healthy), injuredData.maxStamina(injured), 1e-9);

        healthyData.setStamina(healthyData.maxStamina(healthy) / 2);
        // Both players start at half their own capacity, so the gain after one tick can be read as
        // a share of capacity above 0.5.
        injuredData.setStamina(injuredData.maxStamina(injured) / 2);
        game.tick();
        double healthyShare = healthyData.stamina() / healthyData.maxStamina(healthy) - 0.5;
        double injuredShare = injuredData.stamina() / injuredData.maxStamina(injured) - 0.5;
        // ...and leaves 1 - (65 - 20) / 80 * 0.5 of a healthy body's recovery, as a share of capacity.
        assertEquals(1 - 45.0 / 80 * 0.5, injuredShare / healthyShare, 1e-9);
    }
}
