/*
 * Listens for ObviLinDamageEvent at lowest priority, so it reads the event after other listeners
 * have changed it, and turns each hit into stamina loss on the target's endurance data. A target
 * that is already broken or out of stamina, hit by another attacker with no block, gets a minimum
 * HP damage when the config enables it. Positive stamina damage is then scaled by the attacker's
 * weapon and the target's guard, and applied with a recovery delay taken from config.
 */
package com.obvilin.endurance.integration.iab;

import com.obvilin.api.BlockType;
import com.obvilin.api.ObviLinDamageEvent;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.integration.EquipmentCostResolvers;
import com.obvilin.endurance.weight.EquipmentWeightResolver;

import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ObviLinImpactStaminaBridge {
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void resolvedImpact(ObviLinDamageEvent event) {
        EnduranceCapabilities.get(event.getTarget()).ifPresent(data -> {
            // This reads the state before the hit's stamina damage is applied further down.
            boolean exhaustedBeforeHit = data.broken() || data.stamina() <= 1.0e-6;
            if (exhaustedBeforeHit
                    && event.getAttacker() != null
                    && event.getAttacker() != event.getTarget()
                    && event.getBlockType() == BlockType.NONE
                    && EnduranceServerConfig.EXHAUSTED_DAMAGE_FLOOR_ENABLED.get()) {
                double ratio = data.recordExhaustedDamageFloorHit();
                // The floor is body damage times the ratio from recordExhaustedDamageFloorHit,
                // capped at 0.7: body 2.0 and ratio 0.25 give 0.5. The vulnerability floor and the
                // HP damage are only raised, never lowered.
                double floor = Math.min(0.7, Math.max(0.0, event.getBodyDamage()) * ratio);
                event.setVulnerabilityFloorHp(Math.max(event.getVulnerabilityFloorHp(), floor));
                event.setHpDamage(Math.max(event.getHpDamage(), floor));
            }
            if (event.getStaminaDamage() > 0.0) {
                double equipmentAdjustedImpact = event.getStaminaDamage();
                // Without an attacker the weapon multiplier is skipped and only the guard
                // multiplier applies.
                if (event.getAttacker() != null) {
                    String category = EquipmentCostResolvers.active().weaponCategory(event.getAttacker());
                    equipmentAdjustedImpact *= EquipmentWeightResolver.weaponStaminaMultiplier(
                            event.getAttacker().m_21205_(), category);
                }
                equipmentAdjustedImpact *= EquipmentWeightResolver.blockGuardCostMultiplier(event.getTarget());
                data.applyDamage(event.getTarget(), equipmentAdjustedImpact,
                        secondsToTicks(EnduranceServerConfig.HIT_RECOVERY_DELAY_SECONDS.get()));
            }
        });
    }

    private static int secondsToTicks(double seconds) {
        // Seconds become ticks at 20 per second, rounded: 1.5 seconds gives 30, and negative input
        // gives 0.
        return Math.max(0, (int) Math.round(seconds * 20.0));
    }
}
