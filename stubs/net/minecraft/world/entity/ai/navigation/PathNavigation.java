// Stand-in for Minecraft's PathNavigation: only what this mod calls; not Mojang's code.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.phys.Vec3;

// No terrain to path through: the path is just where the mob is headed.
public class PathNavigation {
    private Vec3 destination;

    public void moveTo(double x, double y, double z) {
        destination = new Vec3(x, y, z);
    }

    public boolean isDone() {
        return destination == null;
    }

    public void m_26573_() {
        destination = null;
    }
}
