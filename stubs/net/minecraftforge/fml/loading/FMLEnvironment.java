// Stand-in for Forge's mod loader (FML)'s FMLEnvironment: only what this mod calls; not Forge's code.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The physical side the host plays; the mod loader sets it. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
