/*
 * Round-trips the data through NBT: stamina, base max and the broken flag set on one provider must
 * read back the same from a fresh provider loaded with its tag.
 */
package com.obvilin.endurance.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class EnduranceDataProviderTest {
    @Test
    void savedStateLoadsIntoAFreshProvider() {
        EnduranceDataProvider saved = new EnduranceDataProvider();
        IEnduranceData data = saved.getCapability(EnduranceCapabilities.DATA).orElse(null);
        data.setBaseMaxStamina(150);
        data.setStamina(0);
        // Dropping to 0 sets broken, and rising to 12.5 does not clear it, so the tag must carry
        // the flag itself.
        data.setStamina(12.5);
        CompoundTag tag = saved.serializeNBT();

        EnduranceDataProvider loaded = new EnduranceDataProvider();
        loaded.deserializeNBT(tag);
        IEnduranceData copy = loaded.getCapability(EnduranceCapabilities.DATA).orElse(null);
        assertEquals(12.5, copy.stamina(), 1e-9);
        assertEquals(150, copy.baseMaxStamina(), 1e-9);
        assertTrue(copy.broken());
    }
}
