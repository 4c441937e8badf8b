/*
 * Renders client frames and inspects what was drawn. It checks the ten-icon HUD stamina row and
 * the low-stamina full-screen fill with its desaturation post pass. Both of these stop once the
 * last sync is older than about three seconds. It also checks whether other mods' stamina overlays
 * are cancelled according to HIDE_EXTERNAL_STAMINA_HUDS.
 */
package com.obvilin.endurance.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.endurance.attribute.EnduranceAttributes;
import com.obvilin.endurance.config.EnduranceClientConfig;
import com.obvilin.endurance.config.EnduranceServerConfig;

import host.Client;
import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientFrameTest {
    @TempDir
    Path dir;

    @Test
    void hudRowShowsFilledHalvesAgainstBaseMaxAndLostCapacityAsExhausted() {
        Game game = Game.start(dir, Dist.CLIENT, Set.of(), List.of());
        EnduranceServerConfig.CONDITIONING_ENABLED.set(false);
        ServerPlayer player = game.join(UUID.randomUUID());
        // An addition of -30 lowers capacity to 70, while the row is still sized against the base
        // of 100.
        player.m_21051_(EnduranceAttributes.MAX_STAMINA.get()).m_22118_(
                new AttributeModifier(UUID.randomUUID(), "test", -30, AttributeModifier.Operation.ADDITION));
        // One tick so capacity stands at 70 before stamina is spent.
        game.tick();
        // 33 of max 70, base 100: 14 of 20 halves available, 7 filled.
        assertTrue(EnduranceApi.tryConsume(player, 37, 200));
        // Four ticks for the spend to sync to the client before the frame is drawn.
        game.tick(4);
        List<String> row = Client.get().frame().drawn.stream()
                .filter(GuiGraphics.Blit.class::isInstance).map(drawn -> ((GuiGraphics.Blit) drawn).texture().m_135815_())
                .map(path -> path.replaceAll(".*iab_stamina_|\\.png$", "")).toList();
        // Seven filled halves are three full icons and one half, the other seven available halves
        // are three empty icons, and the 30 lost capacity fills the last three icons as exhausted.
        assertEquals(List.of("full", "full", "full", "half", "empty", "empty", "empty",
                "exhausted", "exhausted", "exhausted"), row);
    }

    @Test
    void lowStaminaDrawsTheFilterAndDesaturatesOnlyWhileTheSyncIsRecent() throws InterruptedException {
        Game game = Game.start(dir, Dist.CLIENT, Set.of(), List.of());
        // Conditioning off keeps capacity at 100 while stamina is spent.
        EnduranceServerConfig.CONDITIONING_ENABLED.set(false);
        ServerPlayer player = game.join(UUID.randomUUID());
        // 100 - 80 = 20 left of 100, the ratio 0.2 used below.
        assertTrue(EnduranceApi.tryConsume(player, 80, 200));
        game.tick(5);
        Client client = Client.get();
        GuiGraphics frame = client.frame();
        // Ratio 0.2: alpha 0.2 * 0.6^1.5 * 255 = 24; desaturation 0.96 * (1/3)^1.5 = 0.185.
        assertEquals(new GuiGraphics.Fill(0, 0, 427, 240, 24 << 24 | 0x7AB3), frame.drawn.get(0));
        // Post passes are recorded on the main render target, and the first must be this mod's
        // desaturation shader.
        List<RenderTarget.Pass> passes = client.minecraft.m_91385_().drawn;
        assertEquals("endurance_and_stamina:low_stamina_desaturate", passes.get(0).program());
        assertEquals(0.185, passes.get(0).uniforms().get("desaturation")[0], 1e-3);

        // Clears the passes so that only passes drawn in the next frame count.
        passes.clear();
        // Real time, not ticks: after 3.1 s the last sync no longer counts as recent, so neither
        // the fill nor the pass is drawn.
        Thread.sleep(3_100);
        assertFalse(client.frame().drawn.stream().anyMatch(GuiGraphics.Fill.class::isInstance));
        assertTrue(passes.isEmpty());
    }

    @Test
    void otherModsStaminaOverlaysAreCancelledOnlyWhileTheSettingIsOn() {
        // Starts with the epicfight and paraglider mod ids present.
        Game.start(dir, Dist.CLIENT, Set.of("epicfight", "paraglider"), List.of()).join(UUID.randomUUID());
        List<ResourceLocation> others = List.of(new ResourceLocation("epicfight", "stamina_bar"),
                new ResourceLocation("minecraft", "stamina_bar"), new ResourceLocation("paraglider", "stamina_wheel"));
        Client client = Client.get();
        client.frame();
        // The vanilla food overlay still renders, so only the listed stamina overlays are
        // cancelled.
        assertTrue(client.gui.rendered.contains(new ResourceLocation("minecraft", "food_level")));
        // With the setting at its default, none of the three is rendered, including the
        // minecraft-namespaced stamina_bar.
        assertTrue(others.stream().noneMatch(client.gui.rendered::contains));

        EnduranceClientConfig.HIDE_EXTERNAL_STAMINA_HUDS.set(false);
        client.frame();
        // Turning the setting off takes effect on the next frame, and all three render again.
        assertTrue(client.gui.rendered.containsAll(others));
    }
}
