/*
 * With the icon_leading_tooltip mod id present, posting the tooltip-gathering event must move the
 * leading icon character of the weight line's argument to the front of the rendered line. The item
 * name line must stay unchanged.
 */
package com.obvilin.endurance.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.datafixers.util.Either;

import host.Game;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TooltipIconRelocationTest {
    @Test
    void iconLeadingTooltipGetsTheWeightIconFirst(@TempDir Path dir) {
        Game.start(dir, Dist.CLIENT, Set.of("icon_leading_tooltip"), List.of());
        List<Either<FormattedText, TooltipComponent>> lines = new ArrayList<>(List.of(
                Either.left(Component.m_237113_("Iron Chestplate")),
                Either.left(Component.m_237110_("tooltip.endurance_and_stamina.weight", "\uE001 3.50"))));
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(lines));
        assertEquals("Iron Chestplate", lines.get(0).left().orElseThrow().getString());
        // The icon now leads the whole line instead of sitting after Weight: inside it.
        assertEquals("\uE001 Weight: 3.50 kg", lines.get(1).left().orElseThrow().getString());
    }
}
