/*
 * Builds an iron chestplate tooltip after another listener has appended its own weight line and a
 * lore line. The mod's handler must remove that plain weight line and put its translated weight
 * line right after the chest slot's attribute lines, ahead of the lore.
 */
package com.obvilin.endurance.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Client;
import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EquipmentWeightTooltipTest {
    @TempDir
    Path dir;

    @Test
    void weightLineGoesAfterTheSlotsAttributeLinesAndReplacesAnOlderOne() {
        Game.start(dir, Dist.CLIENT, Set.of(), List.of()).join(UUID.randomUUID());
        // Another mod's weight line and a lore line, both added before this mod's LOWEST listener.
        MinecraftForge.EVENT_BUS.addListener((ItemTooltipEvent event) -> {
            event.getToolTip().add(Component.m_237113_("Weight: 3.5 kg"));
            event.getToolTip().add(Component.m_237113_("Forged in iron"));
        });
        List<String> keys = Client.get().tooltip(new ItemStack(Items.f_42469_)).stream()
                .map(line -> line.m_214077_() instanceof TranslatableContents key ? key.m_237508_() : line.getString())
                .toList();
        // The plain Weight: 3.5 kg line is gone, and Forged in iron now follows the mod's weight
        // line.
        assertEquals(List.of("item.minecraft.iron_chestplate", "", "item.modifiers.chest",
                "attribute.modifier.plus.0", "tooltip.endurance_and_stamina.weight", "Forged in iron"), keys);
    }
}
