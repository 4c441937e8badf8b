/*
 * Checks mob stamina in melee on a dedicated server. A zombie hitting a player pays its attack
 * cost once per game tick, however many hits land in that tick. A zombie that is broken and below
 * the recovery threshold has its hit refused at no cost. It then runs ExhaustedAttackLockGoal,
 * which halts its navigation and aggression until its stamina is restored.
 */
package com.obvilin.endurance.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.endurance.data.EnduranceCapabilities;

import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobAttackStaminaTest {
    @Test
    void aMobPaysForItsAttackOncePerTick(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        Zombie zombie = game.spawn(new Zombie(game.level));
        game.tick();
        // Read after one tick as the starting value that costs are measured from.
        double full = EnduranceApi.stamina(zombie);
        // Bare-handed: max(unarmed base cost 4, 2 + attack damage).
        double cost = Math.max(4.0, 2.0 + zombie.m_21133_(Attributes.f_22281_));
        // A mob damage source naming the zombie as attacker is what charges the zombie.
        DamageSource bite = new DamageSource("mob", zombie);

        assertTrue(game.hurt(player, bite, 1.0F));
        assertTrue(game.hurt(player, bite, 1.0F));
        // Two hits in the same tick charge one attack: full - cost.
        assertEquals(full - cost, EnduranceApi.stamina(zombie), 1e-9);
        game.tick();
        assertTrue(game.hurt(player, bite, 1.0F));
        // After a tick, the next hit is charged again, so two costs in total.
        assertEquals(full - 2.0 * cost, EnduranceApi.stamina(zombie), 1e-9);
    }

    @Test
    void anExhaustedMobIsRefusedAndHeldUntilItRecovers(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        Zombie zombie = game.spawn(new Zombie(game.level));
        zombie.m_6710_(player);
        game.tick();
        // Broken, with stamina left below the recovery threshold.
        EnduranceApi.applyImpact(zombie, 10_000.0, 0);
        EnduranceCapabilities.get(zombie).ifPresent(data -> data.setStamina(5.6));
        DamageSource bite = new DamageSource("mob", zombie);
        // The hit is refused and, as the next line shows, costs nothing.
        assertFalse(game.hurt(player, bite, 1.0F));
        assertEquals(5.6, EnduranceApi.stamina(zombie), 1e-9);

        // The goal is added by the server's task queue at the end of the tick and runs from the next.
        game.tick();
        // A move order and the aggressive flag give the lock goal something to stop.
        zombie.m_21573_().moveTo(5.0, 0.0, 0.0);
        zombie.m_21561_(true);
        game.tick();
        assertTrue(zombie.f_21345_.m_148105_().stream()
                .anyMatch(goal -> goal.m_26015_() instanceof ExhaustedAttackLockGoal && goal.isRunning()));
        // The running goal has ended the path and cleared aggression within the tick.
        assertTrue(zombie.m_21573_().isDone());
        assertFalse(zombie.isAggressive());

        // Refilling to max passes the threshold; after one tick the goal stops and hits land
        // again.
        EnduranceCapabilities.get(zombie).ifPresent(data -> data.setStamina(data.maxStamina()));
        game.tick();
        assertTrue(zombie.f_21345_.m_148105_().stream().noneMatch(goal -> goal.isRunning()));
        assertTrue(game.hurt(player, bite, 1.0F));
    }
}
