// Stand-in for Minecraft's Boat: only what this mod calls; not Mojang's code.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    private final boolean[] paddling = new boolean[2];

    public Boat(Level level) {
        super(EntityType.BOAT, level);
    }

    // The first passenger steers, if it is a living one.
    public LivingEntity m_6688_() {
        return !getPassengers().isEmpty() && getPassengers().get(0) instanceof LivingEntity driver ? driver : null;
    }

    // 0 is the left paddle, 1 the right.
    public boolean m_38313_(int side) {
        return paddling[side] && m_6688_() != null;
    }

    public void setPaddleState(boolean left, boolean right) {
        paddling[0] = left;
        paddling[1] = right;
    }
}
