// Stand-in for the Iron and Blood mod's API's LegacyObviLinDataApi: only what this mod calls; written from this mod's calls.
package com.obvilin.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

public final class LegacyObviLinDataApi {
    /** The old stamina record sits as a compound under this key in the entity's persistent data. */
    public static final String KEY = "iron_and_blood:stamina";

    private LegacyObviLinDataApi() {
    }

    /** An entity that never had the old record answers an empty tag. */
    public static CompoundTag snapshot(LivingEntity entity) {
        return entity.getPersistentData().m_128469_(KEY);
    }
}
