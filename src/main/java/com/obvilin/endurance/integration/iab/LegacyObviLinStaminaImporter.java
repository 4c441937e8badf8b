/*
 * Copies stamina state from the legacy snapshot into an IEnduranceData target in one static call.
 * When m_128456_ holds, or BaseMaxStamina is absent, non-numeric or at most about 1.0, the target
 * is reset to a 1.0 ratio with 0.0 progress and not broken.
 */
package com.obvilin.endurance.integration.iab;

import com.obvilin.api.LegacyObviLinDataApi;
import com.obvilin.endurance.data.IEnduranceData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

public final class LegacyObviLinStaminaImporter {
    private LegacyObviLinStaminaImporter() {
    }

    public static void importInto(LivingEntity entity, IEnduranceData target) {
        CompoundTag legacy = LegacyObviLinDataApi.snapshot(entity);
        // 99 matches any numeric tag type
        if (legacy.m_128456_() || !legacy.m_128425_("BaseMaxStamina", 99)
                || legacy.m_128459_("BaseMaxStamina") <= 1.000001) {
            target.importLegacy(1.0, 0.0, false);
            return;
        }
        double max = legacy.m_128459_("BaseMaxStamina");
        double current = legacy.m_128425_("Stamina", 99)
                ? legacy.m_128459_("Stamina") : max;
        // The maximum is set before importLegacy, which takes a ratio; a missing Stamina counts as
        // full. Example: BaseMaxStamina 20 and Stamina 5 give 0.25.
        target.setBaseMaxStamina(max);
        target.importLegacy(current / max,
                legacy.m_128459_("RecoveryConditioningProgress"),
                legacy.m_128471_("Broken"));
    }
}
