// Stand-in for Minecraft's MobEffects: only what this mod calls; not Mojang's code.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect("effect.minecraft.slowness");
    public static final MobEffect f_19613_ = new MobEffect("effect.minecraft.weakness");
    public static final MobEffect f_19614_ = new MobEffect("effect.minecraft.poison");
    public static final MobEffect f_19615_ = new MobEffect("effect.minecraft.wither");

    private MobEffects() {
    }
}
