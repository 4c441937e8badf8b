/*
 * Sets up the client on the mod event bus. It registers the config screen at client setup, a
 * low-stamina filter overlay below all others and the stamina bar above them, and a reload
 * listener that resets the shader after each resource reload. The bar draws ten icons to the right
 * of the hotbar centre, each icon worth two half-units. The bar's length shows the current maximum
 * against the base maximum, and its fill shows stamina against the base maximum.
 */
package com.obvilin.endurance.client;

import com.obvilin.endurance.config.EnduranceClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "endurance_and_stamina", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class EnduranceClientEvents {
    private static final ResourceLocation FULL = new ResourceLocation("endurance_and_stamina", "textures/gui/iab_stamina_full.png");
    private static final ResourceLocation HALF = new ResourceLocation("endurance_and_stamina", "textures/gui/iab_stamina_half.png");
    private static final ResourceLocation EMPTY = new ResourceLocation("endurance_and_stamina", "textures/gui/iab_stamina_empty.png");
    private static final ResourceLocation EXHAUSTED = new ResourceLocation("endurance_and_stamina", "textures/gui/iab_stamina_exhausted.png");
    private static final int ICON_SIZE = 9;
    /**
     * Icons are 9 pixels wide but placed 8 apart, so neighbouring icons overlap by one pixel.
     */
    private static final int ICON_SPACING = 8;
    private static final int ICONS = 10;

    private EnduranceClientEvents() {
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        EnduranceConfigScreen.register();
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerBelowAll("low_stamina_filter", LowStaminaFilterOverlay::render);
        event.registerAboveAll("stamina", EnduranceClientEvents::render);
    }

    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) resourceManager ->
                EnduranceClientForgeEvents.resetShader());
    }

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;
        // The bar is hidden when it is disabled in config, when there is no player, while f_92062_
        // is set, and in creative or spectator mode.
        if (!EnduranceClientConfig.HUD_ENABLED.get()
                || player == null
                || minecraft.f_91066_.f_92062_
                || player.m_7500_()
                || player.m_5833_()) {
            return;
        }

        // Both maxima are floored at 1 so the divisions below never divide by zero.
        double baseMax = Math.max(1.0D, ClientStaminaState.baseMaxStamina());
        double max = Math.max(1.0D, ClientStaminaState.maxStamina());
        double stamina = Math.max(0.0D, Math.min(max, ClientStaminaState.stamina()));
        int totalHalfIcons = ICONS * 2;
        // For example, with base 100, max 75 and stamina 33, availableHalfIcons is 15,
        // missingHalfIcons is 5, and filledHalfIcons rounds 6.6 up to 7.
        int availableHalfIcons = Math.max(0, Math.min(totalHalfIcons,
                (int) Math.round(max / baseMax * totalHalfIcons)));
        int missingHalfIcons = totalHalfIcons - availableHalfIcons;
        int filledHalfIcons = Math.max(0, Math.min(availableHalfIcons,
                (int) Math.ceil(stamina / baseMax * totalHalfIcons)));
        boolean exhausted = stamina <= 0.0D
                && (ClientStaminaState.broken() || ClientStaminaState.recoveryDelayTicks() > 0);

        int right = screenWidth / 2 + 91 + EnduranceClientConfig.HUD_X_OFFSET.get();
        int y = screenHeight - gui.rightHeight + EnduranceClientConfig.HUD_Y_OFFSET.get();
        // Raises the shared right-side height by 10, so overlays drawn after this one that read it
        // start one row higher.
        gui.rightHeight += 10;

        for (int index = 0; index < ICONS; ++index) {
            // index 0 is the rightmost icon. Fill counts half-units from the right, while
            // missingHalfThreshold counts from the left, so lost capacity marks icons from the
            // left end.
            int x = right - index * ICON_SPACING - ICON_SIZE;
            int iconIndexFromLeft = ICONS - 1 - index;
            int missingHalfThreshold = iconIndexFromLeft * 2;
            int iconHalfThreshold = index * 2;
            ResourceLocation texture;

            // In the example, 5 missing half-units mark the three leftmost icons as exhausted, and
            // 7 filled half-units give full icons at indexes 0 to 2 and a half icon at index 3.
            if (missingHalfIcons >= missingHalfThreshold + 1) {
                texture = EXHAUSTED;
            } else if (filledHalfIcons >= iconHalfThreshold + 2) {
                texture = FULL;
            } else if (filledHalfIcons == iconHalfThreshold + 1) {
                texture = HALF;
            } else {
                // Empty slots show the exhausted texture while stamina is 0 and the state is
                // either broken or waiting out a recovery delay.
                texture = exhausted ? EXHAUSTED : EMPTY;
            }

            graphics.m_280163_(texture, x, y, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
        }
    }
}
