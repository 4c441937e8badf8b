/*
 * Runs two server-side physiology checks. In the first, an effect and then fire raise the
 * impairment tier, which sets the guard stamina cost multiplier: one cause gives tier 1 and 1.1,
 * and two give tier 2 and 1.25. In the second, recovery is tuned so that stamina recovered in one
 * tick is charged to food on the next tick, as exhaustion past the threshold that the food tick
 * turns into one lost saturation point.
 */
package com.obvilin.endurance.physiology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.endurance.config.EnduranceServerConfig;

import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodData;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PhysiologyTest {
    @Test
    void poisonAndProlongedBurningRaiseTheTier(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());

        player.addEffect(new MobEffectInstance(MobEffects.f_19614_, 400, 0));
        assertEquals(1, PhysiologicalImpairment.tier(player));
        assertEquals(1.1, EnduranceApi.guardStaminaCostMultiplier(player), 1e-9);

        // Burning counts after 60 ticks on fire; a second cause lifts tier 1 to 2.
        player.setRemainingFireTicks(200);
        // After exactly 60 ticks the fire does not count yet; the next tick makes it the second
        // cause.
        game.tick(60);
        assertEquals(1, PhysiologicalImpairment.tier(player));
        game.tick();
        assertEquals(2, PhysiologicalImpairment.tier(player));
        assertEquals(1.25, EnduranceApi.guardStaminaCostMultiplier(player), 1e-9);
    }

    @Test
    void recoveredStaminaBecomesExhaustionAtTheNextTickStart(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        // One food point per stamina point recovered, and at least one point recovered per tick.
        EnduranceServerConfig.FOOD_COST_BASE_RECOVERED_STAMINA.set(1.0);
        EnduranceServerConfig.RECOVERY_RATIO_PER_SECOND.set(1.0);
        EnduranceServerConfig.RECOVERY_PER_SECOND.set(100.0);
        EnduranceApi.tryConsume(player, 50.0, 0);
        FoodData food = player.m_36324_();
        float saturation = food.getSaturationLevel();

        // This tick only records the recovery; exhaustion and saturation stay unchanged until the
        // charge lands at the start of the following tick.
        game.tick();
        assertTrue(EnduranceApi.stamina(player) >= 51.0);
        assertEquals(0.0F, food.m_150380_());
        assertEquals(saturation, food.getSaturationLevel());

        // The installment carries exhaustion just past the threshold; the food tick takes a saturation point for it.
        game.tick();
        assertEquals(saturation - 1.0F, food.getSaturationLevel());
    }
}
