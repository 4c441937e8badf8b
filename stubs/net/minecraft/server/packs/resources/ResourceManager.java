// Stand-in for Minecraft's ResourceManager: only what this mod calls; not Mojang's code.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** Every resource under <ns>/<folder>/ whose id (ns:folder/...) passes the filter, by id. */
    Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter);
}
