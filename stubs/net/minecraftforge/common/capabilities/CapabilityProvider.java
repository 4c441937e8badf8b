// Stand-in for Forge's CapabilityProvider: only what this mod calls; not Forge's code.
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.jodah.typetools.TypeResolver;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/** Base of objects that carry capabilities attached through AttachCapabilitiesEvent, e.g. Entity. */
public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Map<ResourceLocation, ICapabilityProvider> providers = new LinkedHashMap<>();
    private boolean valid = true;

    /** Posts AttachCapabilitiesEvent<B> on the Forge bus and keeps what the listeners attach. */
    @SuppressWarnings("unchecked")
    protected final void gatherCapabilities() {
        // B is the base class named by the subclass, e.g. Entity for "extends CapabilityProvider<Entity>".
        Class<B> base = (Class<B>) TypeResolver.resolveRawArgument(CapabilityProvider.class, getClass());
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(base, (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        providers.putAll(event.getCapabilities());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        if (valid) {
            for (ICapabilityProvider provider : providers.values()) {
                LazyOptional<T> found = provider.getCapability(capability, side);
                if (found.isPresent()) {
                    return found;
                }
            }
        }
        return LazyOptional.empty();
    }

    /** While invalid (e.g. a removed entity) no capability is handed out. */
    public void invalidateCaps() {
        valid = false;
    }

    public void reviveCaps() {
        valid = true;
    }

    protected final CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        providers.forEach((id, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable) {
                tag.m_128365_(id.toString(), serializable.serializeNBT());
            }
        });
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected final void deserializeCaps(CompoundTag tag) {
        providers.forEach((id, provider) -> {
            Tag saved = tag.m_128423_(id.toString());
            if (provider instanceof INBTSerializable serializable && saved != null) {
                serializable.deserializeNBT(saved);
            }
        });
    }
}
