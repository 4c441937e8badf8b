// Stand-in for Mojang's RenderTarget: only what this mod calls; not Mojang's code.
package com.mojang.blaze3d.pipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// No pixels: a target tracks whether draws currently go to it and records the post passes drawn onto it.
public class RenderTarget {
    public boolean boundForWrite = true;
    public final List<Pass> drawn = new ArrayList<>();

    public void m_83947_(boolean setViewport) {
        boundForWrite = true;
    }

    // A shader program drawn, with its uniforms' values at the time.
    public record Pass(String program, Map<String, float[]> uniforms) {
    }
}
