// Stand-in for Minecraft's TextureManager: only what this mod calls; not Mojang's code.
package net.minecraft.client.renderer.texture;

// Textures are never loaded; the manager is only handed to a post chain.
public class TextureManager {
}
