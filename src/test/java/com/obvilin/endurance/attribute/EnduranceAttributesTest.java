/*
 * Checks the two stamina attributes. Every living entity type must default to max stamina 100 and
 * recovery 1, and a directly built iron golem must read the same. On a player, the max stamina
 * attribute's value with its modifiers sets capacity, and a recovery of 0 keeps stamina from
 * rising over 40 ticks.
 */
package com.obvilin.endurance.attribute;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.data.IEnduranceData;

import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnduranceAttributesTest {
    @TempDir
    Path dir;

    @Test
    void everyLivingEntityTypeGetsBothAttributes() {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        // The type's string is the failure message, so a failing assertion names the entity type.
        for (EntityType<? extends LivingEntity> type : EntityType.livingTypes()) {
            assertEquals(100.0, type.defaultAttributes().get(EnduranceAttributes.MAX_STAMINA.get()), type.toString());
            assertEquals(1.0, type.defaultAttributes().get(EnduranceAttributes.STAMINA_RECOVERY.get()), type.toString());
        }
        // Built with new rather than spawned, yet it still carries the recovery default of 1.
        IronGolem golem = new IronGolem(game.level);
        assertEquals(1.0, golem.m_21133_(EnduranceAttributes.STAMINA_RECOVERY.get()), 1e-9);
    }

    @Test
    void maxStaminaValueSetsCapacityAndZeroRecoveryStopsRecovery() {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        // Base 200 plus the addition modifier of 50 gives the 250 checked below.
        player.m_21051_(EnduranceAttributes.MAX_STAMINA.get()).m_22100_(200.0);
        player.m_21051_(EnduranceAttributes.MAX_STAMINA.get()).m_22118_(new AttributeModifier(
                UUID.randomUUID(), "test", 50.0, AttributeModifier.Operation.ADDITION));
        // Recovery is set to 0 before stamina is lowered, so the 40 ticks can only show whether
        // recovery is stopped.
        player.m_21051_(EnduranceAttributes.STAMINA_RECOVERY.get()).m_22100_(0.0);
        IEnduranceData data = EnduranceCapabilities.get(player).orElse(null);
        data.setStamina(50.0);
        game.tick(40);
        // Capacity follows the attribute: 200 + 50 = 250, not the config base of 100.
        assertEquals(250.0, data.maxStamina(), 1e-9);
        assertEquals(50.0, data.stamina(), 1e-9);
    }
}
