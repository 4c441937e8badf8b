// Stand-in for Minecraft's Zombie: only what this mod calls; not Mojang's code.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.level.Level;

public class Zombie extends Mob {
    public Zombie(Level level) {
        super(EntityType.ZOMBIE, level);
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21641_;
    }
}
