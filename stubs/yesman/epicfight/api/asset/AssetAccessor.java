// Stand-in for Epic Fight's AssetAccessor: only what this mod calls; not that mod's code.
package yesman.epicfight.api.asset;

import net.minecraft.resources.ResourceLocation;

/** A registered animation asset, by its id. */
public final class AssetAccessor<A> {
    private final ResourceLocation registryName;
    private final A asset;

    public AssetAccessor(ResourceLocation registryName, A asset) {
        this.registryName = registryName;
        this.asset = asset;
    }

    public A get() {
        return asset;
    }

    public ResourceLocation registryName() {
        return registryName;
    }
}
