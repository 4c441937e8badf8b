/*
 * Tests the Epic Knights integration: the hidden slowness that a held shield applies is refused,
 * and the extra slowdown one chest piece carries is cancelled. The shield test relies on addEffect
 * returning false, and the armour test compares one attribute reading taken with each of two chest
 * items that Endurance weighs alike.
 */
package com.obvilin.endurance.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EpicKnightsTest {
    /**
     * Looks up an item by path in Epic Knights' namespace and wraps it in a new stack.
     */
    private static ItemStack item(String path) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("magistuarmory", path)));
    }

    @Test
    void heavyShieldSlownessIsSuppressedAndArmourSlowdownCompensated(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of("magistuarmory"), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        player.setItemSlot(EquipmentSlot.OFFHAND, item("heater_shield"));
        // Epic Knights' own hidden slowness for a held shield.
        assertFalse(player.addEffect(new MobEffectInstance(MobEffects.f_19597_, 40, 0, false, false, false)));

        // Both hauberks weigh the same to Endurance; only one carries Epic Knights' 10% slowdown.
        player.setItemSlot(EquipmentSlot.CHEST,
                item("chainmail_shirt"));
        // A tick after each change of item lets the attribute be recomputed before it is read.
        game.tick();
        double unburdened = player.m_21133_(Attributes.f_22279_);
        player.setItemSlot(EquipmentSlot.CHEST,
                item("chainmail_hauberk"));
        game.tick();
        // Equal readings mean that the hauberk's extra slowdown was fully cancelled and the weight
        // Endurance gives both items is all that remains.
        assertEquals(unburdened, player.m_21133_(Attributes.f_22279_), 1e-9);
    }
}
