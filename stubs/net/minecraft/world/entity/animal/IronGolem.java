// Stand-in for Minecraft's IronGolem: only what this mod calls; not Mojang's code.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class IronGolem extends Mob {
    public IronGolem(Level level) {
        super(EntityType.IRON_GOLEM, level);
    }
}
