// Stand-in for Forge's RegistryObject: only what this mod calls; not Forge's code.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> {
    private final ResourceLocation id;
    private final ForgeRegistry<? super T> registry;

    RegistryObject(ResourceLocation id, ForgeRegistry<? super T> registry) {
        this.id = id;
        this.registry = registry;
    }

    /** Throws until the registry event has filled the entry, as Forge does. */
    @SuppressWarnings("unchecked")
    public T get() {
        if (!registry.containsKey(id)) throw new NullPointerException("Registry Object not present: " + id);
        return (T) registry.getValue(id);
    }
}
