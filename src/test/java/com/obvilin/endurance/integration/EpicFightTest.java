/*
 * Tests the Epic Fight integration: how basic attacks and skills are charged against the Endurance
 * pool, and how exhaustion stops a mob's or the local player's attack animation. Each test starts
 * a game with Epic Fight loaded, some with Parry and Riposte as well, and reaches Epic Fight's
 * per-entity patch through EpicFightCapabilities. One attack animation is shared by every test as
 * the swing under observation. The mob tests drain a zombie's pool through its data and then tick,
 * so that the exhaustion handling can stop the animation, suspend the goal and, in one test, let
 * the dead mob be collected.
 */
package com.obvilin.endurance.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.data.IEnduranceData;
import com.obvilin.parry.api.ParryApi;

import host.Game;

import java.lang.ref.WeakReference;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.entity.ai.goal.AnimatedAttackGoal;

class EpicFightTest {
    /**
     * One accessor instance is shared so that the same-instance check later can tell this swing
     * apart from any other animation.
     */
    private static final AssetAccessor<AttackAnimation> SWING = new AssetAccessor<>(
            new ResourceLocation("epicfight", "biped/combat/sword_auto1"), new AttackAnimation(10.0F));

    /**
     * Builds a game with the given mod ids loaded and no other options.
     */
    private static Game start(Path dir, Dist dist, String... mods) {
        return Game.start(dir, dist, Set.of(mods), List.of());
    }

    @Test
    void basicAttackIsChargedOnceAndTheVanillaAttackCostSettledByIt(@TempDir Path dir) {
        Game game = start(dir, Dist.DEDICATED_SERVER, "epicfight");
        ServerPlayer player = game.join(UUID.randomUUID());
        player.setOnGround(true);
        Zombie zombie = game.spawn(new Zombie(game.level));
        IEnduranceData data = EnduranceCapabilities.get(player).orElse(null);
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        // The tick comes before the baseline is read, so changes made by the first tick are not
        // counted in the attack's cost.
        game.tick();
        double before = data.stamina();
        double cost = StaminaCostCalculator.epicFightBasicAttackCost(player);

        // The swing reaches the server as a vanilla attack, then as Epic Fight's basic attack (twice
        // within a tick); only the basic attack is paid, and it settles the queued vanilla cost.
        game.attack(player, zombie);
        // Both basic-attack calls return true, so the duplicate is accepted by Epic Fight yet
        // charged only once.
        assertTrue(patch.basicAttack());
        assertTrue(patch.basicAttack());
        // Three ticks let the queued vanilla attack cost settle against the paid basic attack
        // before the pool is read.
        game.tick(3);
        assertEquals(before - cost, data.stamina(), 1e-9);
    }

    @Test
    void skillStaminaIsTakenFromEnduranceAndGuardCostLeftToParry(@TempDir Path dir) {
        Game game = start(dir, Dist.DEDICATED_SERVER, "epicfight", "parry_and_riposte");
        ServerPlayer player = game.join(UUID.randomUUID());
        IEnduranceData data = EnduranceCapabilities.get(player).orElse(null);
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        game.tick();
        // 3 of Epic Fight's 15 becomes the same share of Endurance's pool; Epic Fight's stays full.
        double expected = data.stamina() - 3.0 / patch.getMaxStamina() * data.maxStamina();
        patch.useSkill(new Skill(new ResourceLocation("epicfight", "sweeping_edge"), Skill.Resource.STAMINA), 3.0F);
        assertEquals(expected, data.stamina(), 1e-9);
        assertEquals(patch.getMaxStamina(), patch.getStamina());

        double before = data.stamina();
        // While Parry and Riposte claims the guard cost, a guard skill leaves Endurance untouched.
        patch.useSkill(new GuardSkill(new ResourceLocation("epicfight", "guard")), 3.0F);
        assertEquals(before, data.stamina());
        // Once the claim is withdrawn, the same guard use does take Endurance stamina.
        ParryApi.setOwnsEpicFightGuardCost(false);
        patch.useSkill(new GuardSkill(new ResourceLocation("epicfight", "guard")), 3.0F);
        assertTrue(data.stamina() < before);
    }

    @Test
    void exhaustedMobsAttackAnimationIsStoppedAndItsAttackGoalBlocked(@TempDir Path dir) {
        Game game = start(dir, Dist.DEDICATED_SERVER, "epicfight");
        ServerPlayer player = game.join(UUID.randomUUID());
        Zombie zombie = game.spawn(new Zombie(game.level));
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(zombie, LivingEntityPatch.class);
        AnimatedAttackGoal attack = new AnimatedAttackGoal((LivingEntityPatch) patch, SWING);
        zombie.f_21345_.m_25352_(2, attack);
        zombie.m_6710_(player);
        // One tick with a target set is enough for the goal to start the swing, which is checked
        // by identity against the shared accessor.
        game.tick();
        assertSame(SWING, patch.getAnimator().animationPlayer.getRealAnimation());

        IEnduranceData data = EnduranceCapabilities.get(zombie).orElse(null);
        // The whole pool is taken from the zombie itself, so the exhaustion handling applies to a
        // mob.
        data.consume(zombie, data.stamina(), 100);
        game.tick(2);
        assertNull(patch.getAnimator().animationPlayer.getRealAnimation());
        // No goal entry held by the zombie still refers to the attack goal, so the exhausted mob
        // cannot restart it through the goal.
        assertFalse(zombie.f_21345_.m_148105_().stream().anyMatch(goal -> goal.m_26015_() == attack));
        // What EpicFightAnimatedAttackGoalMixin asks before the goal may start a swing.
        assertTrue(EpicFightMobAttackCompat.shouldBlockAttackStart(attack));
    }

    @Test
    void aKilledMobIsNotKeptByItsSuspendedAttackGoal(@TempDir Path dir) {
        Game game = start(dir, Dist.DEDICATED_SERVER, "epicfight");
        WeakReference<Zombie> zombie = killExhaustedAttacker(game);
        // The dead mob lies 20 ticks, then leaves the level; nothing may hold it after that.
        game.tick(20);
        // A single collection request may not clear a weak reference, so up to 10 are made,
        // stopping as soon as the reference is clear.
        for (int i = 0; i < 10 && zombie.get() != null; i++) {
            System.gc();
        }
        assertNull(zombie.get());
    }

    // An exhausted zombie, its Epic Fight attack goal suspended, is killed.
    private static WeakReference<Zombie> killExhaustedAttacker(Game game) {
        Zombie zombie = game.spawn(new Zombie(game.level));
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(zombie, LivingEntityPatch.class);
        zombie.f_21345_.m_25352_(2, new AnimatedAttackGoal((LivingEntityPatch) patch, SWING));
        game.tick();
        IEnduranceData data = EnduranceCapabilities.get(zombie).orElse(null);
        data.consume(zombie, data.stamina(), 100);
        game.tick(2);
        game.hurt(zombie, new DamageSource("generic", null), 1000.0F);
        return new WeakReference<>(zombie);
    }

    @Test
    void localAttackAnimationStopsWhenTheEmptyPoolReachesTheClient(@TempDir Path dir) {
        // The client distribution gives a local player, whose own animator is checked against the
        // server-side drain.
        Game game = start(dir, Dist.CLIENT, "epicfight");
        ServerPlayer player = game.join(UUID.randomUUID());
        PlayerPatch<?> local = EpicFightCapabilities.getEntityPatch(Minecraft.m_91087_().f_91074_, PlayerPatch.class);
        local.getClientAnimator().playAnimation(SWING);
        IEnduranceData data = EnduranceCapabilities.get(player).orElse(null);
        data.consume(player, data.stamina(), 100);
        // Five ticks give the empty pool time to be synced to the client before the first layer is
        // checked.
        game.tick(5);
        assertNull(local.getClientAnimator().getAllLayers().get(0).animationPlayer.getRealAnimation());
    }
}
