// Stand-in for Mojang's Uniform: only what this mod calls; not Mojang's code.
package com.mojang.blaze3d.shaders;

// A named shader input: only its float values are kept.
public class Uniform {
    public final float[] values;

    public Uniform(int count) {
        values = new float[count];
    }

    public void m_5985_(float value) {
        values[0] = value;
    }
}
