// Stand-in for Minecraft's PreparableReloadListener: only what this mod calls; not Mojang's code.
package net.minecraft.server.packs.resources;

/** Something the host reloads from a ResourceManager; a plain synchronous call instead of the game's futures. */
public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
