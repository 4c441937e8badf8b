// Stand-in for Minecraft's MobType: only what this mod calls; not Mojang's code.
package net.minecraft.world.entity;

public class MobType {
    public static final MobType UNDEFINED = new MobType();
    public static final MobType f_21641_ = new MobType();
}
