/*
 * Tests that jumping, bare-hand attacks, bow drawing and crossbow reloading and firing each take
 * stamina from the Endurance pool, and that each is refused when the pool is empty or broken. Each
 * test starts its own dedicated-server game in a temporary directory and joins one player with a
 * fresh id. The pool is then put into a known state through EnduranceApi or the capability data.
 * Expected values are rebuilt from EnduranceServerConfig entries rather than literals, so the
 * assertions follow the configured costs.
 */
package com.obvilin.endurance.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.data.EnduranceCapabilities;

import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ActionCostsTest {
    @Test
    void jumpPaysItsCostDrainsTheLastStaminaAndIsRefusedWhenEmpty(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        player.setOnGround(true);

        // The player starts at 100 stamina, so a single jump must leave exactly 100 minus the
        // configured jump cost.
        player.jumpFromGround();
        // Unarmoured, the burst multiplier is 1.
        assertEquals(100.0 - EnduranceServerConfig.JUMP_COST.get(), EnduranceApi.stamina(player), 1e-9);

        // This spends everything except 3 stamina, so the next jump costs more than is left.
        EnduranceApi.tryConsume(player, EnduranceApi.stamina(player) - 3.0, 0);
        // With only 3 left the jump still goes ahead: the pool ends at exactly 0 rather than going
        // negative, and the check below confirms that the jump was applied.
        player.jumpFromGround();
        assertEquals(0.0, EnduranceApi.stamina(player));
        assertTrue(player.m_20184_().f_82480_ > 0.0);

        // A value is set just before the jump at 0 stamina, and both components are checked
        // afterwards, so a refused jump is shown to leave them exactly as they were set.
        player.m_20334_(0.1, 0.0, 0.0);
        player.jumpFromGround();
        assertEquals(0.0, player.m_20184_().f_82480_);
        assertEquals(0.1, player.m_20184_().f_82479_);
    }

    @Test
    void attackPaysItsCostRatesQualityBeforeTheSwingAndIsRefusedWhenBroken(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        Zombie zombie = game.spawn(new Zombie(game.level));
        // The impact takes 70 from the full 100, leaving 30 before the swing.
        EnduranceApi.applyImpact(player, 70.0, 0);

        assertTrue(game.attack(player, zombie));
        // Bare hand: max(unarmed base cost 4, 2 + attack damage 1).
        assertEquals(26.0, EnduranceApi.stamina(player), 1e-9);
        // Quality is rated from the 30% share held before the swing, not the 26% after paying. For
        // example, with a minimum of m and an exponent of e, the expected value is m + (1 - m) *
        // 0.30^e.
        double minimum = EnduranceServerConfig.BODY_DAMAGE_QUALITY_MIN.get();
        double quality = minimum + (1.0 - minimum) * Math.pow(0.30, EnduranceServerConfig.ATTACK_QUALITY_EXPONENT.get());
        assertEquals(quality, EnduranceApi.bodyDamageQuality(player), 1e-9);

        // Broken, with stamina left below the recovery threshold.
        EnduranceApi.applyImpact(player, 100.0, 0);
        // The stamina is set directly after the break, so the pool holds something but stays
        // broken, which isolates the broken state as the reason for refusal.
        EnduranceCapabilities.get(player).ifPresent(data -> data.setStamina(9.9));
        float health = zombie.getHealth();
        // A refused attack neither damages the target nor charges stamina, which the three checks
        // confirm together.
        assertFalse(game.attack(player, zombie));
        assertEquals(health, zombie.getHealth());
        assertEquals(9.9, EnduranceApi.stamina(player), 1e-9);
    }

    @Test
    void bowDrawCrossbowReloadAndFireCostStamina(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());

        game.startUsing(player, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("bow"))));
        // 20 ticks are one second of drawing.
        game.tick(20);
        // A bow weighs its category's reference, so a second of drawing costs the configured rate.
        assertEquals(100.0 - EnduranceServerConfig.BOW_DRAW_COST_PER_SECOND.get(), EnduranceApi.stamina(player), 1e-9);
        // Whatever this call ends, it comes before the crossbow test so that the bow's draw does
        // not run on into the crossbow's ticks.
        player.m_5810_();

        ItemStack crossbow = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("crossbow")));
        game.startUsing(player, crossbow);
        // The game ticks for as many ticks as the static call on this stack returns, after which
        // the stack's check reports true.
        game.tick(CrossbowItem.m_40939_(crossbow));
        assertTrue(CrossbowItem.m_40932_(crossbow));
        // The expectation takes the pool at 90 just before the reload and charges the configured
        // reload cost once.
        double reloaded = 90.0 - EnduranceServerConfig.CROSSBOW_RELOAD_COST.get();
        assertEquals(reloaded, EnduranceApi.stamina(player), 1e-9);

        // Starting to use the stack that passed the check returns true, the check flips to false,
        // and exactly the fire cost is taken.
        assertTrue(game.startUsing(player, crossbow));
        assertFalse(CrossbowItem.m_40932_(crossbow));
        assertEquals(reloaded - EnduranceServerConfig.CROSSBOW_FIRE_COST.get(), EnduranceApi.stamina(player), 1e-9);
    }

    @Test
    void aShortOrBrokenPlayerCannotFireOrKeepDrawing(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        ItemStack crossbow = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("crossbow")));
        // The stack is put directly into the state that the firing check reads, so no reload cost
        // mixes in.
        CrossbowItem.m_40884_(crossbow, true);
        double shortOfFire = EnduranceServerConfig.CROSSBOW_FIRE_COST.get() - 0.5;
        // Spending 100 minus the shortfall leaves half a point less than one shot costs.
        EnduranceApi.tryConsume(player, 100.0 - shortOfFire, 0);
        // The refusal takes nothing: the pool still holds the short amount afterwards, so there is
        // no partial charge.
        assertFalse(game.startUsing(player, crossbow));
        assertEquals(shortOfFire, EnduranceApi.stamina(player), 1e-9);

        // An impact of 1000 far exceeds the pool and breaks it; even then the stack's state is
        // untouched by the refused attempt.
        EnduranceApi.applyImpact(player, 1000.0, 0);
        assertFalse(game.startUsing(player, crossbow));
        assertTrue(CrossbowItem.m_40932_(crossbow));

        game.startUsing(player, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("bow"))));
        // One tick is enough for an ongoing bow draw to be stopped while the pool is broken.
        game.tick();
        assertFalse(player.isUsingItem());
    }
}
