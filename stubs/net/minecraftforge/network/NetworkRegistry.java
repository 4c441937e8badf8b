// Stand-in for Forge's NetworkRegistry: only what this mod calls; not Forge's code.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private NetworkRegistry() {
    }

    /**
     * Client and server run this same mod in one process, so each side offers the supplied version;
     * a side whose predicate refuses it refuses the channel.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        String offered = version.get();
        if (!clientAcceptedVersions.test(offered) || !serverAcceptedVersions.test(offered)) {
            throw new IllegalStateException("Channel " + name + " refuses its own version " + offered);
        }
        return new SimpleChannel(name);
    }
}
