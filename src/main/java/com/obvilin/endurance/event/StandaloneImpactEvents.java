/*
 * Charges stamina to a living entity each time it takes positive damage, scaled by
 * EquipmentWeightResolver.blockGuardCostMultiplier for that entity and, when the source's
 * m_7639_() is a living entity, by the weapon multiplier for that entity's m_21205_() stack. The
 * charge and a recovery delay in ticks go to the entity's endurance data. Nothing happens when the
 * m_9236_().f_46443_ flag is set or the iron_and_blood mod is loaded.
 */
package com.obvilin.endurance.event;

import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.integration.EquipmentCostResolvers;
import com.obvilin.endurance.weight.EquipmentWeightResolver;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "endurance_and_stamina")
public final class StandaloneImpactEvents {
    private StandaloneImpactEvents() {
    }

    /**
     * LOWEST priority runs this after the other listeners, so it sees the damage amount they
     * leave.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void livingDamage(LivingDamageEvent event) {
        LivingEntity living = event.getEntity();
        if (living.m_9236_().f_46443_ || ModList.get().isLoaded("iron_and_blood") || event.getAmount() <= 0.0F) {
            return;
        }

        // Example: 4 damage gives 3.0 before the multiplier, while 0.4 damage gives 0.3, which is
        // raised to the 0.5 floor.
        double impactCost = Math.max(0.5D, event.getAmount() * 0.75D)
                * EquipmentWeightResolver.blockGuardCostMultiplier(living);
        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            impactCost *= EquipmentWeightResolver.weaponStaminaMultiplier(
                    attacker.m_21205_(), EquipmentCostResolvers.active().weaponCategory(attacker));
        }
        final double resolvedImpactCost = impactCost;
        // The delay setting in seconds becomes ticks at 20 per second, rounded and floored at
        // zero, so 1.5 s gives 30 ticks.
        EnduranceCapabilities.get(living).ifPresent(data -> data.applyDamage(living, resolvedImpactCost,
                Math.max(0, (int) Math.round(EnduranceServerConfig.HIT_RECOVERY_DELAY_SECONDS.get() * 20.0D))));
    }
}
