// Stand-in for Minecraft's LookControl: only what this mod calls; not Mojang's code.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;

public class LookControl {
    private Entity lookTarget;

    public void m_24960_(Entity target, float maxYRotSpeed, float maxXRotSpeed) {
        lookTarget = target;
    }

    public Entity lookTarget() {
        return lookTarget;
    }
}
