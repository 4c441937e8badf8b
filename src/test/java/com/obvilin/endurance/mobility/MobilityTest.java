/*
 * Covers two movement features for a dedicated-server player. A full leather set must add a speed
 * multiplier and a flat maximum-stamina bonus. Both values are read with light-armour mobility on,
 * then the feature is turned off, and the old values must equal the new ones scaled or raised by
 * the configured bonuses. Step-up must add the configured height to the step height attribute, and
 * drop it to 0 when the setting is off or the player is a spectator.
 */
package com.obvilin.endurance.mobility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.endurance.config.EnduranceServerConfig;

import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeMod;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobilityTest {
    @Test
    void aLightArmourSetAddsSpeedAndMaxStamina(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        // Built-in leather weighs 6 kg for the set: the full-bonus mass, so the whole package applies.
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.f_42407_));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.f_42408_));
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.f_42462_));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.f_42463_));
        // A tick is needed before the set's effects show in the readings.
        game.tick();
        double speed = player.m_21133_(Attributes.f_22279_);
        double maxStamina = EnduranceApi.maxStamina(player);

        EnduranceServerConfig.LIGHT_ARMOR_MOBILITY_ENABLED.set(false);
        game.tick();
        // The bonus multiplies: if it were 0.1, the speed read with it on would be 1.1 times the
        // speed read with it off.
        assertEquals(player.m_21133_(Attributes.f_22279_) * (1.0 + EnduranceServerConfig.LIGHT_ARMOR_MOVEMENT_SPEED_BONUS.get()),
                speed, 1e-9);
        assertEquals(EnduranceApi.maxStamina(player) + EnduranceServerConfig.LIGHT_ARMOR_MAX_STAMINA_BONUS.get(),
                maxStamina, 1e-9);
    }

    @Test
    void stepUpFollowsItsSettingAndSpectatorMode(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of(), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        AttributeInstance step = player.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());

        game.tick();
        assertEquals(EnduranceServerConfig.STEP_UP_HEIGHT_ADDITION.get(), step.m_22135_(), 1e-9);
        EnduranceServerConfig.ENABLE_ONE_BLOCK_STEP_UP.set(false);
        game.tick();
        assertEquals(0.0, step.m_22135_());

        // Turned back on so that spectator mode alone explains the zero below.
        EnduranceServerConfig.ENABLE_ONE_BLOCK_STEP_UP.set(true);
        player.setGameMode(GameType.SPECTATOR);
        game.tick();
        assertEquals(0.0, step.m_22135_());
    }
}
