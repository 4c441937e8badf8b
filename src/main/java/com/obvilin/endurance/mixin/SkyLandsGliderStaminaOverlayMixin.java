/*
 * Cancels the render handler of another mod's optional glider stamina overlay when the client
 * config asks to hide external stamina HUDs. require = 0 lets loading go on if the handler is
 * absent.
 */
package com.obvilin.endurance.mixin;

import com.obvilin.endurance.config.EnduranceClientConfig;

import net.minecraftforge.client.event.RenderGuiEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.mcreator.flyingstuff.client.screens.GliderStaminaOverlay", remap = false)
public abstract class SkyLandsGliderStaminaOverlayMixin {
    @Inject(
            method = "eventHandler",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0)
    private static void endurance$hideExternalHud(RenderGuiEvent.Pre event, CallbackInfo callback) {
        // The config is read on each render event, so a changed setting takes effect at the next
        // event.
        if (EnduranceClientConfig.HIDE_EXTERNAL_STAMINA_HUDS.get()) {
            callback.cancel();
        }
    }
}
