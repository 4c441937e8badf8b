// Stand-in for Minecraft's PostPass: only what this mod calls; not Mojang's code.
package net.minecraft.client.renderer;

public class PostPass {
    private final EffectInstance effect;

    public PostPass(EffectInstance effect) {
        this.effect = effect;
    }

    public EffectInstance m_110074_() {
        return effect;
    }
}
