/*
 * Overrides the current stamina reported by three optional stamina source classes of a HUD mod, so
 * the HUD shows values from SoulsHudStaminaBridge instead. require = 1 asks for at least one
 * applied injection.
 */
package com.obvilin.endurance.mixin;

import com.obvilin.endurance.integration.SoulsHudStaminaBridge;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = {
        "net.tablesouls.souls_combat_hud.compat.paraglider.ParagliderStaminaSource",
        "net.tablesouls.souls_combat_hud.compat.parcool.ParcoolStaminaSource",
        "net.tablesouls.souls_combat_hud.compat.epicfight.EpicFightStaminaSource"
}, remap = false)
public abstract class SoulsHudStaminaSourceMixin {
    // Shadowing getMax lets the injection pass the source's own maximum to the bridge.
    @Shadow(remap = false)
    public abstract float getMax(Player player);

    @Inject(method = "getCurrent", at = @At("RETURN"), cancellable = true, remap = false, require = 1)
    private void endurance$displayAuthoritativeStamina(Player player, CallbackInfoReturnable<Float> callback) {
        // One mixin serves all three targets, so the concrete class name decides for each source
        // whether the override applies.
        if (SoulsHudStaminaBridge.enabled(this.getClass().getName())) {
            // Injecting at RETURN hands the bridge the source's own result as an argument,
            // together with the player and the maximum.
            callback.setReturnValue(SoulsHudStaminaBridge.current(player, getMax(player), callback.getReturnValue()));
        }
    }
}
