/*
 * Holds one EnduranceData per provider and exposes it only under the EnduranceCapabilities.DATA
 * capability. Saving and loading go straight to that data's own NBT methods, so the tag layout is
 * whatever EnduranceData writes and reads.
 */
package com.obvilin.endurance.data;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/** Attaches one EnduranceData to an entity and saves it with the entity. */
public final class EnduranceDataProvider implements ICapabilitySerializable<CompoundTag> {
    private final EnduranceData data = new EnduranceData();
    /**
     * Built once over the same data object, so every lookup hands out the same wrapper and the
     * same state.
     */
    private final LazyOptional<IEnduranceData> optional = LazyOptional.of(() -> data);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // orEmpty gives the optional only when the requested capability is DATA and an empty one
        // otherwise; side plays no part.
        return EnduranceCapabilities.DATA.orEmpty(capability, optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        data.deserializeNBT(tag);
    }
}
