// Stand-in for Mojang's RenderTarget: only what this mod calls; not Mojang's code.
package com.mojang.blaze3d.pipeline;

// No pixels: a target only tracks whether draws currently go to it.
public class RenderTarget {
    public boolean boundForWrite = true;

    public void m_83947_(boolean setViewport) {
        boundForWrite = true;
    }
}
